/*
 * Opens a JDBC connection when constructed, from a URL made of a stored prefix, the given path and
 * a stored suffix. Auto-commit is turned off, and any failure shows an error dialog and ends the
 * process.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

/**
 * The Class Database.
 */
public class Database extends JdbcDataStore
{
	private static final String[] texts;

	// the stored strings are XOR-masked and unmasked here
	static
	{
		String[] values = new String[4];
		for (int n = 0; n < values.length; n++)
		{
			char[] chars = "".toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				int mask;
				switch (pos % 5)
				{
				case 0: mask = 94; break;
				case 1: mask = 62; break;
				case 2: mask = 96; break;
				case 3: mask = 104; break;
				default: mask = 106; break;
				}
				// The mask cycles every five characters, so position 7 uses 7 % 5 = 2 and gets
				// mask 96.
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			values[n] = new String(chars).intern();
		}
		texts = values;
	}

	/**
	 * Instantiates a new database.
	 * 
	 * @param path
	 *            the path
	 * @throws Exception
	 *             the exception
	 */
	public Database(String path) throws Exception
	{
		try
		{
			driverPrefix=texts[3];
			this.path = path;
			// The path is placed between the prefix and the suffix.
			url="" + driverPrefix + this.path;
			url += texts[2];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, changes stay pending until a commit is made on this
			// connection.
			connection.setAutoCommit(false);
			connected=true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, texts[0], texts[1]+path,
					JOptionPane.ERROR_MESSAGE);
			// Exiting here means a failed constructor never returns an object to its caller.
			System.exit(1);
			
		}

	}

}
