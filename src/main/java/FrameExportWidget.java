/*
 * Assembles the export setup screen. The constructor wires every input panel into one ExportPanel
 * and lays them out as tabs beside a HeaderTablePanel. It then loads the project's header rows to
 * seed the trace and key panels. The ExportPanel works on the flow editor's own DiagramModel, so
 * chain edits in the Flow tab apply to the next export without copying, and the header table
 * serves as the ExportPanel's stateUpdater. Mode changes come back through onSelectionChanged,
 * which passes the selected mode to the two mode-dependent panels.
 */
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

// Export of the frames of the open project as images: the owner of ExportPanel. It builds the panels that set up
// an export (the mode, the traces used, the shot/receiver keys, the spacing, ranges and parameter, the processing chain)
// and hands them to the ExportPanel; the header table shows the last frame processed.
public class FrameExportWidget extends JSplitPane implements Refreshable
{
    protected ModeSelector modeSelector = new ModeSelector();
    protected ShotModePanel shotModePanel = new ShotModePanel();
    protected ModeSettingsPanel modeSettingsPanel = new ModeSettingsPanel();
    protected TraceSampler sampler = new TraceSampler();
    protected RangeSlider startRange = new RangeSlider("", "");
    protected RangeSlider endRange = new RangeSlider("", "");
    protected FlowEditor flow = new FlowEditor("", Mode.Interactive);
    protected HeaderTablePanel headerTable = new HeaderTablePanel();
    protected ExportPanel exportPanel = new ExportPanel();
    protected SettingsNode settings = new SettingsNode();
    /**
     * Declared after settings, so that field is already built when its parameter child is read;
     * moving this line above settings would dereference a null field.
     */
    protected ParameterPanel parameterPanel = new ParameterPanel(3, null, settings.getChild("parameter"));

    public FrameExportWidget()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try
        {
            exportPanel.mode = modeSelector;
            exportPanel.dataSource = shotModePanel;
            exportPanel.sampler = sampler;
            exportPanel.startRange = startRange;
            exportPanel.endRange = endRange;
            exportPanel.processor = flow.getDiagramModel();
            exportPanel.recorder = new Recorder();
            exportPanel.tracker = new Tracker();
            exportPanel.renderer = new Renderer("");
            exportPanel.stateUpdater = headerTable;
            // Runs only after every part above is assigned.
            exportPanel.registerListeners();
            exportPanel.refreshStatus();
            // Mode changes reach onSelectionChanged below.
            modeSelector.getEvents().addListener(this);

            PanelBuilder source = PanelBuilder.create(3, null);
            source.addComponent(modeSelector, 0);
            source.addComponent(shotModePanel, 0);
            source.addComponent(modeSettingsPanel, 0);
            PanelBuilder spacing = PanelBuilder.create(3, null);
            spacing.addComponent(sampler, 0);
            spacing.addComponent(startRange, 0);
            spacing.addComponent(endRange, 0);
            spacing.addComponent(parameterPanel, 0);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Traces", new JScrollPane(source));
            tabs.addTab("Spacing", spacing);
            tabs.addTab("Flow", flow);
            tabs.addTab("Export", exportPanel);
            tabs.setPreferredSize(new Dimension(360, 500));
            setLeftComponent(tabs);
            setRightComponent(headerTable);

            DataSet headers = new DataSet();
            // Loads header rows into a new DataSet that seeds both panels below.
            AppContext2.getInstance().loadRows(headers, 0, Integer.MAX_VALUE, true);
            shotModePanel.setSelectedItem(headers);
            modeSettingsPanel.setProfile(headers.getMetadata());
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // the mode changed: the trace and key panels follow it
    @Override
    public void onSelectionChanged(Object source, Object value)
    {
        try
        {
            // Both panels take the selector's current mode; the event's own source and value are
            // not used.
            shotModePanel.setShotMode(modeSelector.getSelected());
            modeSettingsPanel.setMode(modeSelector.getSelected());
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
