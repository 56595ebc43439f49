/*
 * Exports the application's current table to a space separated text file. Each row whose filter
 * column is false produces a header line holding its time, x, y, z and two optional columns. That
 * time's segment is then loaded into one reused DataSet, and one line is written for each segment
 * point with its id, position and trend value. When includeTrend is set, applyTrend first rewrites
 * the trend column of every segment point, using two TrendSeries built from the three limits and
 * from center and offset. outputPath must be set before run is called, and any exception in run
 * ends the export with failed set and errorMessage taken from the exception.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

// Exporter that writes data as a simple space separated text file
public class TrendExporter extends Task
{
	// filename to use for export
	public String outputPath;
	
	// whether to add trend result to output
	public boolean includeTrend=false;
	
	// trend limits
	public double lowLimit=3000, midLimit=6000, highLimit=8000;
	
	// fixed center and offset of falloff
	public double center=0, offset=-600;
	
	// curves used for calculations
	protected TrendSeries leftSeries=new TrendSeries(), rightSeries=new TrendSeries();
	
	// setup defaults
	public TrendExporter() {
		boolean state=FlowSwitch.enabled;
		active=true;
		name=strings[0];
		modal=false; bufferSize=512;
		if (AppContext2.modeFlag) { FlowSwitch.enabled=!state; }
	}
	
	// nothing to reset
	@Override
	protected void reset() { 		
	}
	
	// apply current trendline to a segment dataset
	protected void applyTrend(DataSet dataSet)
	{
		boolean state=FlowSwitch.enabled;
		try {
			// load the series into each curve
			leftSeries.order=2;
			// Both series get the same order and the same three limits on every call, so changes
			// to the limit fields take effect on the next segment.
			leftSeries.limits[0]=lowLimit;
			leftSeries.limits[1]=midLimit;
			leftSeries.limits[2]=highLimit;
			
			rightSeries.order=2;
			rightSeries.limits[0]=lowLimit;
			rightSeries.limits[1]=midLimit;
			rightSeries.limits[2]=highLimit;
			
			// look up the columns used
			dataSet.getSchema().indexOf(strings[3], strings[11]);
			int rLeft=dataSet.getSchema().indexOf(strings[3], strings[12]);
			
			dataSet.getSchema().indexOf(strings[17], strings[11]);
			int rRight=dataSet.getSchema().indexOf(strings[17], strings[12]);
			
			// The trend column is written here and later read back by run for output; rLimit gives
			// the per-point level that the three candidates are scaled by.
			int rTrend=dataSet.getSchema().indexOf(strings[5], strings[14]);
			
			int rLimit=dataSet.getSchema().indexOf(strings[5], strings[16]);
			
			// compute the trend for each point
			for (int i=0; i<dataSet.getRowCount(); i++) {
				// get the point values
				CellWriter p=dataSet.getRow(i).getValues();
				
				// read the level
				float level=(float) p.getDouble(rLimit);				
				
				// calculate left side trend
				leftSeries.values[0]=p.getDouble(rRight)-center;
				// With the defaults center=0 and offset=-600 this is 600, the same for every
				// point; only values[0] changes from row to row.
				leftSeries.values[1]=center-offset;
				
				float leftA=(float) leftSeries.term(1);
				float leftB=(float) leftSeries.term(2);
				
				// right side trend
				rightSeries.values[0]=p.getDouble(rLeft)-center;
				rightSeries.values[1]=center-offset;
				
				float rightA=(float) rightSeries.term(1);
				float rightB=(float) rightSeries.term(2);
				
				// calculate the three candidate trends
				float trendC=1000*level/(float) lowLimit;
				float trendI=1000*level/(float) midLimit+leftA+rightA;
				float trendD=1000*level/(float) highLimit+leftB+rightB;
				
				// store the minimum of all three
				p.setDouble(rTrend, Math.min(Math.min(trendC, trendI), trendD));
				
				if (state) { break; }
			}
		} catch(Exception err) {
			// Errors are only logged, so a failure partway leaves earlier rows updated and the
			// rest with their loaded trend values.
			ErrorLogger.log(err);
		}
	}
	
	// export the current table to a text file
	@Override
	public boolean run(TaskProgressListener progress) {
		boolean state=FlowSwitch.enabled;
		try {
			// get the current context
			Settings.getString(strings[15], strings[5]);
			AppContext2 appCtx=AppContext2.getInstance();
			
			// grab the current data table
			DataTable tbl=appCtx.getTable();
			int rTime=tbl.getColumnIndex(strings[2]);
			int rFilter=tbl.getColumnIndex(strings[11]);
			
			int rX=tbl.getColumnIndex(strings[10]);
			int rY=tbl.getColumnIndex(strings[13]);
			int rZ=tbl.getColumnIndex(strings[12]);

			// find the optional columns
			int rDiffA=-9999;
			int rDiffB=-9999;
			
			if (tbl.hasColumn(strings[4]))
				rDiffA=tbl.getColumnIndex(strings[4]);
			
			if (tbl.hasColumn(strings[6]))
				rDiffB=tbl.getColumnIndex(strings[6]);
			
			// These totals are declared but never added to.
			double totalA=0, totalB=0;
			
			// dataset used for single point calcs
			DataSet tpdData=new DataSet();
			
			// open the output file as a writer
			BufferedWriter writer=new BufferedWriter(new FileWriter(outputPath));
			
			// walk each row that is not flagged
			for (int i=0; i<tbl.getRowCount(); i++) {
				// Rows whose filter column is true are skipped entirely, writing neither a header
				// nor segment lines, though progress is still reported for them.
				if (!tbl.getBool(i, rFilter)) {
					// grab the selected time from the table
					int time=tbl.getInt(i, rTime);
					
					// load the segment data for this time
					try {
						tpdData.clear(false);
						appCtx.loadSegment(tpdData, time, false);
						
						// Without includeTrend the trend column is written exactly as loadSegment
						// left it.
						if (includeTrend) {
							applyTrend(tpdData);
						}
					} catch(Exception err) {
						throw err;
					}
					
					// write the header
					try {
						writer.write(strings[9]);
						
						// write the time value
						writer.write(Integer.toString(time)+" ");						
							
						// write the point columns
						writer.write(tbl.getText(i, rX)+" ");
						writer.write(tbl.getText(i, rY)+" ");
						writer.write(tbl.getText(i, rZ)+" ");
						
						// optional columns, placeholder when missing
						if (rDiffA>=0) {
							writer.write(tbl.getText(i, rDiffA)+" ");
						} else {
							writer.write(strings[7]);
						}
						
						if (rDiffB>=0) {
							writer.write(tbl.getText(i, rDiffB)+" ");
						} else {
							writer.write(strings[7]);
						}
					} catch(Exception err) {
						throw err;
					}
					
					// Every value above is followed by a space, so each header line ends with a
					// trailing space before the newline.
					writer.newLine();
					
					// write each row of the segment to file 
					tpdData.getSchema().indexOf(strings[3], strings[11]);
					
					// Column indices are looked up again from the schema of each freshly loaded
					// segment rather than once before the loop.
					int rID=tpdData.getSchema().indexOf(strings[3], strings[1]);
					int rX2=tpdData.getSchema().indexOf(strings[3], strings[10]);
					int rY2=tpdData.getSchema().indexOf(strings[3], strings[13]);
					int rZ2=tpdData.getSchema().indexOf(strings[3], strings[12]);
					
					int rTrend=tpdData.getSchema().indexOf(strings[5], strings[14]);
					
					for (int b=0; b<tpdData.getRowCount(); b++) {
						// get the current data row
						DataRow row=tpdData.getRow(b);
						
						// write the row prefix first
						writer.write(strings[8]);
						
						// point information
						int id=row.getValues().getInt(rID);

						writer.write(Integer.toString(id)+" ");
						writer.write(row.getValues().getString(rX2)+" ");
						writer.write(row.getValues().getString(rY2)+" ");
						writer.write(row.getValues().getString(rZ2)+" ");
						writer.write(row.getValues().getString(rTrend)+" ");

						writer.newLine();
						
						if (state) { break; }
					}
				}
				
				// update the progress
				progress.setProgress(100.0*i/tbl.getRowCount());
				
				// Setting i this high makes the loop condition fail on the next check for any
				// table with fewer rows, ending the export after the current row; the file is
				// still closed and run returns true.
				if (cancelled) { i=100000000; }
				
				if (state) { break; }
			}
			
			// close the output
			writer.close();
			
			return true;
		} catch(Exception err) {
			ErrorLogger.log(err);
			
			errorMessage=err.getMessage();
			failed=true;
			
			return false;
		}    
	}

	private static final String[] strings;

	static {
		// Builds the 18 entries of strings once at class load; decodeMode steps from -1 through
		// 16, filling index 0 first and then 1 to 17 in order, and the table is assigned only
		// after the last entry is stored.
		String[] decoded = new String[18];
		int decodeIndex = 0;
		String decodeBuffer = "";
		int decodeMode = -1;

		decode: while (true) {
			int currentMode = decodeMode;
			char[] charArray = decodeBuffer.toCharArray();
			int arrayLength = charArray.length;
			int charIndex = 0;
			int limit = arrayLength;
			int stage;
			if (arrayLength <= 1) {
				stage = 0;
			} else {
				stage = 1;
			}
			while (true) {
				if (stage == 0 && limit > 0) {
					int slot = charIndex;
					while (true) {
						char currentChar = charArray[slot];
						int xorKey;
						// The key for each character is picked by its position modulo 5 from five
						// fixed values, and the result is interned before it is stored.
						switch (charIndex % 5) {
							case 0: xorKey = 13; break;
							case 1: xorKey = 12; break;
							case 2: xorKey = 38; break;
							case 3: xorKey = 64; break;
							default: xorKey = 48; break;
						}
						charArray[slot] = (char) (currentChar ^ xorKey);
						charIndex++;
						if (limit != 0) {
							break;
						}
						slot = limit;
					}
					stage = 1;
					continue;
				}
				if (limit <= charIndex) {
					String resultStr = new String(charArray).intern();
					switch (currentMode) {
						case 0:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 2;
							decodeBuffer = "";
							decodeMode = 1;
							continue decode;
						case 1:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 3;
							decodeBuffer = "";
							decodeMode = 2;
							continue decode;
						case 2:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 4;
							decodeBuffer = "";
							decodeMode = 3;
							continue decode;
						case 3:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 5;
							decodeBuffer = "";
							decodeMode = 4;
							continue decode;
						case 4:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 6;
							decodeBuffer = "";
							decodeMode = 5;
							continue decode;
						case 5:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 7;
							decodeBuffer = "";
							decodeMode = 6;
							continue decode;
						case 6:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 8;
							decodeBuffer = "";
							decodeMode = 7;
							continue decode;
						case 7:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 9;
							decodeBuffer = "";
							decodeMode = 8;
							continue decode;
						case 8:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 10;
							decodeBuffer = "";
							decodeMode = 9;
							continue decode;
						case 9:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 11;
							decodeBuffer = "";
							decodeMode = 10;
							continue decode;
						case 10:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 12;
							decodeBuffer = "";
							decodeMode = 11;
							continue decode;
						case 11:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 13;
							decodeBuffer = "";
							decodeMode = 12;
							continue decode;
						case 12:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 14;
							decodeBuffer = "";
							decodeMode = 13;
							continue decode;
						case 13:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 15;
							decodeBuffer = "";
							decodeMode = 14;
							continue decode;
						case 14:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 16;
							decodeBuffer = "";
							decodeMode = 15;
							continue decode;
						case 15:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 17;
							decodeBuffer = "";
							decodeMode = 16;
							continue decode;
						case 16:
							decoded[decodeIndex] = resultStr;
							strings = decoded;
							break decode;
						default:
							decoded[decodeIndex] = resultStr;
							decodeIndex = 1;
							decodeBuffer = "";
							decodeMode = 0;
							continue decode;
					}
				}
				stage = 0;
			}
		}
	}
}
