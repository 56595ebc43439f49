/*
 * Base for one node of a processing chain. Public fields hold its labels, flags, settings and run
 * position, and every method has a do-nothing default that subclasses override. reset clears the
 * ok/errorMessage pair before a run. After that, a source loops hasNextTable and nextTable, while
 * other nodes take each table through setInput and hand back a result through getTableAt.
 * Listeners registered with addListener hear option changes through fireChanged.
 */
import java.util.ArrayList;
import javax.swing.JComponent;

// A node of the processing flow (ProcessingPipeline / DiagramModel): its names, its options panel
// with its values kept in the Settings, and the table it passes on. A source node (one that needs
// no input) yields the tables of a run one by one; the other nodes take each table through setInput
// and give their result at getTableAt(0).
public class OptionsBase
{
    public String name = "";
    public String description = "";
    public String category = "";

    public boolean enabled;
    public boolean configurable;
    public boolean visible = true;
    public boolean resizable;
    public boolean ready;
    public boolean autoApply;
    public boolean requiresSelection;
    /**
     * A new node counts as a source only when a subclass clears this flag, since isSource returns
     * its negation.
     */
    public boolean requiresInput = true;
    public boolean producesOutput = true;

    // outcome of the last step: ok, or the message of what failed
    public boolean ok = true;
    public String errorMessage = "";

    public Settings settings = new Settings();

    // the run this node takes part in, and the record the source has reached
    public ExecutionContext executionContext = new ExecutionContext();
    public int recordIndex;

    /**
     * Kept in insertion order with no duplicates, because addListener checks contains first.
     */
    protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();

    public String getTitle()
    {
        return name;
    }

    // a source starts the chain: it needs no input
    public boolean isSource()
    {
        return !requiresInput;
    }

    public boolean isValid()
    {
        return ok;
    }

    // prepares the node for a run; a source opens its input here
    public boolean reset()
    {
        // Clearing both fields here is what lets isValid report true again after a failed run.
        ok = true;
        errorMessage = "";
        return true;
    }

    // a source: reads the next table, false when there is none left
    public boolean hasNextTable()
    {
        // The default never produces a table, so a source loop over a plain node ends at once.
        return false;
    }

    // a source: the table read by the last hasNextTable
    public DataSet nextTable()
    {
        return null;
    }

    // a source: percent of its input read
    public double getProgress()
    {
        return 0;
    }

    // takes one table of the run
    public void setInput(DataSet table) throws Exception
    {
    }

    // the table made from the last input
    public DataSet getTableAt(int index) throws Exception
    {
        return null;
    }

    public boolean isConfigurable()
    {
        return configurable;
    }

    // the options panel
    public JComponent createPanel() throws Exception
    {
        return null;
    }

    // stores the values of the options panel in the settings
    public void saveSettings()
    {
    }

    public void addListener(Refreshable listener)
    {
        // contains compares with equals, so adding the same listener twice leaves one entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    // tells the listeners that an option of the node changed
    public void fireChanged(Object source, String what)
    {
        // Iterates over a copy, so a listener that registers others while being notified causes no
        // ConcurrentModificationException. Listeners added during the loop are not called this
        // round.
        for (Refreshable l : new ArrayList<Refreshable>(listeners))
            l.onSelectionChanged(source, what);
    }
}
