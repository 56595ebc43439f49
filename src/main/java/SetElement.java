// One labelled value of a selected set.
public class SetElement
{
    /**
     * Starts empty rather than null.
     */
    public String label = "";
    public double value;
}
