/*
 * Text field base class that reparses its content on every document edit and on Enter, then
 * notifies registered FieldListener objects. Each document listener method, called by Swing on
 * inserts, removals and attribute changes, calls the subclass's parseValue and then fireChanged.
 * actionPerformed calls parseValue and fires onAction only when dirty is set afterwards.
 * Subclasses keep dirty and text current inside parseValue, and can set suppressed to stop edits
 * from reparsing or notifying.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class  ObservedTextField extends JTextField implements ActionListener, DocumentListener
{
    /**
     * Listeners are held weakly, so one with no other strong reference can be collected; its entry
     * then yields null and is skipped when firing.
     */
    protected java.util.ArrayList<WeakReference<FieldListener> > listeners = new ArrayList<>();
    protected boolean dirty = false;
    protected String text = "";
    /**
     * While true, document edits neither reparse nor notify, so text can be set programmatically
     * without listener callbacks.
     */
    protected boolean suppressed = false;

    public void clearListeners()
    {
        listeners.clear();
    }
    public void addListener( FieldListener listener)
    {
        try
        {
            if (listener !=null)
                listeners.add( new WeakReference(listener) );
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected void fireChanged()
    {
        // When LoopState.level is nonzero at entry, only the first listener entry is visited, even
        // if its referent was collected.
        int level = LoopState.level;
        try
        {
            for (var y : listeners )
            {
                FieldListener n = y.get();
                if (n !=null)
                    n.onChange(this, dirty);
                if (level != 0) break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected void fireAction()
    {
        // Follows the same single-entry rule as fireChanged when LoopState.level is nonzero.
        int level = LoopState.level;
        try
        {
            for (var y : listeners )
            {
                FieldListener n = y.get();
                if (n !=null)
                    n.onAction(this, dirty);
                if (level != 0) break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public boolean isDirty()
    {
        return dirty;
    }

    protected DataType type;

    /**
     * Float is narrowed to Double and Short to Int, so subclasses see only the wider numeric
     * types.
     */
    public ObservedTextField(DataType type)
    {
        try {
            addActionListener(this);
            getDocument().addDocumentListener(this);
            this.type = type;
            if (this.type == DataType.Float)  this.type = DataType.Double;
            if (this.type == DataType.Short)  this.type = DataType.Int;
            boolean b4 = type == DataType.Double || type == DataType.Int || type == DataType.Text;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public String getStoredText()
    {
        if (text == null) text = "";
        return text;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Parsing runs before the dirty check, so dirty reflects the text as it is when Enter
            // is pressed.
            parseValue();
            if (!dirty) return;
            fireAction();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try
        {
            if (suppressed) return;
            parseValue();
            fireChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try
        {
            if (suppressed) return;
            parseValue();
            fireChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        try
        {
            if (suppressed) return;
            parseValue();
            fireChanged();
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Subclasses convert the current text and update dirty and text; the notifiers read dirty
     * right after this call.
     */
    public abstract boolean parseValue();
}
