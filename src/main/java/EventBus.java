/*
 * One shared instance holds the listener list, and the static post, fire and dispatch methods all
 * deliver through it; fire and dispatch send RowSelected with the row boxed as an Integer.
 */
import java.util.ArrayList;

// The application-wide notice board: posted notices reach every registered listener.
public class EventBus
{
    private static final EventBus instance = new EventBus();

    protected ArrayList<ControlListener> listeners = new ArrayList<ControlListener>();

    public static EventBus getInstance()
    {
        return instance;
    }

    public void addListener(ControlListener listener)
    {
        // A null listener, or one already registered as judged by equals, is ignored, so each
        // listener is called once per notice.
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public static void post(Notice notice, Object source, Object data)
    {
        // A copy is iterated so listeners may register others during delivery; a listener that
        // throws is logged and the rest still run.
        for (ControlListener listener : new ArrayList<ControlListener>(instance.listeners))
        {
            try
            {
                listener.onEvent(notice, source, data);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
    }

    // tells the listeners now that the source selected the row
    public static void fire(Object source, int row)
    {
        post(Notice.RowSelected, source, row);
    }

    // tells the listeners on the event thread, after what it is doing now
    public static void dispatch(final Object source, final int row)
    {
        javax.swing.SwingUtilities.invokeLater(() -> post(Notice.RowSelected, source, row));
    }
}
