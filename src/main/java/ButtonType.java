// The icon buttons of the program, each with the name of its image.
public enum ButtonType
{
    /**
     * Each name is looked up under /icons/ by ButtonFactory.getIcon; a missing file gives a drawn
     * tile with its first letter.
     */
    ClearDead("clear_dead.png"),
    Refresh("refresh.png"),
    FileNew("file_new.png"),
    Profile("profile.png"),
    Diagram("diagram.png"),
    Sequence("sequence.png"),
    PickControl("pick_control.png"),
    Basemap("basemap.png"),
    Stack("stack.png"),
    Reflection("reflection.png");

    public final String Bitmap;

    ButtonType(String bitmap)
    {
        Bitmap = bitmap;
    }
}
