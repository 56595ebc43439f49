// The running program: its main window and its window mode.
public class Application
{
    /**
     * Starting window mode; getWindowMode reports it, and nothing in this class changes it.
     */
    public static final int SINGLE_WINDOW = 1;
    public static final int TWO_WINDOWS = 2;
    public static final int THREE_WINDOWS = 3;

    /**
     * Created once when the class loads, so getInstance hands every caller the same object.
     */
    private static final Application instance = new Application();

    private int windowMode = SINGLE_WINDOW;

    public static Application getInstance()
    {
        return instance;
    }

    public MainWindow getMainWindow()
    {
        // Fetched from MainWindow on each call rather than kept here.
        return MainWindow.get();
    }

    public int getWindowMode()
    {
        return windowMode;
    }
}
