/*
 * Opens a JDBC connection to a named database as soon as the object is built. The URL is assembled
 * from a prefix and a suffix in the messages table, with the database name between them.
 * Auto-commit is then switched off. Any failure prints the stack trace, shows an error dialog and
 * ends the process, so no caller ever receives an unconnected instance.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DbConnection extends JdbcDataStore
{
	private static final String[] messages;
	// decodes the obfuscated string table
	static
	{
		String[] encrypted_strings = new String[5];
		String[] decrypted_strings = encrypted_strings;
		int decrypted_string_offset = 0;
		String encrypted_string = "";
		int key = -1;
		decode:
		for(;;)
		{
			char[] chars = encrypted_string.toCharArray();
			int i = 0, end = chars.length;
			while(i < end)
			{
				char c = (char)(chars[i]);
				switch(i % 5)
				{
					case 0: c ^= 86; break;
					case 1: c ^= 21; break;
					case 2: c ^= 66; break;
					case 3: c ^= 85; break;
					default: c ^= 81; break;
				}
				chars[i++] = c;
			}
			String decrypted_string = new String(chars).intern();

			switch(key)
			{
				case 0:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 1:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 2:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 3:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					messages = decrypted_strings;
					break decode;
				default:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
			}
			key++;
		}
	}

	public DbConnection(boolean isPrimary, String databaseName) throws Exception
	{
		try
		{
			// A primary store uses prefix messages[1] unless StoreOpener.controlFlag is nonzero;
			// any other store always uses messages[4].
			if (isPrimary)
			{
				urlPrefix = messages[1];
				if (StoreOpener.controlFlag != 0)
					urlPrefix = messages[4];
			}
			else
				urlPrefix = messages[4];
			
			// urlPrefix, databaseName, connectionUrl, connection and connected are inherited from
			// JdbcDataStore, and this constructor is what fills them.
			this.databaseName = databaseName;

			// The URL reads prefix, then database name, then the suffix held in messages[0].
			connectionUrl = (urlPrefix + databaseName);
			connectionUrl += messages[0];
			connection = DriverManager.getConnection(connectionUrl);
			// With auto-commit off, writes made through this connection stay pending until a
			// commit is issued on it.
			connection.setAutoCommit(false);

			// connected becomes true only after getConnection and setAutoCommit have both
			// succeeded.
			connected = true;
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The dialog title is messages[3] followed by the database name, so the user sees
			// which store failed.
			JOptionPane.showMessageDialog(null, messages[2], messages[3] + databaseName, JOptionPane.ERROR_MESSAGE);
			// Exit code 1 stops the whole program; the constructor does not return normally after
			// a failure.
			System.exit(1);
		}
	}
	
	
}
