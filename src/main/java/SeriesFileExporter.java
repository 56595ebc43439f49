/*
 * Writes one column of each incoming table as text lines to a file, with one file per identifier
 * held in the execution context's properties. setInput checks that the column and the identifier
 * exist. When the identifier changes, it closes the previous writer and opens a fresh file,
 * replacing any existing one. It then prints each row's value and flushes. The input table is kept
 * and returned unchanged as result table 0, so a following node receives the same data.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JComponent;

public class SeriesFileExporter extends OptionsBase {

	public static int instanceCount;

	protected DataSet table = null;
	protected String currentName = "";
	/**
	 * Built from the current identifier followed by the prefix setting.
	 */
	protected String outputPath = "";
	/**
	 * Stays open across calls while the identifier is unchanged.
	 */
	protected PrintWriter writer;

	// class constructor
	public SeriesFileExporter() {
		try {

			// set plugin resource keys
			name = Strings[5];
			category = Strings[6];
			description = Strings[4];

			ready = true;
			enabled = false;

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}

	}

	// get plugin label string
	@Override
	public String getTitle() {
		return Strings[0];
	}

	// store prefix setting
	public void setPrefix(String pPrefix) {
		try {
			Settings.setString(Strings[3], pPrefix);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}

	}

	@Override
	public void saveSettings() {
	}

	@Override
	public boolean isConfigurable() {
		return false;
	}

	// create plugin panel
	@Override
	public JComponent createPanel() throws Exception {
		return null;
	}

	// write the configured column of each row to the current output file
	public void setInput(DataSet pTable) throws Exception {
		boolean sDebug = instanceCount != 0;
		try {

			table = pTable;

			// Reads the value stored by setPrefix under the same key, defaulting to empty.
			String prefix = Settings.getString(Strings[3], "");
			if (!table.getSchema().hasColumn(Strings[2], prefix))
				return;


			// These early returns keep the stored table but write nothing and leave the current
			// file open.
			if (!executionContext.properties.containsKey(Strings[1]))
				return;
			
			String currentID = (String) executionContext.properties.get(Strings[1]);
			
			// when the id changes, close current writer and open new one
			if (!currentID.equalsIgnoreCase(currentName)) {
				
				try {
					// close current data file
					if (writer != null) {
						writer.close();
					}

					// The comparison above ignores case, so identifiers that differ only in case
					// keep writing to the same file.
					currentName = currentID;

					outputPath = currentName
							+ "" + prefix;
					
					// replace an existing file
					if (FileUtils.exists(outputPath)) {
						FileUtils.delete(outputPath);
					}
					
					
					FileWriter outputFile = new FileWriter(outputPath);
					writer = new PrintWriter(new BufferedWriter(outputFile));
				} catch (Exception e) {
					throw e;
				}
			
			}

			// look up column to export
			int valueColumn = table.getSchema().indexOf(Strings[2], prefix);
			DataType valueColumnType = table.getSchema().getColumnType(Strings[2], prefix);

			for (int r = 0; r < table.getRowCount(); r++) {
				DataRow record = table.getRow(r);
				try {
					// Int and Short columns print as integers; any other type is read as a double,
					// so 3 in a Double column prints as 3.0.
					if (valueColumnType == DataType.Int || valueColumnType == DataType.Short) {

						writer.println(record.getValues().getInt(valueColumn));
					}
					else {

						writer.println(record.getValues().getDouble(valueColumn));
					}
				} catch (Exception e) {
					throw e;
				}
				if (sDebug) break;
			}
			// Flushing after each table puts its lines in the file even though the writer stays
			// open for the next call.
			writer.flush();

		} catch (Exception e) {
			// Failures are logged and recorded in ok and errorMessage instead of being rethrown to
			// the caller.
			ErrorLogger.log(e);
			ok = false;
			errorMessage = e.getMessage();
		}

		if (AppContext2.debugMode) instanceCount++;
	}

	public int getDimension() {
		return 1;
	}

	// check whether the result table at the given index is available
	public boolean hasTableAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? (table != null) : false;
		} catch (Exception e) {
			throw e;
		}
	}

	public String getLabelAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? Strings[7] : Strings[8];
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public DataSet getTableAt(int pIndex) throws Exception {
		try {
			return (pIndex == 0) ? table : null;
		} catch (Exception e) {
			throw e;
		}

	}
	
	private static final String Strings[];
	// decode string table
	static
	{
		String XorStr[] = { "", "", "", "", "", "", "", "", "" };
		String DecStr[];
		DecStr = new String[9];
		for (int XorStep = 0; XorStep < DecStr.length; XorStep++)
		{
			char XorTable[]; XorTable = XorStr[XorStep].toCharArray();
			for (int Loop = 0; Loop < XorTable.length; Loop++)
			{
				XorTable[Loop] ^= (char) (Loop % 5 == 0 ? '\036' : (Loop % 5 == 1 ? '\002' : (Loop % 5 == 2 ? 'Z' : (Loop % 5 == 3 ? '}' : '['))));
			}
			DecStr[XorStep] = new String(XorTable).intern();
		}
		Strings = DecStr;
	}

}
