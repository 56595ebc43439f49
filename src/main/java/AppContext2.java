// The application's shared state beside AppContext: the open project, its data store and tables, sessions, views and flow chain.
public class AppContext2
{
    /**
     * Built eagerly when the class loads; every caller shares this one instance.
     */
    private static final AppContext2 instance = new AppContext2();
    public static boolean checkFlag, countInstances, debugFlag, debugMode, flipSinglePass, flipped, flowToggle,
        modeFlag, ready, sharedFlag, stateFlag, stateToggle, switchFlag, toggled, trackLoads, updateToggle;
    public static AppContext2 getInstance()
    {
        return instance;
    }
    /**
     * Null means no project is open. isReady, check, getProject, getDataStore and primaryData all
     * depend on it.
     */
    private String currentProject;
    // the open project: its folder's name under the base folder
    public String getCurrentProject()
    {
        return currentProject;
    }
    public void setCurrentProject(String name)
    {
        currentProject = name;
    }
    public WidgetManager getWidgetManager()
    {
        return MainWindow.get();
    }
    protected TaskRunner taskRunner = new TaskRunner();
    protected String projectName = "";
    public TaskRunner getTaskRunner()
    {
        return taskRunner;
    }
    public String getProjectName()
    {
        // Nothing in this class sets projectName, so the current project's name is used: "north"
        // gives "north", and with no project open the result is "".
        return projectName.isEmpty() && currentProject != null ? currentProject : projectName;
    }
    // the stored sessions of the open project and the session on it
    protected SessionStore sessionStore = new SessionStore();
    /**
     * Stays as it was until refresh() replaces it.
     */
    protected SessionIndex selection = new SessionIndex();
    public SessionStore getSessionStore()
    {
        return sessionStore;
    }
    public SessionManager getSession()
    {
        return SessionManager.get();
    }
    // the stored sessions as last read by refresh()
    public SessionIndex getSelection()
    {
        return selection;
    }
    // reads the stored sessions of the open project again
    public void refresh()
    {
        // With no project open the previous index is kept.
        if (currentProject != null) selection = sessionStore.getIndex();
    }
    public MainWindow getMainFrame()
    {
        return MainWindow.get();
    }
    protected VersionSource versionSource = new VersionSource();
    // the versions of the open project
    public VersionSource getVersionSource()
    {
        return versionSource;
    }
    // the open project's rows for the computations (its trace header table), read once per project
    protected PartConfig partConfig;
    protected String partProject;
    public PartConfig getPartConfig() throws Exception
    {
        // A project must be open: otherwise getProject returns null and this call throws.
        DataTable rows = getProject().getTable();
        // Rebuilt only when the project hands back a different table object. The point columns'
        // header is reset from that same table at the same moment.
        if (partConfig == null || partConfig.getSource() != rows)
        {
            partConfig = new PartConfig(rows);
            PointColumns.setHeader(rows);
        }
        return partConfig;
    }
    // the attributes of each row source of the open project
    public java.util.ArrayList<ColumnValue> getColumnValues() throws Exception
    {
        // The list always has one entry, which holds every column name of the project table.
        java.util.ArrayList<ColumnValue> list = new java.util.ArrayList<ColumnValue>();
        ColumnValue columns = new ColumnValue();
        columns.attributes.addAll(getPartConfig().getSource().getColumnNames());
        list.add(columns);
        return list;
    }
    // copies count rows from start of the project's table into the data set (its columns in the group "")
    public void loadRows(DataSet data, int start, int count, boolean values) throws Exception
    {
        DataTable table = getPartConfig().getSource();
        int[] keys = new int[table.getColumnCount()];
        // The columns keep the table's own types; Text columns are added but never filled.
        for (int c = 0; c < keys.length; ++c)
            keys[c] = data.getSchema().addColumn("", table.getColumnName(c), table.getColumnType(c));
        // The range is cut at the table's end: start 90 with count 20 on 100 rows copies rows 90
        // to 99, and a start past the end copies nothing.
        for (int r = start; r < Math.min(start + count, table.getRowCount()); ++r)
        {
            CellWriter row = data.addRow().getValues();
            for (int c = 0; c < keys.length; ++c)
                if (table.getColumnType(c) != DataType.Text)
                    row.setDouble(keys[c], table.getDouble(r, c));
        }
    }
    // the open project's folder
    public String getDataDirectory()
    {
        return LauncherWidget.projectFolder().getPath();
    }
    // the eikonal grid last built (ModelSetupDialog)
    protected EikonalGrid eikonalGrid;
    public EikonalGrid getGrid()
    {
        return eikonalGrid;
    }
    public void addEikonalGrid(EikonalGrid grid)
    {
        eikonalGrid = grid;
    }
    // flipped by the utility menu's toggle item
    public boolean toggleEnabled = false;
    // a project is open
    public boolean isReady()
    {
        return currentProject != null;
    }
    // the open project's output folder, ending in a separator; made if missing
    public String getOutputPath()
    {
        java.io.File dir = new java.io.File(LauncherWidget.projectFolder(), "output");
        dir.mkdirs();
        return dir.getPath() + java.io.File.separator;
    }
    // a feature gate: the option of that name, as the program's menus set it
    public boolean isEnabled(String name)
    {
        return AppContext.getInstance().getOptions().isSet(name);
    }
    // the setting that names another database for the projects (a whole JDBC URL)
    public static final String DATABASE_URL = "database.url";
    protected DataStore dataStore;
    protected String dataStoreProject;
    // the open project's database: the one the setting names, else the H2 file "database" in the project folder;
    // opened on first use and again when another project is open
    public synchronized DataStore getDataStore()
    {
        String project = getCurrentProject();
        // The open store is reused while the project stays the same (Objects.equals also matches
        // two nulls) and the store still reports itself open.
        if (dataStore != null && java.util.Objects.equals(project, dataStoreProject) && dataStore.isOpen())
            return dataStore;
        // The old store is disconnected before a new one is made. If opening fails, the error is
        // logged and null is returned.
        if (dataStore != null)
            dataStore.disconnect();
        dataStore = null;
        try
        {
            String url = Settings.getString(DATABASE_URL, "");
            // An empty setting means the file "database" in the project folder.
            if (url.isEmpty())
                url = "jdbc:h2:" + new java.io.File(LauncherWidget.projectFolder(), "database").getAbsolutePath();
            dataStore = new Database(url);
            dataStoreProject = project;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return dataStore;
    }
    // the plots' data: the two tables (and their key filters) a chart series draws, the high-density
    // display flag, the layered models
    protected DataTable xTable, yTable;
    protected Filter xFilter = new Filter(), yFilter = new Filter();
    protected java.util.ArrayList<LayerGrid> layerGrids = new java.util.ArrayList<LayerGrid>();
    public DataTable getXTable() { return xTable; }
    public DataTable getYTable() { return yTable; }
    public Filter getXFilter() { return xFilter; }
    public Filter getYFilter() { return yFilter; }
    public void setXTable(DataTable table, Filter filter) { xTable = table; xFilter = filter; }
    public void setYTable(DataTable table, Filter filter) { yTable = table; yFilter = filter; }
    // a screen of more than 150 dots per inch
    public boolean isHighDensity()
    {
        // The headless test comes first, because asking the Toolkit for the screen resolution
        // fails in a headless runtime. 96 dpi gives false and 192 dpi gives true.
        return !java.awt.GraphicsEnvironment.isHeadless() && java.awt.Toolkit.getDefaultToolkit().getScreenResolution() > 150;
    }
    // the layered model set up last, null when there is none
    public LayerGrid getLayerGrid()
    {
        // The layer grid added last.
        return layerGrids.isEmpty() ? null : layerGrids.get(layerGrids.size() - 1);
    }
    public void addLayerGrid(LayerGrid grid)
    {
        layerGrids.add(grid);
    }
    // the setting that widens the search radius of the interpolations
    public static final String EXTENDED_RANGE = "extended.range";
    public boolean isExtendedRange()
    {
        return Settings.getBoolean(EXTENDED_RANGE, false);
    }
    // the tables of the open project's database
    public java.util.ArrayList<String> getEntryList() throws Exception
    {
        return Config.listItems("", "");
    }
    // the program's folder for its own files (the base folder of the projects)
    public String getHomePath()
    {
        return AppContext.getBaseDir() + java.io.File.separator;
    }
    // runs the queued jobs on the task runner under ProgressDialog
    public void startJobs()
    {
        new ProgressDialog(taskRunner);
    }
    // runs this one task on the task runner under ProgressDialog
    public void submit(Task task)
    {
        // Queued jobs are dropped first, so only this task runs.
        taskRunner.clearJobs();
        taskRunner.addJob(task);
        startJobs();
    }
    // the project's data the sample grid spans: the open project's trace headers, and a second table
    protected DataTable primaryData, secondaryData = new DataTable2();
    protected String primaryProject;
    public DataTable primaryData() throws Exception
    {
        String project = getCurrentProject();
        // Cached per project name; with no project open an empty DataTable2 is used.
        if (primaryData == null || !java.util.Objects.equals(project, primaryProject))
        {
            primaryData = project == null ? new DataTable2() : LauncherWidget.projectTable();
            primaryProject = project;
        }
        return primaryData;
    }
    public DataTable secondaryData()
    {
        return secondaryData;
    }
    // a data set was refilled: it is active again and the open screens are redrawn
    public void refresh(DataSet table, boolean redraw, boolean notify)
    {
        // The set is marked active even when no redraw is asked for.
        table.setActive(true);
        if (redraw && MainWindow.get() != null)
            MainWindow.get().repaint();
    }
    protected Project project;
    // the open project, null when none is open
    public Project getProject()
    {
        String name = getCurrentProject();
        if (name == null)
            return null;
        // A new project object is made when the name changes, and the cached tables and filters
        // are dropped so they are read again for the new project.
        if (project == null || !project.getName().equals(name))
        {
            project = new Project(name);
            primaryTable = secondaryTable = null;
            primaryFilter = secondaryFilter = null;
        }
        return project;
    }
    // the two loaded tables the screens work on (by default the open project's trace header table),
    // and for each the row of every key of its first column
    protected DataTable primaryTable, secondaryTable;
    protected Filter primaryFilter, secondaryFilter;
    public DataTable getPrimaryTable() throws Exception
    {
        // Loaded on first use after each project change; with no project open this stays null.
        if (getProject() != null && primaryTable == null)
            primaryTable = project.getTable();
        return primaryTable;
    }
    public DataTable getSecondaryTable() throws Exception
    {
        if (getProject() != null && secondaryTable == null)
            secondaryTable = project.getTable();
        return secondaryTable;
    }
    public void setPrimaryTable(DataTable table)
    {
        // getProject runs first, so that a pending project switch, which clears the tables,
        // happens before this table is set rather than wiping it on the next call.
        getProject();
        primaryTable = table;
        // The old filter indexes the rows of the old table, so it is rebuilt on the next
        // getPrimaryFilter.
        primaryFilter = null;
    }
    public void setSecondaryTable(DataTable table)
    {
        getProject();
        secondaryTable = table;
        secondaryFilter = null;
    }
    protected static Filter keyFilter(DataTable table) throws Exception
    {
        Filter filter = new Filter();
        // Maps each row's first-column value to its row index: first-column values 7 and 9 give 7
        // to 0 and 9 to 1. A null table, a table with no columns or a text first column gives an
        // empty filter.
        for (int row = 0; table != null && table.getColumnCount() > 0 && table.getColumnType(0) != DataType.Text && row < table.getRowCount(); row++)
            filter.put(table.getInt(row, 0), row);
        return filter;
    }
    public Filter getPrimaryFilter() throws Exception
    {
        // Built on first use and again after setPrimaryTable or a project switch clears it.
        if (primaryFilter == null)
            primaryFilter = keyFilter(getPrimaryTable());
        return primaryFilter;
    }
    public Filter getSecondaryFilter() throws Exception
    {
        if (secondaryFilter == null)
            secondaryFilter = keyFilter(getSecondaryTable());
        return secondaryFilter;
    }
    // the kind and value last entered in ParameterInputDialog
    protected ChoiceKind parameterKind = ChoiceKind.values()[0];
    protected double parameterValue = 5000.0;
    public ChoiceKind getParameterKind()
    {
        return parameterKind;
    }
    public void setParameterKind(ChoiceKind kind)
    {
        parameterKind = kind;
    }
    public double getParameterValue()
    {
        return parameterValue;
    }
    public void setParameterValue(double value)
    {
        parameterValue = value;
    }
    // redraws the main window and what it shows
    public void refreshViews()
    {
        MainWindow window = MainWindow.get();
        if (window != null)
            window.repaint();
    }
    // the sets of points and of regions shown on the map
    protected Grid<SetEntry> pointGrid = new Grid<SetEntry>(), regionGrid = new Grid<SetEntry>();
    public Grid<SetEntry> getPointGrid()
    {
        return pointGrid;
    }
    public Grid<SetEntry> getRegionGrid()
    {
        return regionGrid;
    }
    // loads the stored result (the database table of this name) into the data set, after emptying it when clear is set
    public void load(DataSet data, String name, int version, boolean clear) throws Exception
    {
        // Without clear, the stored rows are added after the rows already in the set.
        if (clear)
            data.clear(true);
        getDataStore().queryRows(name, "", ColumnNames.DEFAULT).copyTo(data);
        data.setLoaded(true);
    }
    // the open project's table of series and lines: its row table
    public DataTable getTable() throws Exception
    {
        return getProject().getTable();
    }
    // the rows of one record (FieldRecord = id) of the row table: fields ("", "position") from 1 and ("", "row")
    public void loadSeries(DataSet data, int id, boolean values) throws Exception
    {
        DataTable table = getTable();
        int key = table.getColumnIndex("FieldRecord");
        int position = data.getSchema().addColumn("", "position", DataType.Int);
        int row = data.getSchema().addColumn("", "row", DataType.Int);
        // n numbers the matching rows from 1: if rows 3, 8 and 12 carry the id, they give (1, 3),
        // (2, 8) and (3, 12). Without a FieldRecord column only the two columns are added.
        for (int r = 0, n = 1; key >= 0 && r < table.getRowCount(); ++r)
            if (table.getInt(r, key) == id)
            {
                CellWriter v = data.addRow().getValues();
                v.setInt(position, n++);
                v.setInt(row, r);
            }
    }
    // the columns the computations added
    protected ColumnRegistry columnRegistry = new ColumnRegistry();
    public ColumnRegistry getColumnRegistry()
    {
        return columnRegistry;
    }
    // what the screens currently show
    public DataView getCurrentView()
    {
        return new DataView();
    }
    // the names the open project's database offers
    public Catalog getCatalog()
    {
        return new Catalog();
    }

    // the traces of one record (FieldRecord = id) of the project's rows, with all their columns (in the group "")
    public void loadSegment(DataSet data, int id, boolean values) throws Exception
    {
        DataTable table = getTable();
        int key = table.getColumnIndex("FieldRecord");
        int[] keys = new int[table.getColumnCount()];
        for (int c = 0; c < keys.length; ++c)
            keys[c] = data.getSchema().addColumn("", table.getColumnName(c), table.getColumnType(c));
        // The same copy as loadRows, keeping only the rows whose FieldRecord equals id; Text
        // columns stay unset.
        for (int r = 0; key >= 0 && r < table.getRowCount(); ++r)
            if (table.getInt(r, key) == id)
            {
                CellWriter row = data.addRow().getValues();
                for (int c = 0; c < keys.length; ++c)
                    if (table.getColumnType(c) != DataType.Text)
                        row.setDouble(keys[c], table.getDouble(r, c));
            }
    }

    // the project's units are metres (the trace headers' coordinates)
    public boolean isMetric()
    {
        return true;
    }

    // the moveout trend chart and the view it is drawn in
    protected Chart chart = new Chart();

    public Chart getChart()
    {
        return chart;
    }

    public java.awt.Component getView()
    {
        return MainWindow.get();
    }

    // the samples per trace of the open project's traces (its SEG-Y binary header)
    public int getBandCount() throws Exception
    {
        // Gives 0 when no project is open or its trace file is missing.
        if (getCurrentProject() == null)
            return 0;
        java.io.File f = new java.io.File(LauncherWidget.projectFolder(), ImportJob.TRACE_FILE);
        if (!f.isFile())
            return 0;
        java.io.RandomAccessFile r = new java.io.RandomAccessFile(f, "r");
        try
        {
            // The binary header follows the first 3200 bytes of the file, and the count is read as
            // an unsigned 16-bit value, so it ranges from 0 to 65535.
            r.seek(3200 + BinaryHeaderField.SamplesPerTrace.ByteOffset);
            return r.readUnsignedShort();
        }
        finally
        {
            // Closed even when the read fails.
            r.close();
        }
    }

    // the scene layout: positions from the envelope's nodes (surface mode) or from the bin grid's transform;
    // rows drawn in depth order
    protected boolean surfaceMode = false, depthOrderEnabled = true;

    protected Surface surface = new Surface();

    protected Calculator calculator = new Calculator();

    public boolean isSurfaceMode()
    {
        return surfaceMode;
    }

    public boolean isDepthOrderEnabled()
    {
        return depthOrderEnabled;
    }

    public Surface getSurface()
    {
        return surface;
    }

    public Calculator getCalculator()
    {
        return calculator;
    }

    // an empty point layer for the computations to fill
    public PointLayer createPointLayer() throws Exception
    {
        return new PointLayer("");
    }

    // the page of traces the screens work on: the one registered last
    protected DataSet currentPage;

    public void registerPage(DataSet page)
    {
        currentPage = page;
    }

    // the screens act only on an open project
    public static void check() throws Exception
    {
        // Screens call this first, so that actions without a project stop with an exception.
        if (instance.getCurrentProject() == null)
            throw new Exception("no project is open");
    }

    // the diagram shown by the display settings dialog, and its display settings: colours automatic or
    // from a value range, inverted, and the range of angles shown
    protected DiagramModel diagramModel = new DiagramModel();

    protected boolean autoColor = true, inverted, angleLimited;

    /**
     * The angles are in radians: the default end angle of π/4 is 45 degrees.
     */
    protected double rangeMin = 0, rangeMax = 30000, startAngle = 0, endAngle = Math.PI / 4;

    public DiagramModel getDiagramModel() { return diagramModel; }

    public boolean isAutoColor() { return autoColor; }

    public void setAutoColor(boolean autoColor) { this.autoColor = autoColor; }

    public boolean isInverted() { return inverted; }

    public void setInverted(boolean inverted) { this.inverted = inverted; }

    public double getRangeMin() { return rangeMin; }

    public void setRangeMin(double rangeMin) { this.rangeMin = rangeMin; }

    public double getRangeMax() { return rangeMax; }

    public void setRangeMax(double rangeMax) { this.rangeMax = rangeMax; }

    public boolean isAngleLimited() { return angleLimited; }

    public void setAngleLimited(boolean angleLimited) { this.angleLimited = angleLimited; }

    public double getStartAngle() { return startAngle; }

    public void setStartAngle(double startAngle) { this.startAngle = startAngle; }

    public double getEndAngle() { return endAngle; }

    public void setEndAngle(double endAngle) { this.endAngle = endAngle; }

    // the diagram's views redraw with the colour settings
    public void applyColorSettings()
    {
        // Selects the index that is already selected, so the selection stays the same while the
        // views redraw.
        diagramModel.select(diagramModel.getSelectedIndex());
    }

    // the charts are laid out the other way round (a guard that stays off)
    protected boolean alternateLayout = false;

    public boolean isAlternateLayout()
    {
        return alternateLayout;
    }

    // keeps the columns that screens add to the project's tables
    protected ColumnManager columnManager = new ColumnManager();

    public ColumnManager getColumnManager()
    {
        return columnManager;
    }

    // the folders of the open project's models, each ending in a separator: the layer models (a folder with
    // the velocity model settings each), and the layered, eikonal and FWI models built
    public String getLayerModelFolder() { return modelFolder("layermodels"); }

    public String getLayeredFolder() { return modelFolder("layered"); }

    public String getEikonalFolder() { return modelFolder("eikonal"); }

    public String getFwiFolder() { return modelFolder("fwi"); }

    protected String modelFolder(String name)
    {
        // Only builds the path; unlike getOutputPath, it does not create the folder.
        return new java.io.File(LauncherWidget.projectFolder(), name).getPath() + java.io.File.separator;
    }

    // the names of the layer models: the folders in the layer model folder
    public java.util.ArrayList<String> getLayerModelNames()
    {
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        // Only the entries that are folders are kept, sorted in String order, which puts capitals
        // before lower case.
        for (String name : FileUtils.listFileNames(getLayerModelFolder(), false))
            if (FileUtils.directoryExists(getLayerModelFolder() + name))
                names.add(name);
        java.util.Collections.sort(names);
        return names;
    }

    // the FWI model grid last built (ModelSetupDialog)
    protected EikonalGrid fwiGrid;

    public void addFwiGrid(EikonalGrid grid)
    {
        fwiGrid = grid;
    }

    // the map panels' option: changes update the whole branch (MapControlPanel)
    public boolean updateBranch = false;

    // moves the shot (field record) id of the primary table to (x, y)
    public void placePoint(int id, double x, double y) throws Exception
    {
        // Every row of that record is moved, because a shot spans many traces.
        setPosition("FieldRecord", id, "SourceX", "SourceY", x, y);
    }

    // moves the CDP bin id of the primary table to (x, y)
    public void placeRegion(int id, double x, double y) throws Exception
    {
        setPosition("Cdp", id, "CdpX", "CdpY", x, y);
    }

    protected void setPosition(String keyName, int id, String xName, String yName, double x, double y) throws Exception
    {
        DataTable t = getPrimaryTable();
        // With no table or a missing column, no row changes, but the views are still redrawn.
        int k = t == null ? -1 : t.getColumnIndex(keyName), xc = t == null ? -1 : t.getColumnIndex(xName), yc = t == null ? -1 : t.getColumnIndex(yName);
        for (int r = 0; k >= 0 && xc >= 0 && yc >= 0 && r < t.getRowCount(); ++r)
            if (t.getInt(r, k) == id)
            {
                t.setDouble(r, xc, x);
                t.setDouble(r, yc, y);
            }
        refreshViews();
    }

    // removes the shot (field record) id from the data set and the primary table
    public void deletePoint(DataSet data, int id) throws Exception
    {
        remove(data, "FieldRecord", id);
    }

    // removes the CDP bin id from the data set and the primary table
    public void deleteRegion(DataSet data, int id) throws Exception
    {
        remove(data, "Cdp", id);
    }

    protected void remove(DataSet data, String keyName, int id) throws Exception
    {
        // The key column is looked up in the data set's own schema, in the group that holds that
        // name.
        int key = data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(keyName)), keyName);
        // Walks backwards so that removing row i does not shift the rows still to be visited.
        for (int i = data.getRowCount() - 1; key >= 0 && i >= 0; --i)
            if (data.getRow(i).getValues().getInt(key) == id)
                data.rows.remove(i);
        DataTable t = getPrimaryTable();
        int k = t == null ? -1 : t.getColumnIndex(keyName);
        // Also walks from the end, for the same reason, when removing table rows.
        for (int r = t == null ? -1 : t.getRowCount() - 1; k >= 0 && r >= 0; --r)
            if (t.getInt(r, k) == id)
                t.removeRow(r);
        refreshViews();
    }

    // less than 512 MB of memory for the program
    public boolean isLowMemory()
    {
        // For example, a program started with a 256 MB heap limit gives true.
        return Runtime.getRuntime().maxMemory() < 512L * 1024 * 1024;
    }

    // the filter of rules the interpolated grids are run through (none set: it keeps every row)
    protected RuleFilter ruleFilter;

    public RuleFilter getRuleFilter() throws Exception
    {
        if (ruleFilter == null)
            ruleFilter = new RuleFilter(getPrimaryTable() != null ? getPrimaryTable() : new DataTable2(), "", "", false, 0, false, 0f, 0f);
        return ruleFilter;
    }

    // the model solve (ModelSolver): its front and back cell grids, settings and solvers
    public int getFrontWidth() { return Settings.getInt("model.front.width", 10); }
    public int getFrontHeight() { return Settings.getInt("model.front.height", 10); }
    public int getBackWidth() { return Settings.getInt("model.back.width", 10); }
    public int getBackHeight() { return Settings.getInt("model.back.height", 10); }
    public boolean isLargeGrid() { return Settings.getBoolean("model.largeGrid", false); }
    /**
     * Each call makes a new Workspace that shares the one calculator.
     */
    public Workspace getWorkspace() { return new Workspace(calculator); }
    public static Adjuster getAdjuster() { return new Adjuster(); }

    // writes the settings out
    public void flush()
    {
        Settings.save();
    }

    // a surface solver with cells of the given size
    public SurfaceSolver createSolver(double sizeX, double sizeY)
    {
        // Uses a fresh calculator, so the shared calculator's size stays unchanged.
        Calculator cells = new Calculator();
        cells.setSize(sizeX, sizeY);
        return new SurfaceSolver(cells);
    }

    // the interpolated map that graphs are scored on (GraphPositionFitter): its sites are set with setData/compute
    protected IdwInterpolator interpolator = new IdwInterpolator();
    public IdwInterpolator getInterpolator()
    {
        return interpolator;
    }
    // a batch a Reader read from its table: each row stays visible when its key (its value of the stage's first
    // column) is in the stage's filter; the stage is the head (primary) table, with isTail the tail (secondary) one.
    // frequency is taken as the code passes it; nothing here reads it
    public void processBuffer(DataSet data, boolean frequency, boolean isTail) throws Exception
    {
        // For example, if the primary table's first column FieldRecord holds 101 and 102, a row
        // keyed 103 becomes hidden and rows keyed 101 or 102 become visible.
        DataTable stage = isTail ? getSecondaryTable() : getPrimaryTable();
        // a stage whose first column is text has no integer keys: the rows stay as they are
        if (stage == null || stage.getColumnCount() < 1 || stage.getColumnType(0) == DataType.Text)
            return;
        Filter filter = isTail ? getSecondaryFilter() : getPrimaryFilter();
        String name = stage.getColumnName(0);
        // If the data set has no column of that name the index is -1, and the rows are left as
        // they are.
        int key = data.getSchema().indexOf(String.valueOf(data.getSchema().groupOf(name)), name);
        for (int r = 0; key >= 0 && r < data.getRowCount(); r++)
            data.getRow(r).visible = filter.contains(data.getRow(r).getValues().getInt(key));
    }
}
