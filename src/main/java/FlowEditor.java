/*
 * Keeps a Swing list in step with a DiagramModel. The editor registers as the model's listener,
 * and every change to the chain or its selection reaches onSelectionChanged, which rebuilds the
 * list and the options area from the model. User selections travel the other way through the
 * list's selection listener. The updating flag stops each direction from echoing back into the
 * other. The Add menu builds one fresh node per entry of NODES by reflection and adds the chosen
 * one to the model, while Remove drops the model's selected node; Run first stores the shown
 * panel's values into its node.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

// Configuration of a workspace view: the flow editor. It shows the chain of a DiagramModel in a list,
// offers the node classes to add one, shows the chosen node's options panel, and runs the chain as a
// ProcessingPipeline on a TaskRunner under ProgressDialog.
public class FlowEditor extends JPanel implements Refreshable
{
    public static int instanceCounter;

    // the node classes offered by the Add menu
    static final Class<?>[] NODES = {
        AudioFileSource.class, SweepExperiment.class, Reader.class,
        CorrelationPanel.class, EnvelopePlugin.class, EqualizerEffect.class, FilterPlugin.class,
        FloatSeriesSource.class, FloatParameterEditor.class, GammaAdjustment.class,
        SemblanceOptions.class, SettingsPanelProcessor.class, SpectrumPlot.class, ThresholdSettingsPanel.class, GraphPositionFitter.class,
        SeriesFileExporter.class, ExportOptionsPanel.class, SettingsPlugin.class,
    };

    protected String title;
    /**
     * Only Mode.Interactive enables the Add and Remove buttons; Run stays enabled in every mode.
     */
    protected Mode mode;
    /**
     * The chain being edited, held by reference, so edits made here are seen by whoever passed it
     * in or later calls getDiagramModel.
     */
    protected DiagramModel model;
    /**
     * Holds the model's node objects themselves, rebuilt in full whenever the chain changes.
     */
    protected DefaultListModel<OptionsBase> items = new DefaultListModel<OptionsBase>();
    protected JList<OptionsBase> list = new JList<OptionsBase>(items);
    protected JPanel options = new JPanel(new BorderLayout());
    protected JButton addButton = new JButton("Add");
    protected JButton removeButton = new JButton("Remove");
    protected JButton runButton = new JButton("Run");
    /**
     * The node whose panel fills the options area, or null; its panel values are saved before it
     * is replaced or the chain runs.
     */
    protected OptionsBase shown;
    /**
     * True while onSelectionChanged rebuilds the list, whose clear and setSelectedIndex fire
     * selection events that must not be sent back to the model.
     */
    protected boolean updating;

    public FlowEditor(String title, Mode mode)
    {
        // Starts from an empty chain.
        this(title, mode, new DiagramModel());
    }

    // an editor of the given chain; its list shows the chain's nodes from the start
    public FlowEditor(String title, Mode mode, DiagramModel model)
    {
        super(new BorderLayout());
        this.title = title;
        this.mode = mode;
        this.model = model;
        try
        {
            list.setCellRenderer(new ComponentCellRenderer());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Forwards only a settled user choice that differs from the model's, so a selection
            // the model already holds causes no extra model event.
            list.addListSelectionListener(e -> {
                if (!updating && !e.getValueIsAdjusting() && list.getSelectedIndex() != model.getSelectedIndex())
                    model.select(list.getSelectedIndex());
            });
            // Registered before the first fill below, so every later model change arrives at
            // onSelectionChanged.
            model.addListener(this);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttons.add(addButton);
            buttons.add(removeButton);
            buttons.add(runButton);
            addButton.addActionListener(e -> showNodeMenu());
            removeButton.addActionListener(e -> {
                // With no node selected the index is -1 and nothing is removed.
                if (model.getSelectedIndex() >= 0) model.remove(model.getSelectedIndex());
            });
            runButton.addActionListener(e -> run());
            addButton.setEnabled(mode == Mode.Interactive);
            removeButton.setEnabled(mode == Mode.Interactive);

            JPanel left = new JPanel(new BorderLayout());
            left.add(new JScrollPane(list), BorderLayout.CENTER);
            left.add(buttons, BorderLayout.SOUTH);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(options));
            // The list side takes 40% of any extra width.
            split.setResizeWeight(0.4);
            add(split, BorderLayout.CENTER);
            // A null value skips the repaint-only branch, so the list and options are filled from
            // the model's current state.
            onSelectionChanged(model, null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public DiagramModel getDiagramModel()
    {
        return model;
    }

    // a menu with one entry for each node class; the chosen node is added to the chain
    protected void showNodeMenu()
    {
        // A new menu with new node instances is built on each click, so every added node is a
        // distinct object.
        JPopupMenu menu = new JPopupMenu();
        for (Class<?> type : NODES)
        {
            try
            {
                // Each class needs a public no-argument constructor and must be an OptionsBase;
                // one that fails is logged and left out while the others still appear.
                EntryMenuItem item = new EntryMenuItem((OptionsBase)type.getConstructor().newInstance());
                // An empty item text falls back to the class's simple name.
                item.setText(item.getText().isEmpty() ? type.getSimpleName() : item.getText());
                // The instance made for this item is the one added to the chain, not a copy.
                item.addActionListener(e -> model.add(item.entry));
                menu.add(item);
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        }
        // Opens just below the Add button.
        menu.show(addButton, 0, addButton.getHeight());
    }

    // the chain or its selection changed: the list follows the model, the chosen node's panel is shown
    @Override
    public void onSelectionChanged(Object source, Object value)
    {
        // an option of the shown node changed (or the node stores its panel's values): the list is redrawn
        if (updating || (value != null && value == shown && items.size() == model.getNodeCount()))
        {
            // The list entries are the node objects, so a repaint shows their changed options; a
            // size mismatch means nodes were added or removed and falls through to a full rebuild.
            list.repaint();
            return;
        }
        updating = true;
        try
        {
            // Saves the outgoing panel's edits before its node may be replaced or removed.
            if (shown != null) shown.saveSettings();
            items.clear();
            for (int i = 0; i < model.getNodeCount(); i++)
                items.addElement(model.getNode(i));
            list.setSelectedIndex(model.getSelectedIndex());
            options.removeAll();
            // A selected index of -1 leaves the options area empty.
            shown = model.getSelectedIndex() < 0 ? null : model.getNode(model.getSelectedIndex());
            // A node that is not configurable, or whose createPanel returns null, is shown by its
            // class name instead.
            JComponent panel = shown != null && shown.isConfigurable() ? shown.createPanel() : null;
            if (panel != null) options.add(panel, BorderLayout.NORTH);
            else if (shown != null) options.add(new JLabel(shown.getClass().getSimpleName()), BorderLayout.NORTH);
            options.revalidate();
            options.repaint();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        // Placed after the catch, so a logged failure still clears the flag; left set, it would
        // turn every later event into a bare repaint.
        updating = false;
    }

    // runs the chain under a progress dialog
    protected void run()
    {
        try
        {
            // Stores the panel's current values so the run uses them.
            if (shown != null) shown.saveSettings();
            ProcessingPipeline pipeline = new ProcessingPipeline();
            // The pipeline reads this same model object, not a snapshot.
            pipeline.chain = model;
            TaskRunner runner = new TaskRunner();
            runner.addJob(pipeline);
            new ProgressDialog(runner);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // the file the chain belongs to
    protected String path = "";

    public void setPath(String path)
    {
        this.path = path;
    }
}
