/*
 * Ties one series to the workspace's data set. The spinner picks a column index, loadData fetches
 * that series from owner.dataset, and the same DataSet becomes the SeriesLayer's data for the map.
 * refresh limits the spinner to the table's columns. reload does the same and also clears the
 * layer, so nothing is drawn until loadData runs again. Spinner changes and selection changes both
 * fire changeEvents with this as the source and no value.
 */
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// One series of a workspace: its controls (label, type, the column chosen with the spinner), the data loaded
// for that column, its chart and its map layer. A change of the spinner goes to changeEvents.
public class SeriesControl implements ChangeListener, Refreshable
{
    public JLabel label = new JLabel();
    public JComboBox<String> typeCombo = new JComboBox<String>();
    /**
     * Value 0 with range 0..0 until refresh sets the maximum.
     */
    public SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 0, 1);
    public JSpinner spinner;
    public EventDispatcher changeEvents = new EventDispatcher();
    public EventDispatcher offsetEvents = new EventDispatcher();
    public EventDispatcher scaleEvents = new EventDispatcher();
    public EventDispatcher filterEvents = new EventDispatcher();
    public EventDispatcher smoothingEvents = new EventDispatcher();
    public SeriesLayer layer = new SeriesLayer();
    public DataSet data;
    public ConfigBase chart;

    final WorkspaceTabs owner;

    public SeriesControl(WorkspaceTabs owner)
    {
        this.owner = owner;
    }

    // the spinner offers the columns of the workspace's data
    public void refresh()
    {
        try
        {
            int count = owner.dataset.getTable().getColumnCount();
            // Columns are indexed from 0, so the maximum is count - 1. For example, 4 columns
            // allow 0..3, and an empty table still allows 0.
            spinnerModel.setMaximum(Math.max(0, count - 1));
            // A value past the new maximum resets to 0, not to the maximum.
            if ((Integer)spinnerModel.getValue() > Math.max(0, count - 1))
                spinnerModel.setValue(0);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // the workspace's data changed: the columns are offered again and the series is loaded anew
    public void reload()
    {
        refresh();
        // Clearing the layer's data makes isLayerVisible false until loadData runs.
        layer.data = null;
    }

    // loads the chosen column as the series, for the chart and the map
    public void loadData()
    {
        try
        {
            data = owner.dataset.getSeries((Integer)spinnerModel.getValue());
            // An empty series hides the layer, while the data field still holds the empty set.
            layer.data = data.getRowCount() > 0 ? data : null;
        }
        catch (Exception e)
        {
            // If getSeries fails, data and the layer keep their previous values.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Fires on any spinner change; the event carries no value.
        changeEvents.fire(this, null);
    }

    @Override
    public void onSelectionChanged(Object source, Object value)
    {
        // Fires the same event as a spinner change, so listeners treat both alike.
        changeEvents.fire(this, null);
    }
}
