/*
 * Reads a line-based text input in which the first token of each line picks the record kind. It
 * stores point records, segment and region ranges, and interpolated sample and grid points in
 * in-memory DataTables. It then pairs sample points with grid points and writes their projected
 * midpoints to an output table file. run fixes the order: read five settings, define the tables,
 * parse the input with loadData, save the tables as named files and into two H2 DataStores, call
 * generate, then save the coordinate transformation and a settings control file. The fields hold
 * column indices, counters and the writer shared by these methods, so each step depends on fields
 * set by the steps before it.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

// Reads an ASCII grid description file, interpolates and maps
// the vertices of all grids, and saves the results as DataTables.

public class TableBuilder extends Task {
	/**
	 * Holds every text constant the class uses, such as setting keys, table and column names,
	 * messages and file name parts. The static initializer fills it once, and the code refers to
	 * entries only by index.
	 */
	private static final String[] strings;
	
	static
	{
		// Each entry is stored scrambled and passed through decode. The decoded array keeps the
		// same length and indices as this one.
		String[] encoded = new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		
		strings = new String[encoded.length];
		
		for (int i = 0; i < encoded.length; i++) strings[i] = decode(encoded[i]);
	}
	
	// Reverses the XOR scrambling of an entry of the string table
	
	private static String decode(String text)
	{
		// Each character is XORed with a key chosen by its index modulo 5, and the keys cycle 110,
		// 44, 99, 76, 47. For example, index 7 uses 7 % 5 = 2, so its key is 99. XOR is its own
		// inverse, so running the output through the same keys again gives back the input.
		char[] chars = text.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0:
					key = 110;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 47;
					break;
			}
			
			chars[i] = (char) (chars[i] ^ key);
		}
		
		// Interned, so equal decoded entries share one String instance.
		return new String(chars).intern();
	}
	
	/**
	 * Set by readInputName, which requires this path to exist.
	 */
	protected String sourceName = "";
	/**
	 * Appended to sourceName to form baseName. readSuffix rejects values shorter than two
	 * characters.
	 */
	protected String suffix = "";
	
	/**
	 * Output root, used as the save path of the named master tables, the prefix of the H2 database
	 * name and the prefix of both control files.
	 */
	protected String baseName = "";
	/**
	 * Path of the output table file, built under baseName in loadTables and passed to both the
	 * TableFile writer and the exporter.
	 */
	protected String dataPath = "";
	/**
	 * Stays null until readPath succeeds, and loadData opens it.
	 */
	protected String inputPath = null;
	/**
	 * Set by readScale to either entry 26 or a value that matches entry 29 ignoring case, and
	 * copied into the control file.
	 */
	protected String scaleText = "";
	protected String format = "";
	
	/**
	 * readScale sets its size, and emitPoint projects with it and reads pointX and pointY. run
	 * saves it after generate.
	 */
	protected Calculator transformer = new Calculator();
	
	/**
	 * One row per input line of six or more tokens whose first token matches entry 13.
	 */
	protected DataTable firstTable = new DataTable2();
	protected int firstIdCol;
	protected int firstXCol;
	protected int firstYCol;
	protected int firstWeightCol;
	protected int firstKindCol;
	
	/**
	 * Same five columns as firstTable plus a text label, filled from lines of seven or more tokens
	 * led by entry 19.
	 */
	protected DataTable namedTable = new DataTable2();
	protected int namedIdCol;
	protected int namedXCol;
	protected int namedYCol;
	protected int namedWeightCol;
	protected int namedKindCol;
	protected int namedLabelCol;
	
	/**
	 * Each row takes its id from the tag of the most recent tag line, so range lines attach to the
	 * tag declared before them. generate pairs these rows with segment rows that have the same id.
	 */
	protected DataTable regionTable = new DataTable2();
	protected int regionIdCol;
	protected int regionMinCol;
	protected int regionMaxCol;
	protected int regionLimitCol;
	protected int regionStepCol;
	
	/**
	 * Each row takes its id from the most recent segment header line read before it.
	 */
	protected DataTable segmentTable = new DataTable2();
	protected int segmentIdCol;
	protected int segmentStartCol;
	protected int segmentEndCol;
	protected int segmentCountCol;
	protected int segmentStepCol;
	
	/**
	 * Interpolated sample points from loadData. In generate, firstIndex maps each row's (id,
	 * position) pair to its row number.
	 */
	protected DataTable sampleTable = new DataTable2();
	protected Filter firstGrid = new Filter();
	protected Grid<Integer> firstIndex = new Grid<Integer>();
	protected int sampleSeqCol;
	protected int samplePosCol;
	protected int sampleIdCol;
	protected int sampleFlagCol;
	protected int sampleLatCol;
	protected int sampleLonCol;
	protected int sampleAltCol;
	
	/**
	 * Interpolated grid points from loadData. In generate, secondIndex maps each row's (id,
	 * position) pair to its row number.
	 */
	protected DataTable gridTable = new DataTable2();
	protected Filter secondGrid = new Filter();
	protected Grid<Integer> secondIndex = new Grid<Integer>();
	protected int gridSeqCol;
	protected int gridPosCol;
	protected int gridIdCol;
	protected int gridFlagCol;
	protected int gridLatCol;
	protected int gridLonCol;
	protected int gridAltCol;
	
	/**
	 * Used as a buffer: emitPoint adds rows, writes and clears the table once it passes 5000 rows,
	 * and generate writes whatever remains at the end.
	 */
	protected DataTable outputTable = new DataTable2();
	protected int outputTimeCol;
	protected int outputGroupCol;
	protected int outputCountCol;
	protected int outputXCol;
	protected int outputYCol;
	protected int outputValueCol;
	
	/**
	 * Counts points added by emitPoint since generate last reset it, and is stored in the control
	 * file.
	 */
	protected int emittedCount = 0;
	/**
	 * Last time value written; starting at 999 makes the first emitted row get 1000.
	 */
	protected int sequenceNo = 999;
	
	/**
	 * Created in loadTables, then closed and set to null at the end of generate. emitPoint can
	 * write only between those two points.
	 */
	protected TableFile tableWriter;
		
	/**
	 * Sets the task name from entry 30 and the inherited buffer size. All tables stay without
	 * columns until run calls loadTables.
	 */
	public TableBuilder()
	{
		// Initialize the name and progress range
		
		name = strings[30];
		bufferSize = 1024;
	}
		
	/**
	 * Overridden with an empty body, so it clears none of the tables, indexes or counters held in
	 * the fields.
	 */
	@Override
	protected void reset(
		)
	{
	}
		
	/**
	 * Defines the columns of all seven tables and creates the output writer. Each addColumn
	 * returns the index that the other methods use to read and set that column. It must follow
	 * readInputName, because dataPath is built from baseName.
	 */
	protected boolean loadTables(
		)
	{
		try
		{
			// Define the table columns
			
			namedTable.setName(strings[19]);
			
			namedIdCol = namedTable.addColumn(strings[12], DataType.Int);
			namedXCol = namedTable.addColumn(strings[20], DataType.Int);
			namedYCol = namedTable.addColumn(strings[4], DataType.Int);
			namedWeightCol = namedTable.addColumn(strings[7], DataType.Float);
			namedKindCol = namedTable.addColumn(strings[25], DataType.Int);
			namedLabelCol = namedTable.addColumn(strings[17], DataType.Text);
			
			firstTable.setName(strings[13]);
			
			firstIdCol = firstTable.addColumn(strings[12], DataType.Int);
			firstXCol = firstTable.addColumn(strings[20], DataType.Int);
			firstYCol = firstTable.addColumn(strings[4], DataType.Int);
			firstWeightCol = firstTable.addColumn(strings[7], DataType.Float);
			firstKindCol = firstTable.addColumn(strings[25], DataType.Int);
			
			regionTable.setName(strings[24]);
			
			regionIdCol = regionTable.addColumn(strings[24], DataType.Int);
			regionMinCol = regionTable.addColumn(strings[12], DataType.Int);
			regionMaxCol = regionTable.addColumn(strings[20], DataType.Int);
			regionLimitCol = regionTable.addColumn(strings[4], DataType.Int);
			regionStepCol = regionTable.addColumn(strings[7], DataType.Float);
			
			segmentTable.setName(strings[8]);
			
			segmentIdCol = segmentTable.addColumn(strings[24], DataType.Int);
			segmentStartCol = segmentTable.addColumn(strings[12], DataType.Int);
			segmentEndCol = segmentTable.addColumn(strings[20], DataType.Int);
			segmentCountCol = segmentTable.addColumn(strings[4], DataType.Int);
			segmentStepCol = segmentTable.addColumn(strings[7], DataType.Float);
			
			// Create the output data table
			
			outputTable.setName(strings[16]);
			
			outputTimeCol = outputTable.addColumn(strings[23], DataType.Int);
			outputGroupCol = outputTable.addColumn(strings[5], DataType.Int);
			outputCountCol = outputTable.addColumn(strings[18], DataType.Int);
			
			outputXCol = outputTable.addColumn(strings[14], DataType.Int);
			outputYCol = outputTable.addColumn(strings[3], DataType.Int);
			outputValueCol = outputTable.addColumn(strings[2], DataType.Float);
			
			// Create the data writer
			
			dataPath = FileUtils.combine(baseName, strings[1]);
			// Built from outputTable after its six columns exist. emitPoint and generate write
			// their batches through it.
			tableWriter = new TableFile(dataPath, strings[16], outputTable, 8);
			
			// Create the sample-grid helper tables
			
			gridTable.setName(strings[11]);
			
			// The grid and sample tables share one seven-column layout, and only the name of the
			// sequence column differs: entry 18 here and entry 5 in sampleTable.
			gridSeqCol = gridTable.addColumn(strings[18], DataType.Int);
			gridPosCol = gridTable.addColumn(strings[6], DataType.Int);
			gridIdCol = gridTable.addColumn(strings[9], DataType.Int);
			gridFlagCol = gridTable.addColumn(strings[0], DataType.Int);
			
			gridLatCol = gridTable.addColumn(strings[10], DataType.Double);
			gridLonCol = gridTable.addColumn(strings[21], DataType.Double);
			gridAltCol = gridTable.addColumn(strings[15], DataType.Double);
			
			sampleTable.setName(strings[22]);
			
			sampleSeqCol = sampleTable.addColumn(strings[5], DataType.Int);
			samplePosCol = sampleTable.addColumn(strings[6], DataType.Int);
			sampleIdCol = sampleTable.addColumn(strings[9], DataType.Int);
			sampleFlagCol = sampleTable.addColumn(strings[0], DataType.Int);
			
			sampleLatCol = sampleTable.addColumn(strings[10], DataType.Double);
			sampleLonCol = sampleTable.addColumn(strings[21], DataType.Double);
			sampleAltCol = sampleTable.addColumn(strings[15], DataType.Double);
		
			// Report success
			
			return true;
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
		
	protected boolean readInputName(
		) {
		try {
			// Fails when setting entry 40 is absent. Otherwise that setting must name an existing
			// path.
			if (!Settings.has(strings[40])) {
				this.errorMessage = strings[38];
				failed = true;
				return false;
			}

			sourceName = Settings.getString(strings[40], "");
						
			if (!FileUtils.exists(sourceName)) {
				this.errorMessage = strings[41];
				failed = true;
				return false;
			}
			
			// For example, source "data" with suffix ".out" gives baseName "data.out".
			baseName = sourceName + "" + suffix;

			// An existing output location is rejected rather than reused. This needs suffix, so
			// readSuffix must run first.
			if (FileUtils.exists(baseName)) {
				this.errorMessage = strings[39];
				failed = true;
				return false;
			}
			
			return true;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}

	protected boolean readMode(
		) {
		try {
			// Read the mode string

			if (!Settings.has(strings[43])) {
				this.errorMessage = strings[64];
				failed = true;
				return false;
			}

			format = Settings.getString(strings[43], "");
			
			// Any value that does not match entry 62 ignoring case is replaced by entry 63. format
			// therefore keeps the input's own casing of entry 62 or becomes entry 63.
			if (!format.equalsIgnoreCase(strings[62])) format = strings[63];

			return true;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
	protected boolean readScale(
		) {
		try {
			// Read the desired scale

			if (!Settings.has(strings[27])) {
				this.errorMessage = strings[28];
				failed = true;
				return false;
			}

			scaleText = Settings.getString(strings[27], "");
			
			// Same normalization as readMode: anything other than entry 29, ignoring case, becomes
			// entry 26.
			if (!scaleText.equalsIgnoreCase(strings[29])) scaleText = strings[26];
			
			// The one factor is applied to both axes of the transformer.
			double scale = ColumnNames.scaleOf(scaleText);
			
			// Apply the scale to the output coordinate transformation

			transformer.setSize(scale, scale);
			return true;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
	protected boolean readPath()
	{
		try {
			// Read the input path

			if (!Settings.has(strings[61])) {
				this.errorMessage = strings[59];
				failed = true;
				return false;
			}

			inputPath = Settings.getString(strings[61], "");

			// The path must be an existing regular file by FileUtils.isFile, not just any existing
			// path.
			if (!FileUtils.isFile(inputPath)) {
				this.errorMessage = strings[60];
				failed = true;
				return false;
			}
			
			return true;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}

	protected boolean readSuffix()
	{
		try {
			// Read the required path suffix

			if (!Settings.has(strings[37])) {
				this.errorMessage = strings[35];
				failed = true;
				return false;
			}

			suffix = Settings.getString(strings[37], "");

			// Rejects empty and one-character values: "x" fails, while "_x" passes.
			if (suffix.length() <= 1) {
				this.errorMessage = strings[36];
				failed = true;
				return false;
			}
			
			return true;
		}

		catch (Exception ex) {
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}
	
	@Override
	public boolean run(
		TaskProgressListener listener
		)
	// Creates a DataStore from a given input file
	// Returns 'true' if successful
	{		
		// Every read step sets errorMessage and failed itself before returning false, so run just
		// stops. The order matters: suffix before baseName, baseName before dataPath and the
		// writer, table columns before loadData, and filled sample and grid tables before
		// generate.
		try
		{
			// Read the desired scale
			
			if (!readScale()) return false;
			
			// Read the mode
			
			if (!readMode()) return false;
			
			// Read the required input file path
			
			if (!readPath()) return false;
			
			// Read the required path suffix
			
			if (!readSuffix()) return false;
			
			// Read the input file name and construct the data store name
			
			if (!readInputName()) return false;

			// Define the table columns
			
			if (!loadTables()) return false;
			
			// Parse the input file and populate the tables
			
			loadData(listener);
			
			// The sample and grid tables go under a path nested two entries below baseName, while
			// the master tables are saved directly under baseName.
			String gridPath = FileUtils.combine(FileUtils.combine(baseName, strings[58]), strings[45]);
			
			segmentTable.saveNamed(baseName);
			regionTable.saveNamed(baseName);
			firstTable.saveNamed(baseName);
			namedTable.saveNamed(baseName);
			
			sampleTable.saveNamed(gridPath);
			gridTable.saveNamed(gridPath);
			
			// Save all master data tables to a DataStore

			DataStore store = StoreOpener.openStore(false, "jdbc:h2:" + baseName + "" + strings[44]);
		
			// Each table's schema is created in the store before its rows are added.
			store.createTable(segmentTable);
			store.addRows(segmentTable, 0);
			
			store.createTable(regionTable);
			store.addRows(regionTable, 0);

			store.createTable(firstTable);
			store.addRows(firstTable, 0);
			
			store.createTable(namedTable);
			store.addRows(namedTable, 0);
			
			// Save the grid tables to a DataStore
			
			DataStore storeGrid = StoreOpener.openStore(false, "jdbc:h2:" + gridPath + "" + strings[56]);
			
			// Times only the writes to the grid store and prints the elapsed milliseconds.
			long mark1 = System.currentTimeMillis();
		
			storeGrid.createTable(sampleTable);
			storeGrid.addRows(sampleTable, 0);
			
			storeGrid.createTable(gridTable);
			storeGrid.addRows(gridTable, 0);
			
			long mark2 = System.currentTimeMillis();
			
			System.out.println(strings[42] + Long.toString(mark2 - mark1));
		
			// Build the output table and write its contents to a DataStore

			generate(listener);
			
			// Save the coordinate transformation
			
			String controlName = baseName + "" + strings[54];
			
			// Saved after generate. Its size comes from readScale.
			transformer.save(controlName);

			// Create a DataStore control file
			
			SettingsNode col = new SettingsNode();
			
			// Date.toString format in the local time zone.
			String fileDate = new Date().toString();
			
			col.setValue(strings[27], scaleText);
			col.setValue(strings[43], format);
			col.setValue(strings[47], false);
			col.setValue(strings[48], true);
			col.setValue(strings[50], true);
			// generate adds no rows to the sample or grid tables, so these counts are what
			// loadData produced.
			col.setValue(strings[49], sampleTable.getRowCount());
			col.setValue(strings[51], gridTable.getRowCount());
			col.setValue(strings[46], emittedCount);
			col.setValue(strings[57], strings[52]);
			col.setValue(strings[53], fileDate);
			
			String nameTable = baseName + "" + strings[55];
			
			col.save(nameTable);

			// Report success
		
			return true;
		}

		catch (Exception ex)
		{
			ErrorLogger.log(ex);

			this.errorMessage = ex.getMessage();
			failed = true;
			return false;
		}
	}

	protected void emitPoint(
		int sequence1, int position1, int sequence2, int position2
		) throws Exception
	{
		try
		{
			// Points whose sample or grid pair was not indexed are skipped silently, and neither
			// counter changes.
			if (!firstIndex.contains(sequence1, position1)) return;
			if (!secondIndex.contains(sequence2, position2)) return;
			
			int sampleRow = firstIndex.get(sequence1, position1);
			int gridRow = secondIndex.get(sequence2, position2);
			
			// The output row stores the serial numbers of both rows, not their ids.
			int groupId = sampleTable.getInt(sampleRow, sampleSeqCol);
			int subgroupId = gridTable.getInt(gridRow, gridSeqCol);
			
			double lat1 = sampleTable.getDouble(sampleRow, sampleLatCol);
			double lon1 = sampleTable.getDouble(sampleRow, sampleLonCol);
			
			double lat2 = gridTable.getDouble(gridRow, gridLatCol);
			double lon2 = gridTable.getDouble(gridRow, gridLonCol);
			
			// Latitudes and longitudes are averaged separately, so (10.0, 20.0) and (12.0, 22.0)
			// give (11.0, 21.0). The result is read from the transformer's fields right after this
			// call.
			transformer.projectGeographic((lat1 + lat2) * 0.5, (lon1 + lon2) * 0.5);
			
			int x = transformer.pointX;
			int y = transformer.pointY;
		
			// Emit a point to the output table
			
			sequenceNo++;
			// The two counters rise together, so after generate's reset sequenceNo equals 999 +
			// emittedCount.
			emittedCount++;
			
			int row = outputTable.addRow();
			
			try
			{
				outputTable.setInt(row, outputTimeCol, sequenceNo);
				outputTable.setInt(row, outputGroupCol, groupId);
				
				outputTable.setInt(row, outputCountCol, subgroupId);
				outputTable.setInt(row, outputXCol, x);
				
				outputTable.setInt(row, outputYCol, y);
				// Every output row gets the fixed value -9999.0.
				outputTable.setFloat(row, outputValueCol, -9999.0f);
				
				// Check for a full buffer
				
				if (outputTable.getRowCount() <= 5000) return;
				
				// Write the buffered data to disk
	
				tableWriter.write(outputTable);
				outputTable.clear();
			}
			
			catch (Exception ex)
			{
				throw ex;
			}
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
	
	protected void generate(
		TaskProgressListener listener
		) throws Exception
	{
		// Iterate over the sample segments

		boolean stopped = EntryRow.g;
	
		try
		{
			listener.setTitle(strings[65]);
			
			// Reset so that this pass starts at time 1000 and emittedCount counts only this pass.
			sequenceNo = 999;
			emittedCount = 0;
			
			int row = 0;
			
			while (row < sampleTable.getRowCount())
			{
				int id1 = sampleTable.getInt(row, sampleIdCol);
				int pos1 = sampleTable.getInt(row, samplePosCol);
			
				// Keyed by the id and position columns, matching emitPoint's lookup with a
				// segment's start value as the id.
				firstIndex.put(new Integer(row), id1, pos1);
				
				row++;
				
				// stopped is read once before the loops, so each loop that tests it either runs to
				// its end or stops after its first pass.
				if (stopped) break;
			}
			
			row = 0;

			while (row < gridTable.getRowCount())
			{
				int id2 = gridTable.getInt(row, gridIdCol);
				int pos2 = gridTable.getInt(row, gridPosCol);
			
				// Keyed by id and position, matching emitPoint's lookup with a region's first
				// value column as the id.
				secondIndex.put(new Integer(row), id2, pos2);
				
				row++;
				
				if (stopped) break;
			}
			
			row = 0;
			
			while (row < segmentTable.getRowCount())
			{
				// Reported before each segment is handled, so row 3 of 12 shows 25.0 and the value
				// never reaches 100 here.
				listener.setProgress(100.0 * row / segmentTable.getRowCount());
				
				int segId = segmentTable.getInt(row, segmentIdCol);
				
				int num1 = segmentTable.getInt(row, segmentStartCol);
				int num2 = segmentTable.getInt(row, segmentEndCol);
				int total = segmentTable.getInt(row, segmentCountCol);
			
				// Rounded to the nearest integer and held at least 1, so a step of 0.3 becomes 1
				// and the position loop always advances.
				int sampleStep = Math.max(Math.round(segmentTable.getFloat(row, segmentStepCol)), 1);
			
				int row2 = 0;
			
				// Every region row is scanned for every segment, so the work grows with segments
				// times regions.
				while (row2 < regionTable.getRowCount())
				{
					// Iterate the second rows for the current first only
				
					int regId = regionTable.getInt(row2, regionIdCol);
					
					if (regId == segId)
					{
						int seq = regionTable.getInt(row2, regionMinCol);
						
						int minId = regionTable.getInt(row2, regionMaxCol);
						int maxId = regionTable.getInt(row2, regionLimitCol);
						
						int gridStep = Math.max(Math.round(regionTable.getFloat(row2, regionStepCol)), 1);
					
						// Iterate first coordinates in steps
					
						int pos = num2;
					
						// pos runs from the segment's end-column value up to its count-column
						// value. For example, end 4, count 10 and step 3 give 4, 7 and 10. If end
						// exceeds count, nothing is emitted.
						while (pos <= total)
						{
							// Create individual tuples for each second row
						
							int pos2 = minId;
						
							// For each pos, grid positions run from the region's max-column value
							// to its limit-column value in gridStep steps.
							while (pos2 <= maxId)
							{
								emitPoint(num1, pos, seq, pos2);
								pos2 += gridStep;
							
								if (stopped) break;
							}
						
							pos += sampleStep;
						
							if (stopped) break;
						}
					}
					
					row2++;
				
					if (stopped) break;
				}
				
				// Report progress once per segment
				
				int seqNo = 1 + sequenceNo - 1000;
									
				String progressMessage = String.format(strings[67], seqNo);
				
				System.out.println(progressMessage);
				listener.setStatus(progressMessage);

				row++;
				
				if (stopped) break;
			}
		
			// Write the final data table slice to disk

			try
			{
				// Writes the remaining rows, at most 5000, that did not trigger a flush.
				if (outputTable.getRowCount() > 0)
				{
					tableWriter.write(outputTable);
					outputTable.clear();
				}
			}
			
			catch (Exception ex)
			{
				throw ex;
			}
			
			// Close the table writer
			
			tableWriter.close((Logger) null);
			// After this, emitPoint cannot write until loadTables creates a new writer.
			tableWriter = null;
			
			listener.setTitle(strings[66]);
			
			// Hand the output path to the exporter

			new TableCsvExporter(dataPath);
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	protected void loadData(
		TaskProgressListener listener
		) throws Exception
	{
		// Read the input file line by line
		
		boolean stopped = EntryRow.g;
		
		try
		{
			// The first token of each line is compared, ignoring case, with eight entries. Lines
			// with too few tokens or an unmatched first token are ignored. A number that fails to
			// parse throws and ends the whole read.
			BufferedReader reader = new BufferedReader(new FileReader(inputPath));
			
			String inputText = reader.readLine();
			
			// Both stay -9999 until a header line sets them, so range lines that come before any
			// header are stored with -9999.
			int tag = -9999;
			int segmentId = -9999;
			// Both serials run across the whole file and start at 999, so the first sample row and
			// the first grid row each get 1000.
			int serial = 999;
			int serial2 = 999;
			
			// cancelled is checked once per line. When it is set, loadData returns normally with
			// only the rows read so far.
			while (inputText != null && !this.cancelled)
			{
				ArrayList<String> parts = TextUtils.splitTokens(inputText);

				// Process the current line based on field values
				
				try
				{
					if (parts.size() >= 6 && parts.get(0).equalsIgnoreCase(strings[13]))
					{
						int row = Integer.parseInt(parts.get(1));
						int col = Integer.parseInt(parts.get(2));
						int band = Integer.parseInt(parts.get(3));
						float value = Float.parseFloat(parts.get(4));
						int flags = Integer.parseInt(parts.get(5));
						
						// Append values to the current record
						
						int rec = firstTable.addRow();
			
						firstTable.setInt(rec, firstIdCol, row);
						firstTable.setInt(rec, firstXCol, col);
						firstTable.setInt(rec, firstYCol, band);
						firstTable.setFloat(rec, firstWeightCol, value);
						firstTable.setInt(rec, firstKindCol, flags);
					}
					
					if (parts.size() >= 7 && parts.get(0).equalsIgnoreCase(strings[19]))
					{
						int row = Integer.parseInt(parts.get(1));
						int col = Integer.parseInt(parts.get(2));
						int band = Integer.parseInt(parts.get(3));
						float value = Float.parseFloat(parts.get(4));
						int flags = Integer.parseInt(parts.get(5));
						String label = parts.get(6);
						
						// Append values to the current record
						
						int rec = namedTable.addRow();
			
						namedTable.setInt(rec, namedIdCol, row);
						namedTable.setInt(rec, namedXCol, col);
						namedTable.setInt(rec, namedYCol, band);
						namedTable.setFloat(rec, namedWeightCol, value);
						namedTable.setInt(rec, namedKindCol, flags);
						namedTable.setText(rec, namedLabelCol, label);
					}
				
					// Record the tag number
					
					if (parts.size() >= 2 && parts.get(0).equalsIgnoreCase(strings[8]))
					{
						// Applies to every segment range line that follows until the next such
						// header.
						segmentId = Integer.parseInt(parts.get(1));
					}
				
					// Record the first segment end posts
				
					if (parts.size() >= 5 && parts.get(0).equalsIgnoreCase(strings[31]))
					{
						int pos1 = Integer.parseInt(parts.get(1));
						int pos2 = Integer.parseInt(parts.get(2));
						int totalPts = Integer.parseInt(parts.get(3));
						
						float stepSize = Float.parseFloat(parts.get(4));
					
						int row = segmentTable.addRow();
				
						segmentTable.setInt(row, segmentIdCol, segmentId);
						segmentTable.setInt(row, segmentStartCol, pos1);
						segmentTable.setInt(row, segmentEndCol, pos2);
						segmentTable.setInt(row, segmentCountCol, totalPts);
						segmentTable.setFloat(row, segmentStepCol, stepSize);
					}
					
					// Set the tag value for the second segment
				
					if (parts.size() >= 2 && parts.get(0).equalsIgnoreCase(strings[24]))
					{
						// Applies to every region range line that follows until the next such
						// header.
						tag = Integer.parseInt(parts.get(1));
					}
				
					// Record the second segment end posts
				
					if (parts.size() >= 5 && parts.get(0).equalsIgnoreCase(strings[32]))
					{
						int startId = Integer.parseInt(parts.get(1));
						int endId = Integer.parseInt(parts.get(2));
						int countPts = Integer.parseInt(parts.get(3));
						
						float pointStep = Float.parseFloat(parts.get(4));
					
						int row = regionTable.addRow();
				
						regionTable.setInt(row, regionIdCol, tag);
						regionTable.setInt(row, regionMinCol, startId);
						regionTable.setInt(row, regionMaxCol, endId);
						regionTable.setInt(row, regionLimitCol, countPts);
						regionTable.setFloat(row, regionStepCol, pointStep);
					}
					
					// Set the ground coordinates for the current tuple
				
					if (parts.size() >= 10 && parts.get(0).equalsIgnoreCase(strings[33]))
					{
						int segmentId1 = Integer.parseInt(parts.get(1));
						int segmentId2 = Integer.parseInt(parts.get(2));
						int segmentId3 = Integer.parseInt(parts.get(3));
						
						int gridStep = Math.max(Math.round(Float.parseFloat(parts.get(4))), 1);
					
						double lat1 = Double.parseDouble(parts.get(5));
						double lon1 = Double.parseDouble(parts.get(6));
						double lat2 = Double.parseDouble(parts.get(7));
						double lon2 = Double.parseDouble(parts.get(8));
						double alt1 = Double.parseDouble(parts.get(9));
					
						double latDelta = 0.0;
						double lonDelta = 0.0;
						
						// Per-position deltas exist only when end exceeds start. Otherwise every
						// point gets lat1 and lon1.
						if (segmentId3 > segmentId2)
						{
							latDelta = (lat2 - lat1) / (segmentId3 - segmentId2);
							lonDelta = (lon2 - lon1) / (segmentId3 - segmentId2);
						}
					
						// Generate individual points for each tuple
					
						int totalGrids = 1 + (segmentId3 - segmentId2) / gridStep;
						int gridIndex = 0;
					
						while (gridIndex < totalGrids)
						{
							serial2++;
						
							int id2 = segmentId2 + gridIndex * gridStep;
					
							// Linear in position: with lat1 0.0 and lat2 1.0 over positions 10 to
							// 20, position 13 gets 0.3.
							double lat3 = lat1 + latDelta * (id2 - segmentId2);
							double lon3 = lon1 + lonDelta * (id2 - segmentId2);
						
							// Append values to the current grid table record
						
							int rec = gridTable.addRow();
	
							gridTable.setInt(rec, gridSeqCol, serial2);
							gridTable.setInt(rec, gridPosCol, id2);
							// The line's first number becomes the row's id, which generate indexes
							// together with position id2.
							gridTable.setInt(rec, gridIdCol, segmentId1);
							// Rows generated here always carry flag 1.
							gridTable.setInt(rec, gridFlagCol, 1);
							gridTable.setDouble(rec, gridLatCol, lat3);
							gridTable.setDouble(rec, gridLonCol, lon3);
							gridTable.setDouble(rec, gridAltCol, alt1);
						
							gridIndex++;
						
							if (stopped) break;
						}
					}
					
					if (parts.size() >= 10 && parts.get(0).equalsIgnoreCase(strings[34]))
					{
						int seqNum = Integer.parseInt(parts.get(1));
						int segmentStart = Integer.parseInt(parts.get(2));
						int segmentEnd = Integer.parseInt(parts.get(3));
						
						// Same rounding and minimum of 1 as the grid step.
						int sampleStep = Math.max(Math.round(Float.parseFloat(parts.get(4))), 1);
					
						double lat1 = Double.parseDouble(parts.get(5));
						double lon1 = Double.parseDouble(parts.get(6));
						double lat2 = Double.parseDouble(parts.get(7));
						double lon2 = Double.parseDouble(parts.get(8));
						double alt1 = Double.parseDouble(parts.get(9));
					
						double latDelta = 0.0;
						double lonDelta = 0.0;
						
						if (segmentEnd > segmentStart)
						{
							latDelta = (lat2 - lat1) / (segmentEnd - segmentStart);
							lonDelta = (lon2 - lon1) / (segmentEnd - segmentStart);
						}
					
						// Generate individual points for each tuple
					
						int totalSamples = 1 + (segmentEnd - segmentStart) / sampleStep;
						// Same count rule as the grid lines: 1 + (segmentEnd - segmentStart) /
						// sampleStep, truncated.
						int index = 0;
					
						while (index < totalSamples)
						{
							serial++;
						
							int id1 = segmentStart + index * sampleStep;
					
							double lat3 = lat1 + latDelta * (id1 - segmentStart);
							double lon3 = lon1 + lonDelta * (id1 - segmentStart);
						
							// Append values to the current sample table record
						
							int rec = sampleTable.addRow();
	
							sampleTable.setInt(rec, sampleSeqCol, serial);
							sampleTable.setInt(rec, samplePosCol, id1);
							// seqNum becomes the id that generate indexes with position id1, and
							// segment rows look it up through their start column.
							sampleTable.setInt(rec, sampleIdCol, seqNum);
							sampleTable.setInt(rec, sampleFlagCol, 1);
							sampleTable.setDouble(rec, sampleLatCol, lat3);
							sampleTable.setDouble(rec, sampleLonCol, lon3);
							sampleTable.setDouble(rec, sampleAltCol, alt1);
						
							index++;
						
							if (stopped) break;
						}
					}
				}

				catch (Exception ex)
				{
					throw ex;
				}
			
				// Read the next line of text
			
				inputText = reader.readLine();
			
				// Re-checks the value read at the start, so when it is set the reading stops after
				// the first line.
				if (stopped) break;
			}
		
			reader.close();
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			throw ex;
		}
	}
}
