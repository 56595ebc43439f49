// The application's shared state for the screens of 002_part.
public class AppContext2
{
    private static final AppContext2 instance = new AppContext2();

    public static boolean checkFlag, countInstances, debugFlag, debugMode, flipSinglePass, flipped, flowToggle,
        modeFlag, ready, sharedFlag, stateFlag, stateToggle, switchFlag, toggled, trackLoads, updateToggle;

    public static AppContext2 getInstance()
    {
        return instance;
    }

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
        return projectName;
    }

    // the stored sessions of the open project and the session on it
    protected SessionStore sessionStore = new SessionStore();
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
}
