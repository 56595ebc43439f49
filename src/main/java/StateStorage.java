// Key/value state kept under a name in the user's settings folder: read when made, written by save().
public class StateStorage extends SettingsStore
{
    protected String name;

    public StateStorage(String name) throws Exception
    {
        this.name = name;
        // The values are loaded in the constructor, so they are ready when it returns; a failed
        // load throws, and no object is made.
        load(name);
    }

    public void save() throws Exception
    {
        save(name);
    }
}
