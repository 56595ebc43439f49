import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class  ObservedTextField extends JTextField implements ActionListener, DocumentListener
{
    protected java.util.ArrayList<WeakReference<FieldListener> > listeners = new ArrayList<>();
    protected boolean dirty = false;
    protected String text = "";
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
            ErrorLog.log(e);
        }
    }

    protected void fireChanged()
    {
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
            ErrorLog.log(e);
        }
    }

    protected void fireAction()
    {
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
            ErrorLog.log(e);
        }
    }

    public boolean isDirty()
    {
        return dirty;
    }

    protected ColumnType type;

    public ObservedTextField(ColumnType type)
    {
        try {
            addActionListener(this);
            getDocument().addDocumentListener(this);
            this.type = type;
            if (this.type == ColumnType.Float)  this.type = ColumnType.Double;
            if (this.type == ColumnType.Short)  this.type = ColumnType.Int;
            boolean b4 = type == ColumnType.Double || type == ColumnType.Int || type == ColumnType.Text;
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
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
            parseValue();
            if (!dirty) return;
            fireAction();
        } catch (Exception ex) {
            ErrorLog.log(ex);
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
        catch (Exception le5)
        {
            ErrorLog.log(le5);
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
        catch (Exception le5)
        {
            ErrorLog.log(le5);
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
        catch (Exception le5)
        {
            ErrorLog.log(le5);
        }
    }

    public abstract boolean parseValue();
}
