import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Logger;

// Reads an ASCII grid description file, interpolates and maps
// the vertices of all grids, and saves the results as DataTables.

public class TableBuilder extends Task {
	private static final String[] strings;
	
	static
	{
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
		
		return new String(chars).intern();
	}
	
	protected String sourceName = "";
	protected String suffix = "";
	
	protected String baseName = "";
	protected String dataPath = "";
	protected String inputPath = null;
	protected String scaleText = "";
	protected String format = "";
	
	protected Calculator transformer = new Calculator();
	
	protected DataTable firstTable = new DataTable2();
	protected int firstIdCol;
	protected int firstXCol;
	protected int firstYCol;
	protected int firstWeightCol;
	protected int firstKindCol;
	
	protected DataTable namedTable = new DataTable2();
	protected int namedIdCol;
	protected int namedXCol;
	protected int namedYCol;
	protected int namedWeightCol;
	protected int namedKindCol;
	protected int namedLabelCol;
	
	protected DataTable regionTable = new DataTable2();
	protected int regionIdCol;
	protected int regionMinCol;
	protected int regionMaxCol;
	protected int regionLimitCol;
	protected int regionStepCol;
	
	protected DataTable segmentTable = new DataTable2();
	protected int segmentIdCol;
	protected int segmentStartCol;
	protected int segmentEndCol;
	protected int segmentCountCol;
	protected int segmentStepCol;
	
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
	
	protected DataTable outputTable = new DataTable2();
	protected int outputTimeCol;
	protected int outputGroupCol;
	protected int outputCountCol;
	protected int outputXCol;
	protected int outputYCol;
	protected int outputValueCol;
	
	protected int emittedCount = 0;
	protected int sequenceNo = 999;
	
	protected ConfigSource tableWriter;
		
	public TableBuilder()
	{
		// Initialize the name and progress range
		
		name = strings[30];
		bufferSize = 1024;
	}
		
	@Override
	protected void reset(
		)
	{
	}
		
	protected boolean loadTables(
		)
	{
		try
		{
			// Define the table columns
			
			namedTable.g(strings[19]);
			
			namedIdCol = namedTable.a(strings[12], DataType.Int);
			namedXCol = namedTable.a(strings[20], DataType.Int);
			namedYCol = namedTable.a(strings[4], DataType.Int);
			namedWeightCol = namedTable.a(strings[7], DataType.Float);
			namedKindCol = namedTable.a(strings[25], DataType.Int);
			namedLabelCol = namedTable.a(strings[17], DataType.Text);
			
			firstTable.g(strings[13]);
			
			firstIdCol = firstTable.a(strings[12], DataType.Int);
			firstXCol = firstTable.a(strings[20], DataType.Int);
			firstYCol = firstTable.a(strings[4], DataType.Int);
			firstWeightCol = firstTable.a(strings[7], DataType.Float);
			firstKindCol = firstTable.a(strings[25], DataType.Int);
			
			regionTable.g(strings[24]);
			
			regionIdCol = regionTable.a(strings[24], DataType.Int);
			regionMinCol = regionTable.a(strings[12], DataType.Int);
			regionMaxCol = regionTable.a(strings[20], DataType.Int);
			regionLimitCol = regionTable.a(strings[4], DataType.Int);
			regionStepCol = regionTable.a(strings[7], DataType.Float);
			
			segmentTable.g(strings[8]);
			
			segmentIdCol = segmentTable.a(strings[24], DataType.Int);
			segmentStartCol = segmentTable.a(strings[12], DataType.Int);
			segmentEndCol = segmentTable.a(strings[20], DataType.Int);
			segmentCountCol = segmentTable.a(strings[4], DataType.Int);
			segmentStepCol = segmentTable.a(strings[7], DataType.Float);
			
			// Create the output data table
			
			outputTable.g(strings[16]);
			
			outputTimeCol = outputTable.a(strings[23], DataType.Int);
			outputGroupCol = outputTable.a(strings[5], DataType.Int);
			outputCountCol = outputTable.a(strings[18], DataType.Int);
			
			outputXCol = outputTable.a(strings[14], DataType.Int);
			outputYCol = outputTable.a(strings[3], DataType.Int);
			outputValueCol = outputTable.a(strings[2], DataType.Float);
			
			// Create the data writer
			
			dataPath = FileUtils.a(baseName, strings[1]);
			tableWriter = new ConfigSource(dataPath, strings[16], outputTable, 8);
			
			// Create the sample-grid helper tables
			
			gridTable.g(strings[11]);
			
			gridSeqCol = gridTable.a(strings[18], DataType.Int);
			gridPosCol = gridTable.a(strings[6], DataType.Int);
			gridIdCol = gridTable.a(strings[9], DataType.Int);
			gridFlagCol = gridTable.a(strings[0], DataType.Int);
			
			gridLatCol = gridTable.a(strings[10], DataType.Double);
			gridLonCol = gridTable.a(strings[21], DataType.Double);
			gridAltCol = gridTable.a(strings[15], DataType.Double);
			
			sampleTable.g(strings[22]);
			
			sampleSeqCol = sampleTable.a(strings[5], DataType.Int);
			samplePosCol = sampleTable.a(strings[6], DataType.Int);
			sampleIdCol = sampleTable.a(strings[9], DataType.Int);
			sampleFlagCol = sampleTable.a(strings[0], DataType.Int);
			
			sampleLatCol = sampleTable.a(strings[10], DataType.Double);
			sampleLonCol = sampleTable.a(strings[21], DataType.Double);
			sampleAltCol = sampleTable.a(strings[15], DataType.Double);
		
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
			if (!Config5.a(strings[40])) {
				this.errorMessage = strings[38];
				failed = true;
				return false;
			}

			sourceName = Config5.b(strings[40]);
						
			if (!FileUtils.e(sourceName)) {
				this.errorMessage = strings[41];
				failed = true;
				return false;
			}
			
			baseName = sourceName + "" + suffix;

			if (FileUtils.e(baseName)) {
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

			if (!Config5.a(strings[43])) {
				this.errorMessage = strings[64];
				failed = true;
				return false;
			}

			format = Config5.b(strings[43]);
			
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

			if (!Config5.a(strings[27])) {
				this.errorMessage = strings[28];
				failed = true;
				return false;
			}

			scaleText = Config5.b(strings[27]);
			
			if (!scaleText.equalsIgnoreCase(strings[29])) scaleText = strings[26];
			
			double scale = ColumnNames.a(scaleText);
			
			// Apply the scale to the output coordinate transformation

			transformer.b(scale, scale);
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

			if (!Config5.a(strings[61])) {
				this.errorMessage = strings[59];
				failed = true;
				return false;
			}

			inputPath = Config5.b(strings[61]);

			if (!FileUtils.f(inputPath)) {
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

			if (!Config5.a(strings[37])) {
				this.errorMessage = strings[35];
				failed = true;
				return false;
			}

			suffix = Config5.b(strings[37]);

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
		ProgressListener2 listener
		)
	// Creates a DataStore from a given input file
	// Returns 'true' if successful
	{		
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
			
			String gridPath = FileUtils.a(FileUtils.a(baseName, strings[58]), strings[45]);
			
			segmentTable.f(baseName);
			regionTable.f(baseName);
			firstTable.f(baseName);
			namedTable.f(baseName);
			
			sampleTable.f(gridPath);
			gridTable.f(gridPath);
			
			// Save all master data tables to a DataStore

			DataStore store = Config7.a(false, baseName + "" + strings[44]);
		
			store.a(segmentTable);
			store.a(segmentTable, 0);
			
			store.a(regionTable);
			store.a(regionTable, 0);

			store.a(firstTable);
			store.a(firstTable, 0);
			
			store.a(namedTable);
			store.a(namedTable, 0);
			
			// Save the grid tables to a DataStore
			
			DataStore storeGrid = Config7.a(false, gridPath + "" + strings[56]);
			
			long mark1 = System.currentTimeMillis();
		
			storeGrid.a(sampleTable);
			storeGrid.a(sampleTable, 0);
			
			storeGrid.a(gridTable);
			storeGrid.a(gridTable, 0);
			
			long mark2 = System.currentTimeMillis();
			
			System.out.println(strings[42] + Long.toString(mark2 - mark1));
		
			// Build the output table and write its contents to a DataStore

			generate(listener);
			
			// Save the coordinate transformation
			
			String controlName = baseName + "" + strings[54];
			
			transformer.a(controlName);

			// Create a DataStore control file
			
			Column col = new Column();
			
			String fileDate = new Date().toString();
			
			col.a(strings[27], scaleText);
			col.a(strings[43], format);
			col.a(strings[47], false);
			col.a(strings[48], true);
			col.a(strings[50], true);
			col.a(strings[49], sampleTable.i());
			col.a(strings[51], gridTable.i());
			col.a(strings[46], emittedCount);
			col.a(strings[57], strings[52]);
			col.a(strings[53], fileDate);
			
			String nameTable = baseName + "" + strings[55];
			
			col.p(nameTable);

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
		)
	{
		try
		{
			if (!firstIndex.c(sequence1, position1)) return;
			if (!secondIndex.c(sequence2, position2)) return;
			
			int s1 = firstIndex.a(sequence1, position1);
			int s2 = secondIndex.a(sequence2, position2);
			
			int groupId = sampleTable.d(s1, sampleSeqCol);
			int subgroupId = gridTable.d(s2, gridSeqCol);
			
			double lat1 = sampleTable.f(s1, sampleLatCol);
			double lon1 = sampleTable.f(s1, sampleLonCol);
			
			double lat2 = gridTable.f(s2, gridLatCol);
			double lon2 = gridTable.f(s2, gridLonCol);
			
			transformer.d((lat1 + lat2) * 0.5, (lon1 + lon2) * 0.5);
			
			int xx = transformer.P;
			int yy = transformer.Q;
		
			// Emit a point to the output table
			
			sequenceNo++;
			emittedCount++;
			
			int row = outputTable.j();
			
			try
			{
				outputTable.a(row, outputTimeCol, sequenceNo);
				outputTable.a(row, outputGroupCol, groupId);
				
				outputTable.a(row, outputCountCol, subgroupId);
				outputTable.a(row, outputXCol, xx);
				
				outputTable.a(row, outputYCol, yy);
				outputTable.a(row, outputValueCol, (float)(-9999.0f));
				
				// Check for a full buffer
				
				if (outputTable.i() <= 5000) return;
				
				// Write the buffered data to disk
	
				tableWriter.a(outputTable);
				outputTable.a(false);
			}
			
			catch (Exception ex)
			{
				throw ex;
			}
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	protected void generate(
		ProgressListener2 listener
		)
	{
		// Iterate over the sample segments

		boolean stopped = Flags.g;
	
		try
		{
			listener.setTitle(strings[65]);
			
			sequenceNo = 999;
			emittedCount = 0;
			
			int row = 0;
			
			while (row < sampleTable.i())
			{
				int id1 = sampleTable.d(row, sampleIdCol);
				int pos1 = sampleTable.d(row, samplePosCol);
			
				firstIndex.a(new Integer(row), id1, pos1);
				
				row++;
				
				if (stopped) break;
			}
			
			row = 0;

			while (row < gridTable.i())
			{
				int id2 = gridTable.d(row, gridIdCol);
				int pos2 = gridTable.d(row, gridPosCol);
			
				secondIndex.a(new Integer(row), id2, pos2);
				
				row++;
				
				if (stopped) break;
			}
			
			row = 0;
			
			while (row < segmentTable.i())
			{
				listener.setProgress(100.0 * row / segmentTable.i());
				
				int segId = segmentTable.d(row, segmentIdCol);
				
				int num1 = segmentTable.d(row, segmentStartCol);
				int num2 = segmentTable.d(row, segmentEndCol);
				int total = segmentTable.d(row, segmentCountCol);
			
				int sampleStep = Math.max(Math.round(segmentTable.e(row, segmentStepCol)), 1);
			
				int row2 = 0;
			
				while (row2 < regionTable.i())
				{
					// Iterate the second rows for the current first only
				
					int regId = regionTable.d(row2, regionIdCol);
					
					if (regId == segId)
					{
						int seq = regionTable.d(row2, regionMinCol);
						
						int minId = regionTable.d(row2, regionMaxCol);
						int maxId = regionTable.d(row2, regionLimitCol);
						
						int gridStep = Math.max(Math.round(regionTable.e(row2, regionStepCol)), 1);
					
						// Iterate first coordinates in steps
					
						int pos = num2;
					
						while (pos <= total)
						{
							// Create individual tuples for each second row
						
							int pos2 = minId;
						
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
				if (outputTable.i() > 0)
				{
					tableWriter.a(outputTable);
					outputTable.a(false);
				}
			}
			
			catch (Exception ex)
			{
				throw ex;
			}
			
			// Close the table writer
			
			tableWriter.c((Logger) null);
			tableWriter = null;
			
			listener.setTitle(strings[66]);
			
			// Hand the output path to the exporter

			new Exporter2(dataPath);
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	protected void loadData(
		ProgressListener2 listener
		)
	{
		// Read the input file line by line
		
		boolean stopped = Flags.g;
		
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(inputPath));
			
			String inputText = reader.readLine();
			
			int tag = -9999;
			int segmentId = -9999;
			int serial = 999;
			int serial2 = 999;
			
			while (inputText != null && !this.cancelled)
			{
				ArrayList<String> parts = TextUtils.splitTokens(inputText);

				// Process the current line based on field values
				
				try
				{
					if (parts.size() >= 6 && ((String)parts.get(0)).equalsIgnoreCase(strings[13]))
					{
						int row = Integer.parseInt(parts.get(1));
						int col = Integer.parseInt(parts.get(2));
						int band = Integer.parseInt(parts.get(3));
						float value = Float.parseFloat(parts.get(4));
						int flags = Integer.parseInt(parts.get(5));
						
						// Append values to the current record
						
						int rec = firstTable.j();
			
						firstTable.a(rec, firstIdCol, row);
						firstTable.a(rec, firstXCol, col);
						firstTable.a(rec, firstYCol, band);
						firstTable.a(rec, firstWeightCol, value);
						firstTable.a(rec, firstKindCol, flags);
					}
					
					if (parts.size() >= 7 && ((String)parts.get(0)).equalsIgnoreCase(strings[19]))
					{
						int row = Integer.parseInt(parts.get(1));
						int col = Integer.parseInt(parts.get(2));
						int band = Integer.parseInt(parts.get(3));
						float value = Float.parseFloat(parts.get(4));
						int flags = Integer.parseInt(parts.get(5));
						String label = parts.get(6);
						
						// Append values to the current record
						
						int rec = namedTable.j();
			
						namedTable.a(rec, namedIdCol, row);
						namedTable.a(rec, namedXCol, col);
						namedTable.a(rec, namedYCol, band);
						namedTable.a(rec, namedWeightCol, value);
						namedTable.a(rec, namedKindCol, flags);
						namedTable.a(rec, namedLabelCol, label);
					}
				
					// Record the tag number
					
					if (parts.size() >= 2 && ((String)parts.get(0)).equalsIgnoreCase(strings[8]))
					{
						segmentId = Integer.parseInt(parts.get(1));
					}
				
					// Record the first segment end posts
				
					if (parts.size() >= 5 && ((String)parts.get(0)).equalsIgnoreCase(strings[31]))
					{
						int pos1 = Integer.parseInt(parts.get(1));
						int pos2 = Integer.parseInt(parts.get(2));
						int totalPts = Integer.parseInt(parts.get(3));
						
						float stepSize = Float.parseFloat(parts.get(4));
					
						int row = segmentTable.j();
				
						segmentTable.a(row, segmentIdCol, segmentId);
						segmentTable.a(row, segmentStartCol, pos1);
						segmentTable.a(row, segmentEndCol, pos2);
						segmentTable.a(row, segmentCountCol, totalPts);
						segmentTable.a(row, segmentStepCol, stepSize);
					}
					
					// Set the tag value for the second segment
				
					if (parts.size() >= 2 && ((String)parts.get(0)).equalsIgnoreCase(strings[24]))
					{
						tag = Integer.parseInt(parts.get(1));
					}
				
					// Record the second segment end posts
				
					if (parts.size() >= 5 && ((String)parts.get(0)).equalsIgnoreCase(strings[32]))
					{
						int startId = Integer.parseInt(parts.get(1));
						int endId = Integer.parseInt(parts.get(2));
						int countPts = Integer.parseInt(parts.get(3));
						
						float pointStep = Float.parseFloat(parts.get(4));
					
						int row = regionTable.j();
				
						regionTable.a(row, regionIdCol, tag);
						regionTable.a(row, regionMinCol, startId);
						regionTable.a(row, regionMaxCol, endId);
						regionTable.a(row, regionLimitCol, countPts);
						regionTable.a(row, regionStepCol, pointStep);
					}
					
					// Set the ground coordinates for the current tuple
				
					if (parts.size() >= 10 && ((String)parts.get(0)).equalsIgnoreCase(strings[33]))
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
					
							double lat3 = lat1 + latDelta * (id2 - segmentId2);
							double lon3 = lon1 + lonDelta * (id2 - segmentId2);
						
							// Append values to the current grid table record
						
							int rec = gridTable.j();
	
							gridTable.a(rec, gridSeqCol, serial2);
							gridTable.a(rec, gridPosCol, id2);
							gridTable.a(rec, gridIdCol, segmentId1);
							gridTable.a(rec, gridFlagCol, 1);
							gridTable.a(rec, gridLatCol, lat3);
							gridTable.a(rec, gridLonCol, lon3);
							gridTable.a(rec, gridAltCol, alt1);
						
							gridIndex++;
						
							if (stopped) break;
						}
					}
					
					if (parts.size() >= 10 && ((String)parts.get(0)).equalsIgnoreCase(strings[34]))
					{
						int seqNum = Integer.parseInt(parts.get(1));
						int segmentStart = Integer.parseInt(parts.get(2));
						int segmentEnd = Integer.parseInt(parts.get(3));
						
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
						int index = 0;
					
						while (index < totalSamples)
						{
							serial++;
						
							int id1 = segmentStart + index * sampleStep;
					
							double lat3 = lat1 + latDelta * (id1 - segmentStart);
							double lon3 = lon1 + lonDelta * (id1 - segmentStart);
						
							// Append values to the current sample table record
						
							int rec = sampleTable.j();
	
							sampleTable.a(rec, sampleSeqCol, serial);
							sampleTable.a(rec, samplePosCol, id1);
							sampleTable.a(rec, sampleIdCol, seqNum);
							sampleTable.a(rec, sampleFlagCol, 1);
							sampleTable.a(rec, sampleLatCol, lat3);
							sampleTable.a(rec, sampleLonCol, lon3);
							sampleTable.a(rec, sampleAltCol, alt1);
						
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
			
				if (stopped) break;
			}
		
			reader.close();
		}
		
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
}
