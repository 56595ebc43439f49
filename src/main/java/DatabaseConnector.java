/*
 * Opens a JDBC connection for the named database into the JdbcDataStore fields, ending the program
 * if it fails.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends JdbcDataStore
{
    private static final String[] strings;

    static
    {
        // String constants, decoded by XOR with a repeating five-character key
        String[] encoded= { "", "", "", "", "" };
        int[] key= { 43, 88, 124, 17, 62 };

        strings= new String[encoded.length];
        for(int i= 0; i<encoded.length; i++)
        {
            char[] chars= encoded[i].toCharArray();
            for(int j= 0; j<chars.length; j++)
                chars[j]= (char) (chars[j] ^ key[j % 5]);
            strings[i]= new String(chars).intern();
        }
    }

    public DatabaseConnector(boolean local, String name) throws Exception
    {
        try
        {
            // The URL prefix depends on the local flag and Switches.stopFlag; the database name
            // and a fixed suffix follow it.
            urlPrefix= local && Switches.stopFlag==0? strings[1]: strings[4];

            databaseName= name;

            url= urlPrefix+ name;
            url+= strings[2];

            connection= DriverManager.getConnection(url);
            // With auto-commit off, changes stay pending until the connection is committed.
            connection.setAutoCommit(false);

            connected= true;
        }
        catch(Exception e)
        {
            // Any failure prints the trace, shows an error dialog titled with the database name
            // and exits with status 1, so the constructor never returns unconnected.
            e.printStackTrace();

            JOptionPane.showMessageDialog(null,
                    strings[0],
                    strings[3]+ name,
                    JOptionPane.ERROR_MESSAGE
                    );

            System.exit(1);
        }
    }
}
