/*
 * Builds a wizard page that collects a new project's name, sample format and stored data type,
 * filling its widgets from the StateModel. The constructor adds the widgets in order through
 * PanelBuilder. validateInput runs on each refresh, checks the name against the project directory
 * under AppContext.getBaseDir and colours the status label. onStop copies the trimmed name and
 * both combo selections back into the model, so edits stay in the widgets until the page stops.
 */
import java.awt.Color;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// Wizard page: the name of the new project, the sample format of the files and the data type kept in the project.
public class InputPanel extends PanelBuilder implements Exportable
{
    protected StateModel model;
    protected JTextField nameField;
    protected JComboBox<String> formatCombo;
    protected JComboBox<String> typeCombo;
    protected JLabel statusLabel = new JLabel(" ");

    public InputPanel(StateModel model)
    {
        super(Orientation.Vertical, 3, null);
        try
        {
            this.model = model;
            nameField = addTextField("", model.projectName, null);
            formatCombo = addCombo("", null);
            // Every SegyFormat except INVALID is offered; if model.format names none of them,
            // setSelectedItem leaves the first item selected.
            for (SegyFormat f : SegyFormat.values())
                if (f != SegyFormat.INVALID)
                    formatCombo.addItem(f.name());
            formatCombo.setSelectedItem(model.format);
            typeCombo = addCombo("", null);
            // Only these four types are offered, in this order.
            for (DataType t : new DataType[] { DataType.Float, DataType.FloatIBM, DataType.Int, DataType.Short })
                typeCombo.addItem(t.name());
            typeCombo.setSelectedItem(model.dataType);
            addComponent(statusLabel, 0);
            addGap(10);
        }
        catch (Exception e)
        {
            // A failure is logged rather than thrown, so the page is still created, possibly
            // without some widgets.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public EventDispatcher getDispatcher()
    {
        return null;
    }

    // A name that is not empty, has no path separator and is not taken by a project yet.
    @Override
    public boolean validateInput()
    {
        String name = nameField.getText().trim();
        // Both slash kinds are refused, so "a/b" and "a\b" fail, as does a name whose directory
        // already exists.
        boolean ok = name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && !new File(AppContext.getBaseDir(), name).exists();
        statusLabel.setForeground(ok ? Color.blue : Color.red);
        return ok;
    }

    @Override
    public void onStop()
    {
        model.projectName = nameField.getText().trim();
        model.format = (String)formatCombo.getSelectedItem();
        model.dataType = (String)typeCombo.getSelectedItem();
    }

    @Override
    public void onRefresh()
    {
        validateInput();
    }
}
