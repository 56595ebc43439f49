/**
 * Prepares a model solve of the open project (ModelSolver.loadModel): the cell pairs of its rows, with midpoint,
 * distance, azimuth and distance band, written to the file named here.
 */
public class ModelSolveTask extends Task
{
    public String file = "";
    public boolean includeNullFlags = false;

    public ModelSolver solver;

    public ModelSolveTask()
    {
        name = "ModelSolver";
    }

    @Override
    public boolean run(TaskProgressListener listener)
    {
        // An empty file name defaults to modelpairs.bin in the project folder and stays set for
        // later runs.
        if (file.isEmpty())
            file = new java.io.File(LauncherWidget.projectFolder(), "modelpairs.bin").getPath();
        solver = new ModelSolver();
        solver.progress = listener;
        solver.loadModel(file, includeNullFlags);
        // Success is judged only by whether the solver produced output.
        failed = solver.output == null;
        return !failed;
    }
}
