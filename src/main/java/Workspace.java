/** The open project's working set for the computations: the bin grid transform they share. */
public class Workspace
{
    /**
     * Hands out the Calculator it was built with; no method here replaces it.
     */
    protected Calculator calculator;

    public Workspace(Calculator calculator)
    {
        this.calculator = calculator;
    }

    public Calculator getCalculator()
    {
        return calculator;
    }
}
