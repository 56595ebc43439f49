/*
 * Works like EventBus but per instance: each listener is kept once, and fire calls
 * onSelectionChanged on every one of them in the order they were added.
 */
import java.util.ArrayList;

// Keeps a list of Refreshable listeners and passes each change on to all of them.
public class EventDispatcher
{
    protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();

    public void addListener(Refreshable listener)
    {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void fire(Object source, Object value)
    {
        // The copy lets a listener add others during delivery; an exception in one is logged and
        // delivery goes on.
        for (Refreshable listener : new ArrayList<Refreshable>(listeners))
        {
            try
            {
                listener.onSelectionChanged(source, value);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }
}
