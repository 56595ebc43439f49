// The analysis page that loads the chosen files and runs the analysis by itself each time it is shown.
public class ExtendedAnalysisPanel extends AnalysisPanel
{
    public ExtendedAnalysisPanel(StateModel model)
    {
        super(model);
    }

    @Override
    public void onStart()
    {
        // If refreshFileList throws, runAnalysis is skipped and the exception is logged rather
        // than passed to the caller.
        try
        {
            refreshFileList();
            runAnalysis();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
