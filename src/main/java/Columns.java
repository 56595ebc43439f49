// The choices of the start dialog, read by ProjectLauncher.start.
public enum Columns
{
    /**
     * Cancel comes first, with ordinal 0; the others follow in declaration order.
     */
    Cancel, OpenProject, ImportSegy, ImportSegyExp, ImportMarine2D, ImportMultiple, ImportSei2D, ImportGLI, Merge, Synthetic2D
}
