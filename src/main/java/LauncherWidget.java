/*
 * Shows the simple names of the WIDGETS classes in a list and opens the one chosen by double-click
 * or the Open button. open sorts a class by kind: a Task gets its editable public fields filled in
 * a form and then runs under a progress dialog; a plot layer or mouse tool is built by reflection,
 * filled from the open project's trace headers and shown on a new map in an internal frame; two
 * dialogs are built by hand; anything else goes to MainWindow.openWidget by class name. Project
 * data are reread from the project folder on each call.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The program's launcher: lists the widgets, screens and tasks that no menu opens and opens the chosen one.
public class LauncherWidget extends JPanel
{
    /**
     * List position equals array position: openSelected uses the selected row as an index into
     * this array, so names and classes must stay in the same order.
     */
    static final Class<?>[] WIDGETS = {
        ImagePanel.class,
        // the database screens
        AddEntryDialog.class, ColumnDialog.class, ColumnMatchDialog.class, EnterValueDialog.class, ExportDialog.class,
        ListSelectDialog.class, ParameterInputDialog.class, ResultPanel.class, ResultTabbedPane.class,

        // the session screens
        SettingsDialog.class,
        SessionConfigDialog.class,
        ConfigDialog.class,

        // the processing flow
        ChartSplitPane2.class, ParameterDialog.class, SpectrumSettings.class,

        // the plots and maps
        ChartSeries.class, DepthVelocityLayer.class, InterpolationLayer.class, LineMarker.class, PolylineLayer.class, SampleGrid.class,
        SegmentLayer.class, LineDrawTool.class, LineSketch.class, MouseMoveState.class, OffsetTool.class,
        RectSelectTool.class, RangeEditPanel.class, ChartRangeControl.class, PickHistogramWidget.class,
        ChannelViewPanel.class, GraphPanel.class, LayerSelectionPanel.class, OvalPanel.class, RotationPanel.class,

        // the computations
        TextSeriesLoader.class,
        SpectrogramExport.class,
        MeshSmoother.class,
        EikonalSolver.class,
        CacheTask.class,
        TrendExporter.class,
        GridTrendJob.class,
        ContourPlot.class,
        ModelSolveTask.class,
        TableBuilder.class,

        // the widgets
        SegyViewerPane.class,
        JavaSeisViewerWidget.class,
        DelayTimeModelProfileWidget.class,
        KrigingTestWidget.class,
        VerticalProfileWidget.class,
        VolumeWellTopManagerWidget.class,
        MapControlPanel.class,
        ModelSetupDialog.class,
        TwoDStackedDatabaseWidget.class,
        BasicPickWidget_MultiplePanel.class,
        BasicPickWidget_MultipleProfilePanel.class,
        TableSettingsPanel.class,
        WorkspaceTabs.class,
        LwrsWidget.class,
        ChartSplitPane.class,
        FrameExportWidget.class,

        // the rest

    };

    private final JList<String> list;

    public LauncherWidget()
    {
        super(new BorderLayout());
        // Only simple names are shown, so two classes with the same simple name would look alike
        // in the list.
        String[] names = new String[WIDGETS.length];
        for (int i = 0; i < names.length; i++)
            names[i] = WIDGETS[i].getSimpleName();
        list = new JList<>(names);
        // A failure while adding the button or listeners is logged and leaves the panel with
        // whatever was added before it.
        try
        {
            JButton open = new JButton("Open");
            open.addActionListener(e -> openSelected());
            list.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent e)
                {
                    // A single click only selects; two clicks in one gesture open.
                    if (e.getClickCount() == 2)
                        openSelected();
                }
            });
            add(new JScrollPane(list), BorderLayout.CENTER);
            add(open, BorderLayout.SOUTH);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private void openSelected()
    {
        int index = list.getSelectedIndex();
        // getSelectedIndex gives -1 when nothing is selected, so nothing opens.
        if (index >= 0)
            open(WIDGETS[index]);
    }

    // a task is set up and run; anything else opens on the desktop
    static void open(Class<?> type)
    {
        // Every failure, from construction, a bad form entry or the opening itself, is logged here
        // and the launcher stays usable.
        try
        {
            // Tested in this order, so a class that is both a Task and a PlotLayer runs as a task;
            // the session dialog is shown for the position of the current session's name among the
            // store's index entries, -1 when it is absent.
            if (Task.class.isAssignableFrom(type))
                runTask((Task)create(type));
            else if (PlotLayer.class.isAssignableFrom(type) || MapTool.class.isAssignableFrom(type))
                openOnMap(fill(create(type)));
            else if (type == ColumnMatchDialog.class)
                new ColumnMatchDialog(ColumnMatchDialog.PRIMARY_MODE).showDialog();
            else if (type == SessionConfigDialog.class)
                new SessionConfigDialog().showFor(AppContext2.getInstance().getSessionStore().getIndex().getEntries()
                    .indexOf(AppContext2.getInstance().getSession().getName()));
            else
                MainWindow.get().openWidget(type.getName(), type.getSimpleName(), type.getName(), false);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // a plot layer or mouse tool: the open project's map (its trace positions) with it on, in an internal frame
    static MapView openOnMap(Object guest) throws Exception
    {
        MapView map = new MapView(true);
        map.setTitle(AppContext2.getInstance().getCurrentProject());
        // The base layer plots every trace at its source position from a freshly loaded header
        // table.
        MapLayer traces = new MapLayer();
        traces.setData(projectTable());
        traces.setXColumn("SourceX");
        traces.setYColumn("SourceY");
        map.getLayerManager().addLayer(traces, -1);
        map.getLayerManager().getSettings().setLayerType(LayerType.Basemap);
        // A plot layer goes in at index 0 and a tool becomes the map's mouse tool; only tools get
        // the readout below the map.
        if (guest instanceof PlotLayer)
            map.getLayerManager().addLayer((PlotLayer)guest, 0);
        if (guest instanceof MapTool)
            map.getLayerManager().setTool((MapTool)guest);
        if (guest instanceof MapTool)
            showResults(map, (MapTool)guest, traces);
        // The four flags make the frame resizable, closable, maximizable and iconifiable;
        // setSelected may throw a veto, which this method passes on.
        javax.swing.JInternalFrame frame = new javax.swing.JInternalFrame(guest.getClass().getSimpleName(), true, true, true, true);
        frame.setName(guest.getClass().getName());
        frame.getContentPane().add(map, BorderLayout.CENTER);
        frame.setSize(600, 450);
        MainWindow.get().getDesktop().add(frame);
        frame.setVisible(true);
        frame.setSelected(true);
        // The map is returned so a caller can keep adding layers to it, as the OvalPanel listener
        // does.
        return map;
    }

    // a mouse tool's map listens to it: each time the tool tells its listeners, the text under the map shows its result
    static void showResults(MapView map, MapTool tool, MapLayer traces)
    {
        // Three rows of forty columns, read-only and wrapping, for the long trace lists a
        // rectangle can produce.
        javax.swing.JTextArea readout = new javax.swing.JTextArea(3, 40);
        readout.setEditable(false);
        readout.setLineWrap(true);
        map.add(new JScrollPane(readout), BorderLayout.SOUTH);
        tool.addListener((source, value) -> {
            try
            {
                // The view is fetched on every notice, so the sketch's pixels are converted with
                // the zoom and pan in force at that moment.
                readout.setText(toolResult(source, map.getLayerManager().getView(), traces));
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }
        });
    }

    // what a mouse tool gives, in data units: the line's ends and length, the rectangle and the trace positions inside
    // it, the offset, the sketch's points (the tool keeps the pixels of its clicks), the mouse position
    static String toolResult(Object tool, ViewTransform view, MapLayer traces) throws Exception
    {
        // Tools are tried in this order; anything not matched is read as a MouseMoveState.
        if (tool instanceof LineDrawTool)
        {
            LineDrawTool t = (LineDrawTool)tool;
            return String.format("line (%.1f, %.1f) - (%.1f, %.1f), length %.1f", t.startWorldX, t.startWorldY, t.endWorldX, t.endWorldY, t.length);
        }
        if (tool instanceof OffsetTool)
        {
            OffsetTool t = (OffsetTool)tool;
            // The angle is turned from radians to degrees, so pi / 2 shows as 90.0.
            return String.format("offset (%.1f, %.1f) - (%.1f, %.1f): %.1f at %.1f degrees", t.originX, t.originY, t.currentX, t.currentY,
                t.length, Math.toDegrees(t.angle));
        }
        if (tool instanceof RectSelectTool)
        {
            RectSelectTool t = (RectSelectTool)tool;
            // Ordering the corners lets the drag run any way: start (10, 5) and end (2, 8) give x
            // 2..10 and y 5..8.
            double x0 = Math.min(t.startModelX, t.endModelX), x1 = Math.max(t.startModelX, t.endModelX);
            double y0 = Math.min(t.startModelY, t.endModelY), y1 = Math.max(t.startModelY, t.endModelY);
            int xc = traces.data.getColumnIndex(traces.xColumn), yc = traces.data.getColumnIndex(traces.yColumn), n = 0;
            StringBuilder inside = new StringBuilder();
            // If either position column is absent its index is negative and the loop does not run,
            // reporting 0 traces.
            for (int i = 0; xc >= 0 && yc >= 0 && i < traces.data.getRowCount(); i++)
            {
                double x = traces.data.getDouble(i, xc), y = traces.data.getDouble(i, yc);
                // Bounds are inclusive, so a trace lying on an edge counts.
                if (x >= x0 && x <= x1 && y >= y0 && y <= y1)
                {
                    inside.append(String.format(" (%.1f, %.1f)", x, y));
                    n++;
                }
            }
            return String.format("rectangle x %.1f..%.1f, y %.1f..%.1f: %d traces", x0, x1, y0, y1, n) + inside;
        }
        if (tool instanceof LineSketch)
        {
            LineSketch t = (LineSketch)tool;
            StringBuilder points = new StringBuilder("sketch:");
            // Only the first sampleCount entries of the pixel arrays are read.
            for (int i = 0; i < t.sampleCount; i++)
                points.append(String.format(" (%.1f, %.1f)", view.toWorldX(t.sampleX[i]), view.toWorldY(t.sampleY[i])));
            return points.toString();
        }
        MouseMoveState t = (MouseMoveState)tool;
        return String.format("mouse at (%.1f, %.1f)", t.dataX, t.dataY);
    }

    // asks for the public fields that the task's run reads, then runs it on a TaskRunner under ProgressDialog
    static void runTask(Task task) throws Exception
    {
        List<Field> fields = new ArrayList<>();
        // getFields includes inherited public fields, so those Task declares itself are left out,
        // along with static, final and non-editable ones.
        for (Field f : task.getClass().getFields())
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                && f.getDeclaringClass() != Task.class && isEditable(f.getType()))
                fields.add(f);
        // A task with no editable fields runs straight away without a form.
        if (!fields.isEmpty())
        {
            String[] prompts = new String[fields.size()];
            for (int i = 0; i < prompts.length; i++)
                prompts[i] = fields.get(i).getName();
            // Prompts follow getFields order, which Java does not promise to match declaration
            // order; form index i stays tied to fields index i.
            InputFormDialog form = new InputFormDialog(MainWindow.get(), task.getClass().getSimpleName(), prompts);
            for (int i = 0; i < prompts.length; i++)
            {
                Object value = fields.get(i).get(task);
                // The form starts with the task's current values, a null shown as empty.
                form.setFieldText(i, value == null ? "" : value.toString());
            }
            form.showDialog();
            // Cancelling leaves the task untouched and nothing runs.
            if (!form.confirmed)
                return;
            // A number that does not parse throws out of this loop: fields set before it keep
            // their new values and the task is not run.
            for (int i = 0; i < prompts.length; i++)
                fields.get(i).set(task, parse(fields.get(i).getType(), form.getFieldText(i).trim()));
        }
        TaskRunner runner = new TaskRunner();
        runner.addJob(task);
        // The runner holds only this task and is handed to ProgressDialog.
        new ProgressDialog(runner);
    }

    static boolean isEditable(Class<?> type)
    {
        // Only these seven types are offered; wrapper types such as Integer are not.
        return type == String.class || type == File.class || type == int.class || type == double.class
            || type == float.class || type == long.class || type == boolean.class;
    }

    static Object parse(Class<?> type, String text)
    {
        if (type == String.class) return text;
        // Blank text gives null instead of a File.
        if (type == File.class) return text.isEmpty() ? null : new File(text);
        if (type == int.class) return Integer.parseInt(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == long.class) return Long.parseLong(text);
        // Anything else is boolean: only "true" in any case gives true, so "yes" gives false.
        return Boolean.parseBoolean(text);
    }

    // builds an object through its constructor with the fewest arguments, each taken from the open project
    static Object create(Class<?> type) throws Exception
    {
        Constructor<?> best = null;
        // The constructor with the fewest parameters wins; on a tie the first in
        // getDeclaredConstructors order, which Java leaves unspecified, is kept.
        for (Constructor<?> c : type.getDeclaredConstructors())
            if (best == null || c.getParameterCount() < best.getParameterCount())
                best = c;
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++)
            args[i] = projectValue(types[i]);
        // Lets private and package-private constructors be used too.
        best.setAccessible(true);
        Object made = best.newInstance(args);
        // a screen that shows a table (setDataSource) shows the open project's
        for (java.lang.reflect.Method m : type.getMethods())
            if (m.getName().equals("setDataSource") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(DataTable2.class))
                m.invoke(made, projectTable());
        // By here any public one-argument setDataSource that accepts a DataTable2 has been given a
        // freshly loaded project header table; joining comes last, on the finished object.
        joinPanel(made);
        return made;
    }

    // the panels that read the open project or hand their result on: GraphPanel's row shows a column (asked for)
    // of the project's table, RotationPanel's sector is applied to the project's traces on every change, and
    // OvalPanel's bubbles are shown on the project's map
    static void joinPanel(Object made) throws Exception
    {
        if (made instanceof GraphPanel)
        {
            DataTable2 table = projectTable();
            Object[] columns = table.getColumnNames().toArray();
            // The user picks one of the table's column names, the first offered by default;
            // cancelling gives null, which is passed on as the text.
            Object column = JOptionPane.showInputDialog(MainWindow.get(), "Column", "GraphPanel", JOptionPane.QUESTION_MESSAGE, null, columns, columns.length > 0 ? columns[0] : null);
            ((GraphPanel)made).getBuffer().setDataSource(table);
            ((GraphPanel)made).getBuffer().setText((String)column);
        }
        if (made instanceof RotationPanel)
        {
            final RotationPanel panel = (RotationPanel)made;
            // Loaded once here; every later notice applies the rotation to this same DataSet, not
            // a reloaded one.
            final DataSet traces = projectTraces();
            panel.getNotifier().addListener((source, value) -> panel.applyRotation(traces, false));
        }
        if (made instanceof OvalPanel)
        {
            final OvalPanel panel = (OvalPanel)made;
            // A one-element array lets the listener, which may only capture effectively final
            // locals, remember the map it opened.
            final MapView[] map = new MapView[1];
            panel.getNotifier().addListener((source, value) -> {
                try
                {
                    ControlModel shape = panel.buildShape();
                    // The map is opened on the first notice with a non-null shape and placed just
                    // right of the panel's own frame, when the panel has one.
                    if (map[0] == null && shape != null)
                    {
                        map[0] = openOnMap(shape);
                        java.awt.Container panelFrame = javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, panel);
                        if (panelFrame != null)
                            javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, map[0]).setLocation(panelFrame.getX() + panelFrame.getWidth(), panelFrame.getY());
                    }
                    // Until a shape has existed there is no map and notices are ignored.
                    if (map[0] == null)
                        return;
                    LayerManager layers = map[0].getLayerManager();
                    // Whatever panel.shape holds is removed before the new shape is added, and a
                    // null shape leaves the map without one.
                    layers.layers.remove(panel.shape);
                    if (shape != null)
                        layers.addLayer(shape, -1);
                    layers.refresh();
                }
                catch (Exception e)
                {
                    ErrorLogger.log(e);
                }
            });
        }
    }

    // what the open project offers for a constructor argument of this type
    static Object projectValue(Class<?> type) throws Exception
    {
        // Checks run in order: an Object parameter gets the main window, since Object is
        // assignable from MainWindow and that test comes before the table one.
        if (type == String.class)
            return AppContext2.getInstance().getCurrentProject();
        if (type.isAssignableFrom(MainWindow.class))
            return MainWindow.get();
        if (type.isAssignableFrom(DataTable2.class))
            return projectTable();
        if (type == TableState.class)
            return new TableState(projectTable());
        if (type == AudioFile.class)
            return new AudioFile();
        if (type == Data.class)
            return new StateModel().layout;
        if (type == DataStore.class)
            return AppContext2.getInstance().getDataStore();
        if (type == TableSource.class)
            return TableSource.Import;
        if (type == DataSet.class)
            return projectTraces();
        if (type == ChartContext.class)
            return new ChartContext(projectTraces());
        // The user picks the constant, the first preselected; cancelling gives null.
        if (type.isEnum())
            return JOptionPane.showInputDialog(MainWindow.get(), type.getSimpleName(), "", JOptionPane.QUESTION_MESSAGE, null, type.getEnumConstants(), type.getEnumConstants()[0]);
        // boolean and char come before the numeric case, which has no zero of their type.
        if (type == boolean.class)
            return false;
        if (type == char.class)
            return ' ';
        // The remaining primitives get zero of their own type; byte is the only one reaching the
        // last branch.
        if (type.isPrimitive())
            return type == int.class ? (Object)0 : type == long.class ? (Object)0L : type == double.class ? (Object)0.0
                : type == float.class ? (Object)0f : type == short.class ? (Object)(short)0 : (Object)(byte)0;
        // Any other class gets null.
        return null;
    }

    // a plot layer filled through its own methods from the open project's trace header table: for each trace a
    // point (its row), a segment from its source to its group, an event (its field record, trace number, offset and
    // delay) at its source on a grid over the sources' extent; a sample box over that extent, a line across it
    static Object fill(Object guest) throws Exception
    {
        // A mouse tool is returned as it is.
        if (!(guest instanceof PlotLayer))
            return guest;
        DataTable2 table = projectTable();
        DataRange x = new DataRange(), y = new DataRange();
        table.collectRange("SourceX", x);
        table.collectRange("SourceY", y);
        // The grid cell is a tenth of the larger extent: if getRange gives 500 for x and 200 for
        // y, cells are 50 by 50.
        double cell = Math.max(x.getRange(), y.getRange()) / 10;
        // The grid is built before the row loop feeds it nodes.
        if (guest instanceof SampleGrid)
            ((SampleGrid)guest).buildGrid(cell, cell);
        int sx = table.getColumnIndex("SourceX"), sy = table.getColumnIndex("SourceY");
        int gx = table.getColumnIndex("GroupX"), gy = table.getColumnIndex("GroupY");
        int record = table.getColumnIndex("FieldRecord"), number = table.getColumnIndex("TraceNumber");
        int offset = table.getColumnIndex("Offset"), delay = table.getColumnIndex("DelayTime");
        for (int r = 0; r < table.getRowCount(); r++)
        {
            // Each row gives its source as (x0, y0) and its group as (x1, y1).
            double x0 = table.getDouble(r, sx), y0 = table.getDouble(r, sy), x1 = table.getDouble(r, gx), y1 = table.getDouble(r, gy);
            // The series gets the row index, not a position, and every point is red.
            if (guest instanceof ChartSeries)
                ((ChartSeries)guest).addPoint(r, Color.red);
            if (guest instanceof SegmentLayer)
                ((SegmentLayer)guest).addSegment(x0, y0, x1, y1);
            if (guest instanceof SampleGrid)
                ((SampleGrid)guest).updateNodes(x0, y0, table.getInt(r, record), table.getInt(r, number),
                    (float)table.getDouble(r, offset), (float)table.getDouble(r, delay));
        }
        // One sample at the centre of the extent with half its width and height: x 0..500 and y
        // 0..200 give (250, 100) with 250 and 100.
        if (guest instanceof InterpolationLayer)
            ((InterpolationLayer)guest).addSample((x.getMin() + x.getMax()) / 2, (y.getMin() + y.getMax()) / 2, x.getRange() / 2, y.getRange() / 2);
        if (guest instanceof DepthVelocityLayer)
            ((DepthVelocityLayer)guest).setExtent(x.getMin(), y.getMin(), x.getMax(), y.getMax());
        // The marker runs from the extent's lowest corner to its highest and is switched on.
        if (guest instanceof LineMarker)
        {
            LineMarker line = (LineMarker)guest;
            line.startX = x.getMin();
            line.startY = y.getMin();
            line.endX = x.getMax();
            line.endY = y.getMax();
            line.enabled = true;
        }
        return guest;
    }

    // the open project's folder under the base folder
    static File projectFolder()
    {
        // The project name is used as a folder name under the base folder.
        return new File(AppContext.getBaseDir(), AppContext2.getInstance().getCurrentProject());
    }

    // the open project's traces (traces.sgy), headers and samples
    static DataSet projectTraces() throws Exception
    {
        AudioFile file = new AudioFile();
        file.open(new File(projectFolder(), ImportJob.TRACE_FILE).getPath());
        // Indices 0 to length - 1, so every trace in the file is read into memory.
        int[] all = new int[file.getLength()];
        for (int i = 0; i < all.length; i++)
            all[i] = i;
        DataSet traces = new DataSet();
        file.read(traces, all, all.length, true, true);
        return traces;
    }

    // the open project's trace header table
    static DataTable2 projectTable() throws Exception
    {
        DataTable2 table = new DataTable2();
        // Each call loads the header file again into a new table named after the project.
        table.loadBinary(new File(projectFolder(), ImportJob.HEADER_FILE).getPath());
        table.setName(AppContext2.getInstance().getCurrentProject());
        return table;
    }
}
