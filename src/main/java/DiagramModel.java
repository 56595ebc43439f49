/*
 * Keeps an ordered list of option nodes, the selected index and the listeners. Adding, removing
 * and selecting nodes, and any option change in an added node, notify every listener. process
 * feeds each non-source node's table 0 to the next node and returns the input unchanged when there
 * are none.
 */
import java.util.ArrayList;

// The chain of a processing flow: its nodes in order (the first one the source when the chain is run
// by ProcessingPipeline), the selected node, and the listeners told of changes.
public class DiagramModel
{
    protected ArrayList<OptionsBase> nodes = new ArrayList<OptionsBase>();
    protected ArrayList<Refreshable> listeners = new ArrayList<Refreshable>();
    protected int selectedIndex = -1;

    public int getNodeCount()
    {
        return nodes.size();
    }

    public OptionsBase getNode(int index)
    {
        return nodes.get(index);
    }

    // the node's option changes are passed on to the listeners of the chain
    public void add(OptionsBase node)
    {
        nodes.add(node);
        node.addListener((source, what) -> fire(node));
        select(nodes.size() - 1);
    }

    public void remove(int index)
    {
        nodes.remove(index);
        // Selects the node that moved into the gap, or the new last one: removing index 2 of 3
        // selects 1, and removing the only node selects none.
        select(Math.min(index, nodes.size() - 1));
    }

    // the chain is shown afresh: no node selected (the nodes stay)
    public void reset()
    {
        select(-1);
    }

    public void select(int index)
    {
        // An index past the end becomes -1; a negative index is kept as given, and in both cases
        // the listeners get null.
        selectedIndex = index < nodes.size() ? index : -1;
        fire(selectedIndex < 0 ? null : nodes.get(selectedIndex));
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void addListener(Refreshable listener)
    {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    protected void fire(Object value)
    {
        // Iterates a copy, so a listener may add listeners while being notified.
        for (Refreshable l : new ArrayList<Refreshable>(listeners))
            l.onSelectionChanged(this, value);
    }

    // passes one table through the nodes of the chain that take input; the last one's result
    public DataSet process(DataSet table) throws Exception
    {
        for (OptionsBase node : nodes)
        {
            if (node.isSource()) continue;
            node.setInput(table);
            table = node.getTableAt(0);
        }
        return table;
    }
}
