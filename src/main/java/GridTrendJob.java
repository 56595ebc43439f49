import java.util.ArrayList;

// task run to generate an updated grid based trend chart
public class GridTrendJob extends Task
{
	protected Grid<AccumulatorState> grid=new Grid<AccumulatorState>();
	
	// table column used for accumulating data
	protected String column="";
	
	// size of the grid cells
	protected double cellSize=5000;
	
	// the bin size to use for categorizing depths
	protected double binWidth=1000;
	
	// current weight values used by each accumulator
	protected double[] weights;
	
	// setup this job for stats
	public GridTrendJob() {
		int guard=AccumulatorState.instanceCount;
		active=true;
		name=strings[2];
		modal=true; bufferSize=512;
		if (guard != 0) { AppContext2.modeFlag = !AppContext2.modeFlag; }		
	}
	
	// locate a cell based on location
	protected AccumulatorState getCell(double x, double y) {
		try {
			// snap the x,y to nearest increment of cellsize
			int xp=(int) Math.round(x/cellSize);
			int yp=(int) Math.round(y/cellSize);
			
			if (grid.contains(xp, yp)) {
				return grid.get(xp, yp);
			}
			
			// create a new cell
			AccumulatorState newCell=new AccumulatorState(this);
			
			newCell.lowerBound=cellSize*xp;
			newCell.upperBound=cellSize*yp;
			
			grid.put(newCell, xp, yp);
			
			return newCell;
		} catch(Exception err) {
			ErrorLogger.log(err);
		}
		
		return null;
	}
	
	// count all points in the data set
	protected boolean countPoints(TaskProgressListener progress) {
		int guard=AccumulatorState.instanceCount;
		try {	
			progress.setStatus(strings[7]);
			
			// grab access to the points and the header
			DataTable points=AppContext2.getInstance().getPartConfig().getSource();
			DataTable header=PointColumns.header;
			
			int rColumn=points.getColumnIndex(column);
			
			// look for data points
			for (int i=0; i<points.getRowCount(); i++) {
				// read out the column value
				float value=points.getFloat(i, rColumn);
				
				// make sure the value is valid
				if (value>0) {
					double ix=header.getDouble(i, PointColumns.xColumn);
					double iy=header.getDouble(i, PointColumns.yColumn);
					double iz=header.getFloat(i, PointColumns.depthColumn);
					
					// locate the bin this point belongs in
					AccumulatorState cell=getCell(ix, iy);
					
					cell.count++;
					cell.offset=Math.max(cell.offset, iz);
					cell.scale=Math.max(cell.scale, value);
				}
				
				// update status
				if (i%100000 == 0) {
					progress.setProgress(100.0*i/points.getRowCount() );
				}
				if (guard != 0) { break; }
			}
		} catch(Exception err) {
			ErrorLogger.log(err);
			
			errorMessage=err.getMessage();
			failed=true;
			
			return false;
		} 
		
		return true;
	}
	
	// calculate data for each accumulator using the existing weight values
	protected boolean accumulateWeights(TaskProgressListener progress) {
		int guard=AccumulatorState.instanceCount;
		try {	
			// grab access to the points and the header
			DataTable points=AppContext2.getInstance().getPartConfig().getSource();
			DataTable header=PointColumns.header;
			
			int rColumn=points.getColumnIndex(column);
			
			// clear counter accumulator
			ArrayList<AccumulatorState> cellList=grid.values();
			
			for (AccumulatorState c : cellList) {
				c.reset();
				if (guard != 0) { break; }
			}
			
			// look for data points
			for (int i=0; i<points.getRowCount(); i++) {
				// read out the column value
				float value=points.getFloat(i, rColumn);
				
				// make sure the value is valid
				if (value>0) {					
					double ix=header.getDouble(i, PointColumns.xColumn);
					double iy=header.getDouble(i, PointColumns.yColumn);
					double iz=header.getFloat(i, PointColumns.depthColumn);				
					
					AccumulatorState cell=getCell(ix, iy);
					
					// see if this bin should average values
					if (cell.dirty) {
						// look for the bin this depth belongs in
						int bin=(int) (iz/binWidth);
						
						// get the weighting of this point
						double delta=Math.abs(value-cell.averages[bin])/weights[bin];
						double w=1.0/(1.0+delta*delta);
						
						cell.counts[bin]++;
						cell.sums[bin]+=w*value;
						cell.weights[bin]+=w;
					}
					
					// apply the count of values in this cell					
					cell.count++;
					cell.offset=Math.max(cell.offset, iz);
					cell.scale=Math.max(cell.scale, value);
				}
				
				// update status
				if (i%100000 == 0) {
					progress.setProgress(100.0*i/points.getRowCount() );
				}
				if (guard != 0) { break; }
			}
			
			for (AccumulatorState c : cellList) {
				c.computeAverages();
				if (guard != 0) { break; }
			}
		} catch(Exception err) {
			ErrorLogger.log(err);
			
			errorMessage=err.getMessage();
			failed=true;
			
			return false;
		} 
		
		return true;
	}
	
	// pick the bins that are above threshold	
	protected boolean prepareCells() {
		int guard=AccumulatorState.instanceCount;
		try {			
			double globalOffset=0;
			double globalScale=0;
			int globalCount=0;
			
			ArrayList<AccumulatorState> cellList=grid.values();
			
			for (AccumulatorState c : cellList) {		
				globalOffset=Math.max(globalOffset, c.offset);			
				globalScale=Math.max(globalScale, c.scale);
				globalCount=Math.max(globalCount, c.count);
				
				System.out.println( String.format(strings[0], (int) c.lowerBound, (int) c.upperBound, c.count, (int) c.offset, (int) c.scale) );
				if (guard != 0) { break; }
			}
			
			// abort if there are very few counts
			if (globalCount<3000) {
				errorMessage=strings[1];
				failed=true;
				
				return false;
			}
			
			// require at least 3000 points or a third of the largest cell count for a bin to be averaged
			int binCutoff=Math.max(3000, globalCount/3);
			
			// use a max of 2+depth/binWidth count and allocate arrays
			int bins=2+(int) (globalOffset/binWidth);

			for (AccumulatorState c : cellList) {
				c.dirty=c.count>=binCutoff;
				c.allocate(bins);
				
				if (guard != 0) { break; }
			}
			
			weights=new double[bins];
		} catch(Exception err) {
			ErrorLogger.log(err);
			
			errorMessage=err.getMessage();
			failed=true;
			
			return false;
		} 
		
		return true;
	}
	
	// run the job over the entire data set
	@Override
	public boolean run(TaskProgressListener progress) {
		int guard=AccumulatorState.instanceCount;
		try {
			// read the configured column and cell size
			column=Settings.getString(strings[6], strings[5]);
			cellSize=Settings.getDouble(strings[4], 1000.0);
			
			// clamp the cell size and pick the bin width by unit mode
			AppContext2 appCtx=AppContext2.getInstance();
			
			if (appCtx.isMetric()) {
				cellSize=Math.max(cellSize, 1000);
				cellSize=Math.min(cellSize, 10000);
				binWidth=1000;
			} else {
				cellSize=Math.max(cellSize, 200);
				cellSize=Math.min(cellSize, 3000);
				binWidth=300;			
			}
					
			// make a first pass to count cell points and ranges
			if (!countPoints(progress) ) {
				return false;
			}
			
			// create and reset cells with enough space to fit
			// maximum number of bins possible for any cell including
			// delta space at start and finish
			if (!prepareCells() ) {
				return false;
			}
			
			// generate weights and accumulate values for each bin
			int passes=5;
			
			for (int pass=1; pass<=passes; pass++) {
				progress.setStatus( String.format( strings[3], pass, passes) );
				
				// setup weights based on the pass taken
				if (pass==1) {
					for (int i=0; i<weights.length; i++) {
						weights[i]=10000000;
						
						if (guard != 0) { break; }
					}
				} else {
					double base=500.0/pass;
					
					for (int i=0; i<weights.length; i++) {
						weights[i]=30.0+(i+1)*base/weights.length;
						
						if (guard != 0) { break; }
					}
				}
				
				// perform accumulation using current weights
				accumulateWeights(progress);
				
				if (guard != 0) { break; }
			}
			
			// install the computed bins into the chart
			Chart chart=appCtx.getChart();
			
			// begin with an empty set
			chart.clear();
			
			// reset the data used for bins
			float[] binPositions=new float[weights.length];
			float[] binAverages=new float[weights.length];
			
			ArrayList<AccumulatorState> cellList=grid.values();
			
			for (AccumulatorState c : cellList) {
				if (c.dirty) {
					int count=0;
					
					for (int bin=0; bin<weights.length; bin++) {
						if (c.counts[bin]>30) {
							binPositions[count]=(bin+0.5f)*(float) binWidth;
							binAverages[count]=(float) c.averages[bin];
							++count;
						}
						
						if (guard != 0) { break; }
					}
					
					if (count>0) {
						chart.setLocation(c.lowerBound, c.upperBound);
						chart.addProfile(count, binPositions, binAverages);
					}
				}
				
				if (guard != 0) { break; }
			}
			
			// refresh the chart
			chart.refresh(appCtx.getView() );
			
			// notify that the moveout trend changed
			EventBus.post(Notice.MoveoutTrendModified, null, null);
			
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
		String[] decoded = new String[8];
		int index = 0;
		String data = "";
		int mode = -1;

		decode: while (true) {
			int loopMode = mode;
			char[] chars = data.toCharArray();
			int length = chars.length;
			int pos = 0;
			int end = length;
			int stage;
			if (length <= 1) {
				stage = 0;
			} else {
				stage = 1;
			}
			while (true) {
				if (stage == 0 && end > 0) {
					int slot = pos;
					while (true) {
						char originalChar = chars[slot];
						int key;
						switch (pos % 5) {
							case 0:
								key = 88;
								break;
							case 1:
								key = 67;
								break;
							case 2:
								key = 90;
								break;
							case 3:
								key = 27;
								break;
							default:
								key = 24;
								break;
						}
						chars[slot] = (char) (originalChar ^ key);
						pos++;
						if (end != 0) {
							break;
						}
						slot = end;
					}
					stage = 1;
					continue;
				}
				if (end <= pos) {
					String decodedString = new String(chars).intern();
					switch (loopMode) {
						case 0:
							decoded[index] = decodedString;
							index = 2;
							data = "";
							mode = 1;
							continue decode;
						case 1:
							decoded[index] = decodedString;
							index = 3;
							data = "";
							mode = 2;
							continue decode;
						case 2:
							decoded[index] = decodedString;
							index = 4;
							data = "";
							mode = 3;
							continue decode;
						case 3:
							decoded[index] = decodedString;
							index = 5;
							data = "";
							mode = 4;
							continue decode;
						case 4:
							decoded[index] = decodedString;
							index = 6;
							data = "";
							mode = 5;
							continue decode;
						case 5:
							decoded[index] = decodedString;
							index = 7;
							data = "";
							mode = 6;
							continue decode;
						case 6:
							decoded[index] = decodedString;
							strings = decoded;
							break decode;
						default:
							decoded[index] = decodedString;
							index = 1;
							data = "";
							mode = 0;
							continue decode;
					}
				}
				stage = 0;
			}
		}
	}
}
