// Told when a version of the open project changes.
public interface ChangeListener2
{
    void onVersionChanged(String version, VersionEvent event);
}
