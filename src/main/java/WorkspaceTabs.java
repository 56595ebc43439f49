/*
 * Builds a tabbed Swing workspace. Its first tab splits a card stack of settings panels from a row
 * of line charts with a mode selector, and up to three more tabs each wrap a DatasetTab over one
 * shared WorkspaceData. A file picked in the stack list is loaded into that shared dataset, the
 * SeriesControl entries in panels reload their series, the charts are redrawn and the map viewer's
 * layers are rebuilt. Buttons, selector boxes, the range slider and the diagram panel all report
 * back to this object, which dispatches on the event source by identity. Two buttons turn form
 * fields into background jobs, and the build order matters because chart and layer code reads
 * panels, viewer and source, which exist only once the card panels are built.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class WorkspaceTabs extends JTabbedPane implements Levelled, ControlListener, ActionListener, ItemListener, Refreshable {

    /**
     * Holds the five cards added in createTabs and becomes the left side of the main split.
     */
    protected TabbedCardPanel cards = new TabbedCardPanel();

    protected FlowEditor config;
    /**
     * Diagram model taken from config in createTabs; both the calculation job and the stack job
     * receive this same object.
     */
    protected DiagramModel session;
    /**
     * Its handler reports to this object, and onSelectionChanged answers by pushing every series'
     * data into it under the key "diagram".
     */
    protected ControlPanel diagram;
    /**
     * Range slider created in createBasemapPanel with values 250.0 and 600.0; a change applies its
     * mode, lower and upper bounds to every chart.
     */
    protected RangeSlider graph;
    protected PickControl infoPanel;

    protected JComboBox<String> modeCombo = new JComboBox<>();
    protected JButton applyButton;
    protected MapView viewer;
    protected Renderer source;
    protected JButton reloadButton;
    /**
     * Cached map layers, loaded only when updateLayers runs with reset true and reused otherwise;
     * a null layer is skipped when layers are rebuilt.
     */
    protected MapLayer baseLayer = null;
    protected MapLayer overlayLayer = null;
    protected SelectorBox stackList = new SelectorBox();
    /**
     * These initializers can index strings because the static block runs before any instance is
     * built.
     */
    protected JButton refreshButton = new JButton(strings[19]);
    protected JTextField titleField = new JTextField("");
    protected JTextField widthField = new JTextField(strings[23]);
    protected JTextField minField = new JTextField("");
    protected JTextField maxField = new JTextField(strings[24]);
    protected JTextField xField = new JTextField(strings[21]);
    protected JTextField yField = new JTextField(strings[18]);
    protected JTextField zField = new JTextField("");
    protected JTextField countField = new JTextField("");
    protected JTextField rangeField = new JTextField(strings[22]);
    protected SelectorBox typeList = new SelectorBox();
    protected SelectorBox typeBox = new SelectorBox();
    protected JButton stackReloadButton;
    protected VersionPanel stackView;
    protected JButton computeButton;
    protected JButton saveButton;
    protected JTextField startField = new JTextField("");
    protected JTextField endField = new JTextField(strings[24]);
    protected JTextField stepField = new JTextField(strings[15]);
    protected JTextField limitField = new JTextField(strings[24]);
    protected JComboBox<String> levelCombo = new JComboBox<>();
    protected SelectorBox sourceList = new SelectorBox();
    protected SelectorBox targetList = new SelectorBox();
    protected JButton reflectionReloadButton;
    protected JTextField noteField = new JTextField(strings[16]);

    /**
     * One dataset shared by this class, every DatasetTab and the calculation job, so loading a
     * file here changes what all of them see.
     */
    protected WorkspaceData dataset = new WorkspaceData();

    /**
     * True only when the source folder held at least one file at the last loadSources call;
     * reloadData does nothing while it is false.
     */
    protected boolean loaded = false;
    /**
     * Filled with two controls by createBasemapPanel; index 0 is drawn red and solid, index 1 blue
     * and dashed, and createPlotPanel gives each its chart.
     */
    protected ArrayList<SeriesControl> panels =
            new ArrayList<>();

    /**
     * Level reported through getLevel; it starts at 1 and changes only through setLevel.
     */
    protected int selection = 1;

    public WorkspaceTabs() {
        super();
        // The flag is read once; each do-while below stops at its bound, or after a single pass if
        // the flag was set.
        boolean halt = TransectCanvas.flag;
        try {
            // Building this tab creates panels, viewer, charts and lists, so it must come before
            // the loading calls below.
            addTab(strings[17], createMainSplit());
            int i = 1;
            do {
                if (i > 3) {
                    break;
                }
                // Tab titles come from a prefix plus the counter, giving suffixes 1, 2 and 3; all
                // tabs wrap the same dataset.
                addTab(strings[20] + Integer.toString(i), new DatasetTab(dataset));
                ++i;
            } while (!halt);
            // Lists are filled before sources are loaded; loadSources may reach reloadData, which
            // needs panels and viewer in place.
            loadLists();
            loadSources();
            // A second refresh pass over the controls, after data and plots have been loaded.
            Iterator<SeriesControl> iterator = panels.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                SeriesControl control = iterator.next();
                control.refresh();
            } while (!halt);
            // Registered last, so bus events cannot arrive while the tabs are half built.
            EventBus.getInstance().addListener(this);
        } catch (Exception e) {
            // Any failure is logged and construction still completes, leaving whatever tabs were
            // already added.
            ErrorLogger.log(e);
        }
    }

    protected void reloadData() {
        boolean halt = TransectCanvas.flag;
        try {
            // With no source files there is nothing to load, and charts and layers stay as they
            // were.
            if (!loaded) {
                return;
            }
            String filename = stackList.getSelectedName();
            String root = AppContext2.getInstance().getDataDirectory();
            String folder = FileUtils.join(root, strings[14]);
            // The path is the joined folder string followed directly by the selected file name.
            String path = folder + "" + filename;
            dataset.load(path);
            int i = 0;
            do {
                if (i >= panels.size()) {
                    break;
                }
                // Clearing data first ensures no series keeps values from the previous file if its
                // reload fails.
                panels.get(i).data = null;
                panels.get(i).reload();
                ++i;
            } while (!halt);
            // Passing true reloads every series again and redraws; updateLayers(true) then also
            // reloads the base and overlay layers from configuration.
            updatePlots(true);
            updateLayers(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public int getLevel() {
        return selection;
    }

    @Override
    public void setLevel(int level) {
        selection = level;
    }

    protected JComponent createMainSplit() {
        try {
            JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            // The tabs side must be built first: createBasemapPanel fills panels and createTabs
            // creates the renderer, and createContentPane's plot panel needs both.
            pane.setLeftComponent(createTabs());
            pane.setRightComponent(createContentPane());
            return pane;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createSideControls() {
        boolean halt = TransectCanvas.flag;
        try {
            int i = 1;
            do {
                if (i > 3) {
                    break;
                }
                // The combo holds ColumnNames entries 1 to 3, so list index 0 stands for entry 1;
                // choosing the third item passes 2 to dataset.setMode.
                modeCombo.addItem(ColumnNames.get(i));
                ++i;
            } while (!halt);
            modeCombo.setSelectedIndex(0);
            // The item listener is registered, but the mode is applied only when the apply button
            // fires onModeChanged.
            modeCombo.addItemListener(this);
            PanelBuilder pane = new PanelBuilder(Orientation.Vertical, 3, null);
            PanelBuilder group = pane.addPanel(0, strings[56], 0);
            group.addComponent(modeCombo, 0);
            applyButton = group.addButton(strings[58], this, 0);
            group.addComponent(new JLabel(strings[57]), 0);
            FontUtil.setFontRecursive(group, -2, null, true);
            infoPanel = new PickControl();
            pane.addComponent(infoPanel, 10);
            // Keeps the side column narrow; the content split gives extra width to the charts.
            pane.setPreferredSize(new Dimension(200, 500));
            return pane;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    public void loadSources() {
        try {
            String root = AppContext2.getInstance().getDataDirectory();
            String folder = FileUtils.join(root, strings[14]);
            ArrayList<String> files = FileUtils.listFiles(folder, false);
            // An empty folder sets loaded to false, so the reloadData call below returns at once.
            loaded = files.size() >= 1;
            stackList.setItems(files);
            reloadData();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Dispatches on sender identity; a selector box match returns right away, while a series
     * control match loads that series and redraws all charts.
     */
    public void onSelectionChanged(Object sender, Object obj) {
        boolean halt = TransectCanvas.flag;
        try {
            if (sender == sourceList) {
                refreshTargetList();
                return;
            }
            if (sender == typeList) {
                refreshTypeList();
                return;
            }
            if (sender == stackList) {
                reloadData();
                return;
            }
            int i = 0;
            do {
                if (i >= panels.size()) {
                    break;
                }
                try {
                    // The loop does not stop at a match, and a control is also checked against
                    // diagram and graph below, which never match it.
                    if (sender == panels.get(i)) {
                        panels.get(i).loadData();
                        // False redraws every chart from current data without reloading other
                        // series, then rebuilds map layers from cached base and overlay.
                        updatePlots(false);
                    }
                } catch (Exception e) {
                    // Rethrown so the outer handler logs it, which skips any later controls.
                    throw e;
                }
                ++i;
            } while (!halt);
            if (sender == diagram) {
                for (SeriesControl control : panels) diagram.updateLayer(control.data, "diagram");
                return;
            }
            if (sender == graph) {
                int j = 0;
                do {
                    if (j >= panels.size()) {
                        break;
                    }
                    panels.get(j).chart.setRange(graph.getMode(), graph.getLower(), graph.getUpper());
                    ++j;
                } while (!halt);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * One chart per entry in panels, so this must run after createBasemapPanel has added the
     * controls; with two controls the row holds two charts.
     */
    protected JComponent createPlotPanel() {
        boolean halt = TransectCanvas.flag;
        try {
            PanelBuilder panel = PanelBuilder.createHorizontal(4, null);
            int i = 0;
            do {
                if (i >= panels.size()) {
                    break;
                }
                panels.get(i).chart = new ConfigBase(1);
                panels.get(i).chart.setLineStyle(2);
                // The chart is built with offset 0 and series index 0, matching the setData(0,
                // ...) call in updatePlots.
                panels.get(i).chart.offset = 0;
                panels.get(i).chart.setAxes(0, 1);
                panels.get(i).chart.setAxisLabels(0, 0, strings[59], strings[60]);
                panels.get(i).chart.showGrid = true;
                panels.get(i).chart.showLegend = false;
                panels.get(i).chart.setFrame(true, Color.BLACK, 2);
                // Every chart shares the one renderer created in createTabs, which must exist
                // before this runs.
                panels.get(i).chart.setRenderer(source);
                panel.addComponent(panels.get(i).chart, 10);
                ++i;
            } while (!halt);
            return panel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createContentPane() {
        try {
            JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            pane.setLeftComponent(createPlotPanel());
            pane.setRightComponent(createSideControls());
            pane.setOneTouchExpandable(true);
            // A resize weight of 1.0 sends all extra width to the plot panel, so the side controls
            // keep their preferred size.
            pane.setResizeWeight(1.0);
            return pane;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createReflectionPanel() {
        boolean halt = TransectCanvas.flag;
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
            String header = strings[9];
            panel.addComponent(new JLabel(header), 0);
            panel.addGap(12);
            GridPanel layout = panel.addGrid(0, 0);
            reflectionReloadButton = new JButton(strings[1]);
            reflectionReloadButton.addActionListener(this);
            // typeList is also registered in createStackPanel, which createTabs builds first.
            sourceList.getNotifier().addListener(this);
            typeList.getNotifier().addListener(this);
            int row = 0;
            layout.addRow(row++, new JLabel(strings[7]), sourceList);
            layout.addRow(row++, new JLabel(strings[11]), targetList);
            layout.addRow(row++, new JLabel(" "), reflectionReloadButton);
            layout.addRow(row++, new JLabel(strings[10]), levelCombo);
            int i = 1;
            do {
                if (i > 3) {
                    break;
                }
                // Items are formatted from 1 to 3; submitCalculation adds 1 to the selected index,
                // so the first item sends level 1.
                levelCombo.addItem(String.format(strings[4], i));
                ++i;
            } while (!halt);
            levelCombo.setSelectedIndex(0);
            layout.addRow(row++, new JLabel(strings[8]), startField);
            layout.addRow(row++, new JLabel(strings[2]), endField);
            layout.addRow(row++, new JLabel(strings[0]), stepField);
            layout.addRow(row++, new JLabel(strings[5]), limitField);
            layout.addRow(row++, new JLabel(strings[3]), noteField);
            computeButton = panel.addButton(strings[6], this, 0);
            panel.addGap(10);
            FontUtil.setFontRecursive(panel, -2, null, true);
            return panel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createStackPanel() {
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
            // The version panel receives this object; its selected value becomes the stack job's
            // selection.
            stackView = new VersionPanel(this);
            panel.addComponent(stackView, 0);
            String header = strings[47];
            panel.addComponent(new JLabel(header), 0);
            panel.addGap(12);
            GridPanel layout = panel.addGrid(0, 0);
            stackReloadButton = new JButton(strings[1]);
            stackReloadButton.addActionListener(this);
            typeList.getNotifier().addListener(this);
            int row = 0;
            // Rows go in the order of the row counter, so inserting a row here shifts all the rows
            // below it.
            layout.addRow(row++, new JLabel(strings[50]), titleField);
            layout.addRow(row++, new JLabel(strings[7]), typeList);
            layout.addRow(row++, new JLabel(strings[11]), typeBox);
            layout.addRow(row++, new JLabel(" "), stackReloadButton);
            layout.addRow(row++, new JLabel(strings[45]), widthField);
            layout.addRow(row++, new JLabel(strings[52]), rangeField);
            layout.addRow(row++, new JLabel(strings[8]), minField);
            layout.addRow(row++, new JLabel(strings[2]), maxField);
            layout.addRow(row++, new JLabel(strings[48]), zField);
            layout.addRow(row++, new JLabel(strings[44]), xField);
            layout.addRow(row++, new JLabel(strings[49]), yField);
            layout.addRow(row++, new JLabel(strings[51]), countField);
            saveButton = panel.addButton(strings[46], this, 0);
            panel.addGap(10);
            // Preferred and maximum sizes are equal, which stops a layout from stretching the form
            // beyond 300 by 1200.
            panel.setPreferredSize(new Dimension(300, 1200));
            panel.setMaximumSize(new Dimension(300, 1200));
            FontUtil.setFontRecursive(panel, -2, null, true);
            return panel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createBasemapPanel() {
        boolean halt = TransectCanvas.flag;
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
            PanelBuilder group = panel.addPanel(0, strings[32], 0);
            group.addComponent(stackList, 10);
            group.addComponent(refreshButton, 0);
            refreshButton.addActionListener(this);
            stackList.getNotifier().addListener(this);
            graph = new RangeSlider(strings[29], strings[27]);
            graph.getNotifier().addListener(this);
            graph.setValues(250.0, 600.0);
            panel.addComponent(graph, 0);
            // Two series controls are created; later code in this class indexes panels 0 and 1
            // directly.
            int count = 2;
            GridPanel layout = panel.addGrid(0, strings[31], 0);
            int row = 0;
            int i = 0;
            do {
                if (i >= count) {
                    break;
                }
                String label = String.format(strings[34], i + 1);
                SeriesControl controller = new SeriesControl(this);
                controller.label = new JLabel(label);
                controller.typeCombo.addItem(strings[28]);
                controller.typeCombo.addItem(strings[30]);
                controller.typeCombo.setSelectedIndex(0);
                // Two types are offered and the first is selected, but the combo is disabled so
                // the user cannot change it.
                controller.typeCombo.setEnabled(false);
                controller.spinner = new JSpinner(controller.spinnerModel);
                layout.addRow(row++, controller.label, controller.typeCombo, controller.spinner);
                controller.spinner.addChangeListener(controller);
                panels.add(controller);
                // Change events from a control go to this object, whose onSelectionChanged reloads
                // that series and redraws.
                controller.changeEvents.addListener(this);
                controller.layer.style = 3;
                // Offset, scale, filter and smoothing events are handled by the control itself and
                // do not pass through this class.
                controller.offsetEvents.addListener(controller);
                controller.scaleEvents.addListener(controller);
                controller.filterEvents.addListener(controller);
                controller.smoothingEvents.addListener(controller);
                // Refreshes a control as soon as it is built, before any data is loaded.
                controller.refresh();
                ++i;
            } while (!halt);
            panels.get(0).label.setForeground(Color.red);
            panels.get(0).layer.color = Color.RED;
            panels.get(1).label.setForeground(Color.blue);
            panels.get(1).layer.color = Color.blue;
            panels.get(1).layer.dashed = true;
            FontUtil.setFontRecursive(panel, -2, null, true);
            // The viewer is created here, and updateLayers depends on it; its controls and status
            // bar are hidden.
            viewer = new MapView(false);
            viewer.setControls(false, false);
            viewer.setStatusVisible(false);
            panel.addComponent(viewer, 10);
            reloadButton = panel.addButton(strings[33], this, 0);
            panel.setPreferredSize(new Dimension(300, 1200));
            panel.setMaximumSize(new Dimension(300, 1200));
            return panel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {

    }

    protected void refreshTargetList() {
        try {
            ArrayList<String> list = Config.listItems(sourceList.getSelectedName(), strings[13]);
            // The entry at index 0 is a placeholder; submitCalculation treats the target as used
            // only when index 1 or higher is selected.
            list.add(0, strings[12]);
            // Index 0 is reselected, so each new source selection starts with no target chosen.
            targetList.setItems(list);
            targetList.setSelectedIndex(0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void refreshTypeList() {
        try {
            // The same pattern as refreshTargetList, driven by typeList and filling typeBox.
            ArrayList<String> list = Config.listItems(typeList.getSelectedName(), strings[13]);
            list.add(0, strings[12]);
            typeBox.setItems(list);
            typeBox.setSelectedIndex(0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void loadLists() {
        try {
            AppContext2 context = AppContext2.getInstance();
            ArrayList<String> list = context.getEntryList();
            // Both selectors share one entry list; items must be set before the refresh calls,
            // which read the selected name.
            typeList.setItems(list);
            sourceList.setItems(list);
            refreshTypeList();
            refreshTargetList();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected JComponent createSequencePanel() {
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
            String header = strings[55];
            JLabel headerLabel = new JLabel(header);
            headerLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            panel.addComponent(headerLabel, 0);
            panel.addGap(12);
            // config is created in createTabs just before this panel, so it is non-null here
            // unless its creation failed.
            panel.addComponent(config, 10);
            return panel;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected JComponent createTabs() {
        try {
            AppContext2 context = AppContext2.getInstance();
            // The path is the home path with two string entries appended directly, and is passed
            // to the flow editor.
            String path = context.getHomePath() + "" + strings[40] + strings[37];
            config = new FlowEditor(strings[42], Mode.Interactive);
            config.setPath(path);
            // The model is read once here; later jobs get this object even if the editor's path
            // changes afterwards.
            session = config.getDiagramModel();
            diagram = new ControlPanel();
            diagram.getHandler().addListener(this);
            source = new Renderer(strings[39]);
            // The cards are built in this order, basemap first, because it creates panels and
            // viewer; the sequence card needs config, which is created above.
            cards.addTab(ButtonType.Basemap, createBasemapPanel(), strings[43]);
            cards.addTab(ButtonType.Stack, createStackPanel(), strings[35]);
            cards.addTab(ButtonType.Sequence, createSequencePanel(), strings[38]);
            cards.addTab(ButtonType.Diagram, diagram, strings[41]);
            cards.addTab(ButtonType.Reflection, createReflectionPanel(), strings[36]);
            cards.setPreferredSize(new Dimension(300, 500));
            return cards;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;
    }

    protected void updatePlots(boolean reload) {
        boolean halt = TransectCanvas.flag;
        try {
            if (reload) {
                int i = 0;
                do {
                    if (i >= panels.size()) {
                        break;
                    }
                    // With reload true every series loads fresh data before drawing; false draws
                    // whatever data each control already holds.
                    panels.get(i).loadData();
                    ++i;
                } while (!halt);
            }
            int i = 0;
            do {
                if (i >= panels.size()) {
                    break;
                }
                panels.get(i).chart.setData(0, panels.get(i).data);
                panels.get(i).chart.setSpacing(Spacing.UniformSpacing);
                panels.get(i).chart.setFill(Color.DARK_GRAY, 50.0);
                // Rescale runs after setData so the axes fit the new values before the redraw.
                panels.get(i).chart.rescale();
                panels.get(i).chart.redraw();
                ++i;
            } while (!halt);
            // False keeps the cached base and overlay layers and re-adds only the series layers.
            updateLayers(false);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void submitCalculation() {
        try {
            CalculationJob task = new CalculationJob();
            // Without loaded data the user sees an error dialog and no job is queued.
            if (!dataset.hasData()) {
                JOptionPane.showMessageDialog(null, strings[25], strings[26], JOptionPane.ERROR_MESSAGE);
                return;
            }
            task.data = dataset;
            task.model = session;
            task.level = 1 + levelCombo.getSelectedIndex();
            // True only when the selected target is past the placeholder at index 0.
            task.useTarget = targetList.getSelectedIndex() >= 1;
            task.sourceName = sourceList.getSelectedName();
            task.targetName = targetList.getSelectedName();
            // Each field is read through clampFieldInt with three numbers that fix its value; for
            // step these are 100, 80 and 400.
            task.step = SwingHelper.clampFieldInt(stepField, 100, 80, 400);
            task.start = SwingHelper.clampFieldInt(startField, 0, 0, 5000);
            task.end = SwingHelper.clampFieldInt(endField, 7000, 1000, 50000);
            task.limit = SwingHelper.clampFieldInt(limitField, 7000, 1000, 50000);
            MeshSmoother desc = new MeshSmoother();
            desc.name = noteField.getText();
            AppContext2 context = AppContext2.getInstance();
            // Queued jobs are cleared first, so only the calculation and then the smoothing job
            // run, in that order.
            context.getTaskRunner().clearJobs();
            context.getTaskRunner().addJob(task);
            context.getTaskRunner().addJob(desc);
            context.startJobs();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void submitSettings() {
        try {
            StackJob stack = new StackJob();
            stack.model = session;
            stack.selection = stackView.getSelectedValue();
            stack.title = titleField.getText();
            stack.count = 1;
            stack.xValue = SwingHelper.clampFieldInt(xField, 0, 0, 5000);
            stack.yValue = SwingHelper.clampFieldInt(yField, 1000, 300, 5000);
            stack.zValue = SwingHelper.clampFieldInt(zField, 4, 1, 8);
            stack.minimum = SwingHelper.clampFieldInt(minField, 0, 0, 5000);
            stack.maximum = SwingHelper.clampFieldInt(maxField, 7000, 1000, 50000);
            stack.width = SwingHelper.clampFieldInt(widthField, 25, 10, 80);
            stack.count = SwingHelper.clampFieldInt(countField, 1, 0, 5);
            // The stack job goes through the context's submit call, not through the task runner
            // queue used by the calculation.
            AppContext2.getInstance().submit(stack);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void updateLayers(boolean reset) {
        boolean halt = TransectCanvas.flag;
        try {
            LayerManager layers = viewer.getLayerManager();
            try {
                // Both clears run before anything is added, so layers are rebuilt from scratch and
                // never duplicated.
                layers.clearLayers();
                layers.clear();
                if (reset) {
                    // Layers reload from configuration only on reset; a null result means that
                    // layer is left out.
                    baseLayer = Config.loadLayer(strings[53]);
                    overlayLayer = Config.loadLayer(strings[54]);
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                if (baseLayer != null) {
                    // Order of addition is base, overlay, then series layers, all with the same
                    // -9999 argument.
                    layers.addLayer(baseLayer, -9999);
                }
            } catch (Exception e) {
                throw e;
            }
            try {
                if (overlayLayer != null) {
                    layers.addLayer(overlayLayer, -9999);
                }
            } catch (Exception e) {
                throw e;
            }
            int i = 0;
            do {
                if (i >= panels.size()) {
                    break;
                }
                try {
                    // A series layer without data is left off the map.
                    if (panels.get(i).layer.data != null) {
                        layers.addLayer(panels.get(i).layer, -9999);
                    }
                } catch (Exception e) {
                    // Rethrown to the outer handler, which logs it; layers added so far stay, and
                    // the type and redraw steps are skipped.
                    throw e;
                }
                ++i;
            } while (!halt);
            layers.getSettings().setLayerType(LayerType.Basemap);
            layers.redraw();
            layers.redraw();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void onModeChanged() {
        boolean halt = TransectCanvas.flag;
        try {
            int mode = modeCombo.getSelectedIndex();
            // The selected index is passed on unchanged, so 0 is the first combo item.
            dataset.setMode(mode);
            for (SeriesControl controller : panels) {
                // Clearing data makes the reload below fetch every series under the new mode.
                controller.data = null;
                if (halt) {
                    break;
                }
            }
            updatePlots(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource() == applyButton) {
                onModeChanged();
                return;
            }
            if (e.getSource() == reloadButton) {
                updateLayers(true);
                return;
            }
            if (e.getSource() == refreshButton) {
                // loadSources already reloads and redraws when files exist; the next call reloads
                // and redraws again, even when loaded is false.
                loadSources();
                updatePlots(true);
                return;
            }
            // Both reload buttons do the same thing: refill the selector lists and reset their
            // dependent lists.
            if (e.getSource() == stackReloadButton || e.getSource() == reflectionReloadButton) {
                loadLists();
                return;
            }
            if (e.getSource() == computeButton) {
                submitCalculation();
                return;
            }
            // Sources that match no button above are ignored.
            if (e.getSource() != saveButton) {
                return;
            }
            submitSettings();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void onEvent(Notice name, Object source, Object obj) {

    }

    private static final String[] strings;

    static {
        // 61 entries cover every index used in this class, the highest being 60.
        String[] decoded = new String[61];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        strings = decoded;
    }

    // XOR-decodes an obfuscated string literal with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key value cycles with the character position modulo 5; position 7 uses the case
            // 2 value. Because XOR undoes itself, applying this twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled copy, so equal results share one String instance.
        return new String(chars).intern();
    }
}
