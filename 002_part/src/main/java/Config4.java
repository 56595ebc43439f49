// Configuration of a workspace view.
public class Config4
{
    public static int instanceCounter;
}
