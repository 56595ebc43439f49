/*
 * Lists the store's tables and lets the user add one from a chosen text file. The constructor
 * sizes, centres and shows the dialog, so with modal true it returns only after the dialog closes.
 * addWell parses the file into a DataTable2, typing each column Double only when every data line
 * has a number there. It then passes the table to store.setName under the file's cleaned base name
 * and reloads the list.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The wells of the database, one table each; a well is added from a text file: a line of column names,
// then one line a point, the values parted by commas, semicolons, tabs or blanks. Shows itself.
public class WellDialog extends JDialog
{
    protected DataStore store;
    protected JList<String> wellList = new JList<String>();

    public WellDialog(Frame owner, String title, DataStore store, boolean modal)
    {
        super(owner, title, modal);
        this.store = store;
        try
        {
            JButton addButton = new JButton("Add well...");
            addButton.addActionListener(e -> addWell(FileChooser.chooseFile()));
            JButton closeButton = new JButton("Close");
            closeButton.addActionListener(e -> dispose());
            JPanel buttons = new JPanel();
            buttons.add(addButton);
            buttons.add(closeButton);
            getContentPane().add(new JScrollPane(wellList), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            refresh();
            setSize(360, 420);
            setLocationRelativeTo(owner);
            setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    protected void refresh() throws Exception
    {
        // A null store shows an empty list rather than failing.
        wellList.setListData(store == null ? new String[0] : store.listTables().toArray(new String[0]));
    }

    // reads the file into a database table named after the file; false if there is nothing to read
    public boolean addWell(String path)
    {
        try
        {
            // Returns false for a null path, a missing store, or a path that is not a regular
            // file.
            if (path == null || store == null || !new File(path).isFile())
                return false;
            DataTable2 table = new DataTable2();
            try (BufferedReader in = new BufferedReader(new FileReader(path)))
            {
                String line = in.readLine();
                if (line == null)
                    return false;
                // Runs of separators collapse, so empty fields vanish and the later values shift
                // left under earlier names.
                String[] names = line.trim().split("[,;\\t ]+");
                int[] columns = new int[names.length];
                ArrayList<String[]> rows = new ArrayList<String[]>();
                boolean[] numeric = new boolean[names.length];
                java.util.Arrays.fill(numeric, true);
                while ((line = in.readLine()) != null)
                {
                    // Blank lines are skipped, so they neither add rows nor turn columns to text.
                    if (line.trim().isEmpty())
                        continue;
                    String[] values = line.trim().split("[,;\\t ]+");
                    rows.add(values);
                    for (int c = 0; c < names.length; c++)
                        numeric[c] &= c < values.length && TextUtils.isNumber(values[c]);
                }
                for (int c = 0; c < names.length; c++)
                    columns[c] = table.addColumn(names[c], numeric[c] ? DataType.Double : DataType.Text);
                for (String[] values : rows)
                {
                    int r = table.addRow();
                    // Rows are held in memory until the column types are known; values beyond the
                    // header are dropped, and missing ones are left unset.
                    for (int c = 0; c < names.length && c < values.length; c++)
                        table.setText(r, columns[c], values[c]);
                }
            }
            // The table name is the file name without its last extension (wells.A.csv gives
            // wells.A), passed through Config.cleanText; an empty result rejects the well.
            String name = Config.cleanText(new File(path).getName().replaceAll("\\.[^.]*$", ""), true, true);
            if (name.isEmpty())
                return false;
            store.setName(table, name);
            refresh();
            return true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // Any failure is logged and shown in a message box, and false is returned.
            JOptionPane.showMessageDialog(this, e.getMessage());
            return false;
        }
    }
}
