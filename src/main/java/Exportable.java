// A page of a wizard: told when it is shown and left, checked before the next page, and refreshed.
public interface Exportable
{
    void onStart();

    /**
     * FieldPreviewPanel returns null here, so a page need not have a dispatcher.
     */
    EventDispatcher getDispatcher();

    boolean validateInput();

    void onStop();

    void onRefresh();
}
