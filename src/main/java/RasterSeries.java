import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class RasterSeries {

	
	// ------------------------------------------------------------------------
	protected boolean loaded = false;
	protected String basePath;
	protected PointLayer primary;
	protected PointLayer grid;
	protected String filePrefix;
	protected SettingsFile properties = new SettingsFile();        // read-only settings from file
	
	protected int rowCount;            // #rows per raster
	protected int valueCount;          // #value columns per row
	protected int columnCount;         // #total columns per row
		
	protected float baseOffset;
	protected float scaleFactor;


	// strings are stored XOR-encoded and decoded on class load
	private final static String[] strings;

	static {
		String[] encoded = new String[] {
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", "", "",
				"", "", "", ""
				};
		strings = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n=0; n<chars.length; n++) {
			int key;
			switch (n % 5) {
				case 0: key = 87; break;
				case 1: key = 91; break;
				case 2: key = 124; break;
				case 3: key = 109; break;
				default: key = 46; break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}

	// ------------------------------------------------------------------------
	public boolean isLoaded() {
		return loaded;
	}

	
	// ------------------------------------------------------------------------
	public void load(String path) {		
		try {
			loaded = false;				
			this.basePath = path;
			this.filePrefix = basePath  + strings[12];
			String name = basePath + strings[17];            
			primary = new PointLayer(name);
			name = basePath + strings[18];
			grid = new PointLayer(name); 
			name = basePath + strings[16];
			properties.load(name);  // read-only settings from file
			scaleFactor = (float)properties.getDouble(strings[15]);
			baseOffset = (float)properties.getDouble(strings[14]);
			rowCount = properties.getInt(strings[13]);
			valueCount = properties.getInt(strings[11]);
			columnCount = properties.getInt(strings[10]);
	
			loaded = true;	
		}catch(Exception ex){ErrorLogger.log(ex);}
	}

	
	// ------------------------------------------------------------------------
	public int appendPoints(int colIdx, PointLayer pts, int filenum) {		
		try {	
			boolean debug = DebugFlags.enabled;
			if (!loaded) return 0;
		
			// check if given raster file exists
			String name = filePrefix + Integer.toString(filenum) + strings[7];               // name of requested data file
			if (FileUtils.exists(name) == false) return 0;
		
			// read raw float values from binary file
			int dataByteCount = rowCount*4*this.columnCount;       // bytes to read from store
			ByteBuffer dataBytes = BufferFactory.allocate(1, dataByteCount);
			RandomAccessFile raf = new RandomAccessFile(name, strings[3]);  // open binary raster
			raf.read(dataBytes.array(), 0, dataByteCount);                 // read raster data
			raf.close();
			
			// add all points with a value above 1 to the layer
			int count = 0;             // number of added points			
			for (int idx=0; idx<rowCount; idx++) {
				try{
				int valueIdx = 4*idx*this.columnCount + 4*(2+colIdx);      // index of current grid position		
				double xPos = grid.getX(filenum, idx + getGridOffset());
				double yPos = grid.getY(filenum, idx + getGridOffset());
				float value = dataBytes.getFloat(valueIdx);
				if (value > 1.0f) {
					pts.addPoint(xPos, yPos, value, 1.0f);
					count++;
				}
				}catch(Exception e){throw e;}
				if(debug) break;
			}			
			return count;
		}catch(Exception ex){ErrorLogger.log(ex);}
		return 0;
	}

	
	// ------------------------------------------------------------------------
	public PointLayer buildLayer(int colIdx) {		
		try {
			boolean debug = DebugFlags.enabled;
			// create empty point layer
			PointLayer pts = AppContext2.getInstance().createPointLayer();
			pts.beginEdit(); 

			// append points from raster series			
			int count = 0;             // number of added points			
			for(int i=getFirstIndex(); i<=getLastIndex(); i++){
				count += appendPoints(colIdx, pts, i);
				if(debug) break;
			}
			
			// check if empty
			if (count<1) return null;
			
			// finalise point layer and return
			pts.setType(4);
			pts.endEdit(); 
			return pts;
		}catch(Exception ex){ErrorLogger.log(ex);}
		return null;
	}

	
	// ------------------------------------------------------------------------
	public void writeColumns(DataSet series, int filenum) {
		try {
			boolean debug = DebugFlags.enabled;
			if (!loaded) return;
		
			// check if given raster file exists
			String name = filePrefix + Integer.toString(filenum) + strings[7];               // name of requested data file
			if (FileUtils.exists(name) == false) return;
		
			// read raw float values from binary file
			int dataByteCount = rowCount*4*this.columnCount;       // bytes to read from store
			ByteBuffer dataBytes = BufferFactory.allocate(0, dataByteCount);
			RandomAccessFile raf = new RandomAccessFile(name, strings[3]);  // open binary raster
			raf.read(dataBytes.array(), 0, dataByteCount);                 // read raster data
			raf.close();
			
			// determine column idxs of dependent input variables in data table
			final int dependentCount = 4;
			final int columnCount = 2 + dependentCount;
			int[] dataCols = new int[columnCount];
			dataCols[0] = series.getSchema().addColumn(
					strings[2], strings[6], DataType.Double);
			dataCols[1] = series.getSchema().addColumn(
					strings[2], strings[5], DataType.Double);
			for (int col = 0; col<dependentCount; col++) {		
				String varName = ColumnNames.get(col+1);
				dataCols[col + 2] = series.getSchema().addColumn(
						strings[2], varName, DataType.Double);
				if(debug) break;
			}
			
			
			// iterate all points in the current group
			CellWriter pt;
			for (int idx=0; idx<rowCount; idx++) {
				pt = series.getRow(idx).getValues();	
				
				// get array index for column idx in binary raster
				int dataIdx = 4*this.columnCount*idx;      // index of current grid position
				
				// copy table values into the binary raster
				for (int col=2; col<columnCount; col++) {
					dataBytes.putFloat(dataIdx + col*4,
							pt.getFloat(dataCols[col]));
					if(debug) break;
				}
				if(debug) break;
			}
			
			
			RandomAccessFile raf2 = new RandomAccessFile(name, strings[3]);  // open binary raster
			raf2.write(dataBytes.array(), 0, dataByteCount);
			raf2.close();
			}catch(Exception ex){ErrorLogger.log(ex);}
	}

	
	// ------------------------------------------------------------------------
	public float meanAbsolute(float[] values) {
		float result = 0.0f;
		try {
			boolean debug = DebugFlags.enabled;
			for(int i=0; i<values.length; i++){
				result += Math.abs(values[i]);
				if(debug) break;
			}
					
			result /= values.length;
			}catch(Exception ex){ErrorLogger.log(ex);}
		return result;
	}

	
	// ------------------------------------------------------------------------
	public void invalidateSeries(int colIdx) {
		try{
		boolean debug = DebugFlags.enabled;
		for(int i=getFirstIndex(); i<=getLastIndex(); i++){
			markInvalid(colIdx, i);
			if(debug) break;
		}
		}catch(Exception ex){ErrorLogger.log(ex);}
	}
	
	
	// ------------------------------------------------------------------------
	public void markInvalid(int colIdx, int filenum) {
		try {
			boolean debug = DebugFlags.enabled;
			if (!loaded) return;
		
			// check if given raster file exists
			String name = filePrefix + Integer.toString(filenum) + strings[7];               // name of requested data file
			if (FileUtils.exists(name) == false) 
				return;
		
			// read raw float values from binary file
			int dataByteCount = rowCount*4*this.columnCount;       // bytes to read from store
			ByteBuffer dataBytes = BufferFactory.allocate(1, dataByteCount);
			RandomAccessFile raf = new RandomAccessFile(name, strings[3]);  // open binary raster
			raf.read(dataBytes.array(), 0, dataByteCount);                 // read raster data
			raf.close();
			
			
			// iterate all points in the current group					
			for (int idx=0; idx<rowCount; idx++) {					
				int dataIdx = 4*idx*this.columnCount;              // byte idx in data
				dataBytes.putFloat(dataIdx + 4*(2+colIdx), -9999.0f);
				if(debug) break;
			}
			
			
			RandomAccessFile raf2 = new RandomAccessFile(name, strings[3]);  // open binary raster
			raf2.write(dataBytes.array(), 0, dataByteCount);
			raf2.close();
		}catch(Exception ex){ErrorLogger.log(ex);}
	}


	// ------------------------------------------------------------------------
	public DataSet buildTable(int filenum) {
		try {
			boolean debug = DebugFlags.enabled;
			DataSet table = new DataSet();
			if (!loaded) return table;
			
			// check if given raster file exists
			String valueName = filePrefix + Integer.toString(filenum) + strings[9];            // name of requested value file
			String dataName = filePrefix + Integer.toString(filenum) + strings[7];               // name of requested data file
			if (FileUtils.exists(valueName) == false) return table;
			if (FileUtils.exists(dataName) == false) return table;
		
			// read raw float values from binary files
			int valueByteCount = rowCount*4*valueCount;            // bytes to read from store
			int dataByteCount = rowCount*4*this.columnCount;       // bytes to read from store
			ByteBuffer valueBytes = BufferFactory.allocate(0, valueByteCount);
			ByteBuffer dataBytes = BufferFactory.allocate(1, dataByteCount);
			RandomAccessFile raf = new RandomAccessFile(valueName, strings[3]);  // open binary raster
			raf.read(valueBytes.array(), 0, valueByteCount);                 // read raster data
			raf.close();
			raf = new RandomAccessFile(dataName, strings[3]);  // open binary raster
			raf.read(dataBytes.array(), 0, dataByteCount);                 // read raster data
			raf.close();
			
			
			// fill new data table from binary raster file
			float[] rowValues = new float[valueCount];
			int idxFile = table.getSchema().addColumn(
					strings[2], strings[0], DataType.Int);
			int idxRow = table.getSchema().addColumn(
					strings[2], strings[1], DataType.Int);
			int idxX = table.getSchema().addColumn(
					strings[2], strings[8], DataType.Double);
			int idxY = table.getSchema().addColumn(
					strings[2], strings[4], DataType.Double);
			
			// determine column idxs of dependent input variables in data table
			final int dependentCount = 4;
			final int columnCount = 2 + dependentCount;
			int[] dataCols = new int[columnCount];
			dataCols[0] = table.getSchema().addColumn(
					strings[2], strings[6], DataType.Double);
			dataCols[1] = table.getSchema().addColumn(
					strings[2], strings[5], DataType.Double);
			for (int col = 0; col<dependentCount; col++) {		
				String varName = ColumnNames.get(col+1);
				dataCols[col + 2] = table.getSchema().addColumn(
						strings[2], varName, DataType.Double);
				if(debug) break;
			}
			
			
			float minVal = Float.MAX_VALUE, maxVal = Float.MIN_VALUE;
			DataRow row;                                   // current row		
			CellWriter pt;
			for (int idx=0; idx<rowCount; idx++) {
				// create new data record and store in dataTab
				row = table.addRow();
				pt = row.getValues();
				
				// fill row header
				pt.setInt(idxFile, filenum);
				pt.setInt(idxRow, idx + getGridOffset());
				double x = grid.getX(filenum, idx + getGridOffset());
				double y = grid.getY(filenum, idx + getGridOffset());
				pt.setDouble(idxX, x);
				pt.setDouble(idxY, y);
				
				// get array index for column idx in binary raster
				int dataIdx = 4*valueCount*idx;       // index of current grid position
				
				// fill data row with values from binary raster
				for (int col=0; col<valueCount; col++) {
					rowValues[col] = valueBytes.getFloat(dataIdx + col*4);				
					if(debug) break;
				}
				
				// get array index for column idx in binary raster
				dataIdx = 4*this.columnCount*idx;      // index of current grid position
				
				// fill data row with values from binary raster
				for (int col=0; col<columnCount; col++) {
					float v = dataBytes.getFloat(dataIdx + col*4);
					pt.setDouble(dataCols[col], v);					
					if(debug) break;
				}
				
				// mean absolute value of the series
				float mean = meanAbsolute(rowValues);
				minVal = Math.min(minVal, mean);
				maxVal = Math.max(maxVal, mean);
				
				// append series property object to data row
				row.getSamples().setSamples(rowValues, valueCount);
				row.getSamples().setSampleInterval(scaleFactor);
				row.getSamples().setStartTime(baseOffset);
				if(debug) break;
			}
			
			table.getStyle().addSeries(ColumnNames.get(1), Color.black, 5, MarkerShape.FilledSquare);
			table.getStyle().addSeries(ColumnNames.get(2), Color.magenta, 5, MarkerShape.FilledSquare);
			table.getStyle().addSeries(ColumnNames.get(3), Color.cyan, 5, MarkerShape.FilledSquare);
			table.getStyle().addSeries(ColumnNames.get(4), Color.black, 5, MarkerShape.FilledSquare);
			
			// return created table			
			return table;
		}catch(Exception ex){ErrorLogger.log(ex);}
		return null;
	}

	
	// ------------------------------------------------------------------------
	public int getGridOffset() {return grid.getOffset();}
	
	
	// ------------------------------------------------------------------------
	public int getFirstIndex() {return grid.getFirstIndex();}
	
	
	// ------------------------------------------------------------------------
	public int getLastIndex() {return grid.getLastIndex();}
	
	
	// ------------------------------------------------------------------------
	public PointLayer getGrid() {return grid;}

	
}
