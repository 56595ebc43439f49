/*
 * A Swing panel that pairs an optional caption with a string combo box and passes the user's
 * choices to an EventDispatcher as (this, chosen name). setItems rebuilds the items while the
 * updating flag mutes the combo's own action events. It then fires once if the chosen text
 * changed, so listeners hear one event per real change. A remembered default item, set in the
 * constructor or by select, is chosen when the previous choice is gone.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A choice box with an optional caption; its notifier fires when the user picks another item.
public class SelectorBox extends JPanel implements ActionListener
{
    public static int flowFlag;

    protected JLabel caption = new JLabel();
    protected JComboBox<String> combo = new JComboBox<String>();
    protected EventDispatcher notifier = new EventDispatcher();
    /**
     * null means there is no default; select replaces it.
     */
    protected String defaultItem = null;
    /**
     * True only inside setItems, while items are removed and added.
     */
    protected boolean updating = false;

    public SelectorBox()
    {
        try
        {
            setLayout(new BorderLayout(4, 0));
            caption.setVisible(false);
            add(caption, BorderLayout.WEST);
            add(combo, BorderLayout.CENTER);
            // The box listens to its own combo, and actionPerformed decides whether to pass events
            // on.
            combo.addActionListener(this);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // defaultItem is chosen whenever the items hold it and nothing else was chosen
    public SelectorBox(String defaultItem)
    {
        this();
        this.defaultItem = defaultItem;
    }

    public EventDispatcher getNotifier()
    {
        return notifier;
    }

    public void setCaption(String text)
    {
        caption.setText(text);
        // An empty or null text hides the caption, and BorderLayout gives a hidden label no space.
        caption.setVisible(text != null && !text.isEmpty());
    }

    // Replaces the items, keeping the chosen one if it is still there, else the default one, else the first.
    public void setItems(List<String> items)
    {
        // no list yet (null) is no items
        if (items == null) items = new java.util.ArrayList<String>();
        // Taken before the items are cleared, because removeAllItems drops the selection.
        String previous = getSelectedName();
        // Set before clearing, so the action events from removeAllItems, addItem and
        // setSelectedItem are not forwarded.
        updating = true;
        try
        {
            combo.removeAllItems();
            for (String item : items)
                combo.addItem(item);
            // If neither the previous item nor the default is present, the combo keeps the item
            // addItem selected first, which is the first item.
            if (items.contains(previous))
                combo.setSelectedItem(previous);
            else if (defaultItem != null && items.contains(defaultItem))
                combo.setSelectedItem(defaultItem);
        }
        finally
        {
            // Reset in finally, so a failure cannot leave the box muting the user's later choices.
            updating = false;
        }
        // Compared by text. For example, items [a, b] replaced by [b, c] with b chosen keep b and
        // fire nothing. With a chosen and no default, b becomes chosen and one event fires. An
        // empty list moves the choice to empty text.
        if (!getSelectedName().equals(previous))
            notifier.fire(this, getSelectedName());
    }

    public void removeAllItems()
    {
        // Goes through setItems, so listeners are told when a chosen item disappears.
        setItems(new java.util.ArrayList<String>());
    }

    public int getItemCount()
    {
        return combo.getItemCount();
    }

    // The chosen item, or empty text when there is none.
    public String getSelectedName()
    {
        Object item = combo.getSelectedItem();
        // Returns empty text rather than null, so callers can compare without a null check.
        return item == null ? "" : item.toString();
    }

    public int getSelectedIndex()
    {
        return combo.getSelectedIndex();
    }

    public void setSelectedIndex(int index)
    {
        // Out-of-range indices, including -1, are ignored rather than clearing the selection.
        if (index >= 0 && index < combo.getItemCount())
            combo.setSelectedIndex(index);
    }

    // Chooses that item now if it is there; it also becomes the default for later items.
    public void select(String item)
    {
        // Stored even when the item is absent, so a later setItems that contains it chooses it if
        // the previous choice is gone.
        defaultItem = item;
        for (int i = 0; i < combo.getItemCount(); i++)
            if (combo.getItemAt(i).equals(item))
                combo.setSelectedIndex(i);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        // The combo is enabled separately because enabling or disabling a JPanel does not reach
        // its children.
        combo.setEnabled(enabled);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Events raised during setItems are dropped here; setItems fires its own single event
        // instead.
        if (!updating)
            notifier.fire(this, getSelectedName());
    }
}
