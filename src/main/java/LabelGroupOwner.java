/**
 * Settings holder: owner of label groups (LabelGroup) and the loop guard
 * that the map control panel reads.
 */
public class LabelGroupOwner
{
    /** Loop guard; stays false in normal use. */
    public static boolean debugMode = false;
}
