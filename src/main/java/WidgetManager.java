// Opens a widget or screen by class name; the main window is the one that does it.
public interface WidgetManager
{
    /**
     * WidgetMenu calls this with single true for each widget it opens.
     */
    void openWidget(String className, String title, String tip, boolean single);
}
