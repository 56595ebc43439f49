// Restores a stored session: the session list of OpenSessionDialog, shown at once.
public class RestoreDialog extends OpenSessionDialog
{
    public RestoreDialog()
    {
        super();
        // Shown during construction; no separate call is needed.
        showDialog();
    }
}
