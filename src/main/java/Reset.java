// Resets the session: the values worked out are dropped and the next run starts from the first period.
public class Reset
{
    public static void run()
    {
        try
        {
            SessionManager session = SessionManager.get();
            // Counts are cleared first, then initializeFromEnd and resetValues run; a failure is
            // logged and skips the later steps.
            session.getCounts().clear();
            session.initializeFromEnd();
            session.resetValues();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
