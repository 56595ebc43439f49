// One row of EntryTableModel: a name and five non-negative integers.
public class EntryRow
{
    // guard flag; stays false
    public static boolean g = false;

    /**
     * Empty rather than null, so a row made by the no-argument constructor has a usable name; its
     * numbers start at zero.
     */
    public String name = "";
    public int first;
    public int second;
    public int third;
    public int fourth;
    public int fifth;

    public EntryRow()
    {
    }

    /**
     * Stores all six values as given; no sign check is made.
     */
    public EntryRow(String name, int first, int second, int third, int fourth, int fifth)
    {
        this.name = name;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
