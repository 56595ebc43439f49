// Restores a stored session: the session list of SelectionDialog, shown at once.
public class RestoreDialog extends SelectionDialog
{
    public RestoreDialog()
    {
        super();
        showDialog();
    }
}
