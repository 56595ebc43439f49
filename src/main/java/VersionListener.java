// Told when a version of the open project changes.
public interface VersionListener
{
    /**
     * Called with the name createVersion was given, after its folder exists.
     */
    void onVersionChanged(String version, VersionEvent event);
}
