/*
 * Splits the rows of a DataSet into groups, each a ChannelGroupEntry whose DataSet shares the
 * input's schema and holds the same row objects, not copies. setDataSet sets the input and drops
 * any old groups, so one of groupBy, selectDefault, setRange or setTexts must follow to build
 * them. Each of these clears entries first, so only the last call's groups remain.
 */
import java.util.ArrayList;

// The traces of a data set split into groups (gathers): by the value of one header field,
// in runs of a given count, all in one, or those whose header matches a value.
public class ChannelGroup
{
    public String name = "";
    public ArrayList<ChannelGroupEntry> entries = new ArrayList<ChannelGroupEntry>();
    protected DataSet input = new DataSet();

    public void setDataSet(DataSet data)
    {
        input = data == null ? new DataSet() : data;
        entries.clear();
    }

    public String getLabel(int index)
    {
        return entries.get(index).label;
    }

    // one group for each value of the field (group, fieldName), in the order the values first appear
    public void groupBy(String group, String fieldName) throws Exception
    {
        entries.clear();
        // A field not found gives a negative key, and then every row counts as 0 and falls into
        // one group labelled "0.0".
        int key = input.getSchema().indexOf(group, fieldName);
        for (int i = 0; i < input.getRowCount(); ++i)
        {
            DataRow row = input.getRow(i);
            double value = key < 0 ? 0 : row.getValues().getDouble(key);
            ChannelGroupEntry entry = null;
            for (ChannelGroupEntry e : entries)
                if (Double.parseDouble(e.label) == value) entry = e;
            if (entry == null) entry = newEntry(Double.toString(value));
            entry.data.rows.add(row);
        }
    }

    // all traces in one group
    public void selectDefault()
    {
        entries.clear();
        ChannelGroupEntry entry = newEntry(name);
        entry.data.rows.addAll(input.rows);
    }

    // groups of count consecutive traces
    public void setRange(int count)
    {
        entries.clear();
        ChannelGroupEntry entry = null;
        for (int i = 0; i < input.getRowCount(); ++i)
        {
            // A count of zero or less acts as 1; 10 rows with count 4 give groups "0", "4" and "8"
            // of 4, 4 and 2 rows.
            if (i % Math.max(1, count) == 0) entry = newEntry(Integer.toString(i));
            entry.data.rows.add(input.getRow(i));
        }
    }

    // one group of the traces whose header field fieldName holds value
    public void setTexts(String fieldName, String value) throws Exception
    {
        entries.clear();
        // The group is made before the field lookup, so an unknown field leaves one empty group.
        ChannelGroupEntry entry = newEntry(value);
        int key = -1;
        for (int k = 0; k < input.getSchema().size() && key < 0; ++k)
            if (input.getSchema().names.get(k).equals(fieldName)) key = k;
        if (key < 0) return;
        for (int i = 0; i < input.getRowCount(); ++i)
        {
            DataRow row = input.getRow(i);
            // A row matches by equal text or equal number, so the value "5" also picks a field
            // holding 5.0; text that is not a number parses to NaN, which equals no number.
            if (row.getValues().getString(key).equals(value) || row.getValues().getDouble(key) == parse(value))
                entry.data.rows.add(row);
        }
    }

    protected ChannelGroupEntry newEntry(String label)
    {
        ChannelGroupEntry entry = new ChannelGroupEntry();
        // The id is the entry's position in entries, counting from 0.
        entry.id = entries.size();
        entry.label = label;
        entry.data.schema = input.getSchema();
        entries.add(entry);
        return entry;
    }

    private static double parse(String text)
    {
        try { return Double.parseDouble(text.trim()); } catch (Exception e) { return Double.NaN; }
    }
}
