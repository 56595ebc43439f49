/*
 * Picks the base folder and hands it, with the value 2 and all the arguments, to
 * ProjectLauncher.start; a null result ends the program.
 */
import java.io.File;

// Starts the program on the base folder of projects: the first argument, else ~/seismic-projects.
public class Main
{
    public static void main(String[] args)
    {
        String baseDir = args.length > 0 ? args[0] : System.getProperty("user.home") + File.separator + "seismic-projects";
        if (ProjectLauncher.start(baseDir, 2, args) == null)
            System.exit(0);
    }
}
