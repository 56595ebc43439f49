/*
 * Collects named entries, each with a unit and a description, into a public list in insertion
 * order. Callers add through addEntry and read the list directly.
 */
import java.util.ArrayList;

//------------------------------------------------------------------------------
public class EntryTable
    {
    //===========================================================================
    public void addEntry(String name, String unit, String description)
        {
        try
            {
            // The parameter order is name, unit, description, which differs from the order the
            // fields are assigned below.
            ChartLabels item = new ChartLabels();
            item.name = name;
            item.description = description;
            item.unit = unit;
            entries.add(item);
            }
        catch(Exception e)
            {
            ErrorLogger.log(e);
            }
        }

    /**
     * Duplicate names are kept as separate entries because nothing here checks for them.
     */
    public ArrayList<ChartLabels> entries = new ArrayList<ChartLabels>();

    }
//------------------------------------------------------------------------------
/* EOF */
