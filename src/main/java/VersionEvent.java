// What happened to a version of the open project.
public enum VersionEvent
{
    /**
     * Sole constant; createVersion sends it for new and already existing folders alike.
     */
    VersionAdded
}
