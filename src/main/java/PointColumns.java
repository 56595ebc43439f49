/**
 * The header of the project's points (its trace header table) and the columns of their map position (CdpX, CdpY)
 * and depth (Offset), as the computations read them; set when the project's rows are read.
 */
public class PointColumns
{
    /**
     * Static, so every reader shares whichever header was set last.
     */
    public static DataTable header;
    public static int xColumn = -1, yColumn = -1, depthColumn = -1;

    public static void setHeader(DataTable table) throws Exception
    {
        header = table;
        // Indices are stored as getColumnIndex returns them. Before setHeader runs, header is null
        // and all three indices are -1.
        xColumn = table.getColumnIndex("CdpX");
        yColumn = table.getColumnIndex("CdpY");
        depthColumn = table.getColumnIndex("Offset");
    }
}
