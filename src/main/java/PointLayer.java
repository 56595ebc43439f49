/*
 * Sets up an empty four-column point table as the layer's data. When the path names an existing
 * file, each line with at least four whitespace-separated fields goes into a grid of (x, y) keyed
 * by file and row number. Reading also tracks the smallest and largest file number and the
 * smallest row number. getX and getY look positions up and give 0 when a position is absent.
 * beginEdit clears the points, addPoint appends rows, and endEdit lowers the flag.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * A map layer of points (X, Y, Value, Weight). Made from a file, it also holds the positions of the rows of a
 * series of raster files: one line per row, "file row x y".
 */
public class PointLayer extends MapLayer
{
    protected DataTable2 points = new DataTable2();
    protected Grid<double[]> positions = new Grid<double[]>();
    /**
     * lastIndex -1 below firstIndex 0 marks an empty series when no file lines were read.
     */
    protected int firstIndex = 0, lastIndex = -1, offset = 0;
    protected int type = 0;
    protected boolean editing = false;

    public PointLayer(String path) throws Exception
    {
        points.addColumn("X", DataType.Double);
        points.addColumn("Y", DataType.Double);
        points.addColumn("Value", DataType.Float);
        points.addColumn("Weight", DataType.Float);
        setData(points);
        setXColumn("X");
        setYColumn("Y");
        setTitle(path);
        // A missing file is not an error: the layer keeps its empty columns and an empty series.
        if (!new File(path).isFile())
            return;
        BufferedReader in = new BufferedReader(new FileReader(path));
        try
        {
            boolean first = true;
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                String[] p = line.trim().split("\\s+");
                // Shorter lines are skipped, and extra fields on a longer line are ignored.
                // Non-numeric fields throw NumberFormatException out of the constructor.
                if (p.length < 4)
                    continue;
                int file = Integer.parseInt(p[0]), row = Integer.parseInt(p[1]);
                positions.put(new double[] { Double.parseDouble(p[2]), Double.parseDouble(p[3]) }, file, row);
                // The first valid line seeds the bounds, and later lines widen them. For example,
                // lines for files 3, 1 and 4 give firstIndex 1 and lastIndex 4.
                firstIndex = first ? file : Math.min(firstIndex, file);
                lastIndex = first ? file : Math.max(lastIndex, file);
                offset = first ? row : Math.min(offset, row);
                first = false;
            }
        }
        finally
        {
            // Closes the file even when a line fails to parse.
            in.close();
        }
    }

    public double getX(int file, int row)
    {
        double[] p = positions.get(file, row);
        return p == null ? 0.0 : p[0];
    }

    public double getY(int file, int row)
    {
        double[] p = positions.get(file, row);
        return p == null ? 0.0 : p[1];
    }

    // the smallest row number and the first and last file numbers of the raster series
    public int getOffset() { return offset; }

    public int getFirstIndex() { return firstIndex; }

    public int getLastIndex() { return lastIndex; }

    public void beginEdit() throws Exception
    {
        editing = true;
        points.setRowCount(0);
    }

    public void addPoint(double x, double y, float value, float weight) throws Exception
    {
        int row = points.addRow();
        // Column indices 0 to 3 match the order in which the constructor added X, Y, Value and
        // Weight.
        points.setDouble(row, 0, x);
        points.setDouble(row, 1, y);
        points.setFloat(row, 2, value);
        points.setFloat(row, 3, weight);
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void endEdit()
    {
        editing = false;
    }
}
