/*
 * Shows a transect's sampler profile in a framed, gridded chart. setTransect copies each profile
 * entry into a two-column data set (velocity, depth) and gives it to series 0 of the chart, then
 * rescales and redraws. It can be called again to replace the curve. A null transect or sampler
 * leaves the data set empty, which clears the curve.
 */
import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

// A transect's velocity profile drawn as velocity (across) by depth (up), entry by entry.
public class ProfileTab extends JPanel
{
    protected SemblanceDisplaySettings settings;
    protected DiagramModel model;
    protected ConfigBase chart = new ConfigBase(1);

    public ProfileTab(SemblanceDisplaySettings settings, Transect transect, DiagramModel model)
    {
        super(new BorderLayout());
        this.settings = settings;
        this.model = model;
        chart.setFrame(true, Color.black, 1);
        chart.showGrid = true;
        add(chart, BorderLayout.CENTER);
        setTransect(transect);
    }

    public void setTransect(Transect transect)
    {
        try
        {
            DataSet data = new DataSet();
            // Column indexes are kept so each row writes its velocity and depth by position.
            int v = data.getSchema().addColumn("", "velocity", DataType.Double);
            int d = data.getSchema().addColumn("", "depth", DataType.Double);
            Profile profile = transect == null ? null : transect.getSampler();
            for (int i = 0; profile != null && i < profile.getEntryCount(); i++)
            {
                CellWriter row = data.addRow().getValues();
                row.setDouble(v, profile.getEntry(i).velocity);
                row.setDouble(d, profile.getEntry(i).depth);
            }
            chart.setData(0, data);
            chart.rescale();
            chart.redraw();
        }
        catch (Exception e)
        {
            // Failures are logged, not thrown, so the tab stays up with its earlier curve.
            ErrorLogger.log(e);
        }
    }
}
