// The program's on/off options, kept in the settings ("option." before the name); the feature gates read them.
public class Options
{
    public static final String PREFIX = "option.";

    public void setOption(String name, boolean on)
    {
        Settings.setBoolean(PREFIX + name, on);
    }

    public boolean isSet(String name)
    {
        // A name such as "x" is kept under "option.x"; an option never set reads false.
        return Settings.getBoolean(PREFIX + name, false);
    }
}
