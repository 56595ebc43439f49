/*
 * Keeps an ordered list of named distance limits plus a base path, saved to and read from a
 * tab-separated text file. Every change through addColumn, removeColumn, setColumn, setBasePath
 * and load ends in changed, which fires the dispatcher with this object as source so Refreshable
 * listeners can update. isValid enforces names and strictly rising limits, and bandOf relies on
 * that order to return the first band that holds a distance.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * A connection configuration: a base path and a list of column definitions (name and upper distance limit), kept in
 * a text file (first line the base path, then one "name<TAB>limit" line per column). The columns are the bands of
 * bandOf and the layers of a layered model.
 */
public class ConnectionConfig
{
    // guard flag; stays false
    public static boolean singleIteration = false;

    /**
     * Mutable, and getColumn hands out the live object, so edits made on it directly do not fire
     * changed.
     */
    public static class ColumnDef
    {
        public String name = "";
        public double limit = 0.0;

        public ColumnDef(String name, double limit)
        {
            this.name = name;
            this.limit = limit;
        }
    }

    protected ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
    protected String basePath = "";
    protected EventDispatcher events = new EventDispatcher();

    /**
     * Set by isValid: empty after a pass, else the first problem found.
     */
    public String errorMessage = "";

    public void addListener(Refreshable listener)
    {
        events.addListener(listener);
    }

    // tells the listeners that the columns changed
    public void changed()
    {
        events.fire(this, null);
    }

    public int getColumnCount()
    {
        return columns.size();
    }

    public ColumnDef getColumn(int index)
    {
        return columns.get(index);
    }

    public void addColumn(String name, double limit)
    {
        columns.add(new ColumnDef(name, limit));
        changed();
    }

    public void removeColumn(int index)
    {
        columns.remove(index);
        changed();
    }

    public void setColumn(int index, String name, double limit)
    {
        ColumnDef column = columns.get(index);
        column.name = name;
        column.limit = limit;
        changed();
    }

    public String getBasePath()
    {
        return basePath;
    }

    public void setBasePath(String path)
    {
        basePath = path;
        changed();
    }

    // true if the name of column index differs from the names of the columns before it
    public boolean isNameUnique(int index)
    {
        // Compares case-insensitively and only backwards, so of "Near" followed by "near" the
        // first is unique and the second is not.
        String name = columns.get(index).name;
        for (int i = 0; i < index; i++)
        {
            if (columns.get(i).name.equalsIgnoreCase(name)) return false;
        }
        return true;
    }

    // every column needs a name and limits that grow from column to column
    public boolean isValid()
    {
        errorMessage = "";
        // Stops at the first problem; column numbers in the message are 1-based, and an empty list
        // is valid.
        for (int i = 0; i < columns.size(); i++)
        {
            ColumnDef column = columns.get(i);
            if (column.name.trim().length() < 1)
            {
                errorMessage = "Column " + (i + 1) + " has no name";
                return false;
            }
            // Equal limits fail as well as falling ones.
            if (i > 0 && column.limit <= columns.get(i - 1).limit)
            {
                errorMessage = "The limit of column " + (i + 1) + " must be above the one before";
                return false;
            }
        }
        return true;
    }

    // the 1-based band whose limit first holds the distance; 0 if it is beyond every limit
    public int bandOf(double x, double y, double distance)
    {
        // Checks in list order: with limits 100 and 250, distance 100 gives 1, 180 gives 2 and 300
        // gives 0.
        for (int i = 0; i < columns.size(); i++)
        {
            if (distance <= columns.get(i).limit) return i + 1;
        }
        return 0;
    }

    // reads the configuration; a missing file gives an empty one
    public void load(String path) throws Exception
    {
        // Cleared before the file check, so a null or missing path still leaves an empty
        // configuration and fires changed.
        columns.clear();
        basePath = "";
        if (path != null && new File(path).isFile())
        {
            try (BufferedReader reader = new BufferedReader(new FileReader(path)))
            {
                String line = reader.readLine();
                // The first line is always the base path, even when blank.
                if (line != null) basePath = line;
                while ((line = reader.readLine()) != null)
                {
                    if (line.trim().length() == 0) continue;
                    String[] parts = line.split("\t");
                    // A line without a tab gets limit 0 and the name keeps its spaces; a malformed
                    // limit throws out of load with the earlier columns already added and without
                    // changed being fired.
                    double limit = parts.length > 1 ? Double.parseDouble(parts[1].trim()) : 0.0;
                    columns.add(new ColumnDef(parts[0], limit));
                }
            }
        }
        changed();
    }

    public void save(String path) throws Exception
    {
        try (PrintWriter writer = new PrintWriter(path))
        {
            writer.println(basePath);
            for (ColumnDef column : columns)
            {
                // Writes the limit as a Java double, e.g. 250.0, which load reads back; save does
                // not fire changed.
                writer.println(column.name + "\t" + column.limit);
            }
        }
    }
}
