/*
 * Splits each link value in the project table into a value for its primary node plus a value for
 * its secondary node. Nodes are built from unflagged rows of the primary and secondary tables.
 * Each of five passes gathers, for every node, the weighted mean of the link value minus the other
 * end's current estimate. Each estimate then moves 40% toward that mean. The estimates are written
 * to targetColumn in both tables, which is registered before the views are refreshed. A nonzero
 * stopRequested ends every loop early.
 */
import java.util.ArrayList;

public class MeshSmoother extends Task {

	/**
	 * Assigned from the application context at the start of run.
	 */
	public DataTable primaryTable = null, secondaryTable = null;
	/**
	 * Name of the result column that run adds to both tables and registers.
	 */
	public String targetColumn = strings[5];

	// contains temporal variables for each node
	protected Grid<SmootherNode> primaryNodes = new Grid<SmootherNode>();
	/**
	 * Keyed by the value in the secondary key column. The primary grid is keyed by the point index
	 * column.
	 */
	protected Grid<SmootherNode> secondaryNodes = new Grid<SmootherNode>();

	/**
	 * Any nonzero value stops every loop in run at its next check.
	 */
	public static int stopRequested;

	public MeshSmoother () {
		try {
			runAsync = true;
			name = strings[6];
			cancellable = false;
			bufferSize = 1024;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected void reset() {
	}

	@Override
	public boolean run(TaskProgressListener listener) {

		try {

			AppContext2 app = AppContext2.getInstance();
			primaryTable = app.getPrimaryTable();
			secondaryTable = app.getSecondaryTable();
			int tableId = primaryTable.getColumnIndex(strings[0]);
			int pointIndex = primaryTable.getColumnIndex(strings[4]);
			// Returns the index of the new result column, which is written at the end of run.
			int primaryResultColumn = primaryTable.addColumn(targetColumn,DataType.Double);

			int secondaryTableId = secondaryTable.getColumnIndex(strings[0]);
			int secondaryKeyColumn = secondaryTable.getColumnIndex(strings[2]);
			int secondaryResultColumn = secondaryTable.addColumn(targetColumn,DataType.Double);

			int i;
			for(i=0; i < primaryTable.getRowCount(); i++) {
				int row = primaryTable.getInt(i,pointIndex);
				// Rows whose flag is true get no node. Their links are ignored and they receive
				// 0.0 in the result column.
				if(!primaryTable.getBool(i, tableId)) {
					primaryNodes.put(new SmootherNode(this), row);
				}
				if(stopRequested != 0) {
					break;
				}
			}
			for(i=0; i < secondaryTable.getRowCount(); i++) {
				int row = secondaryTable.getInt(i,secondaryKeyColumn);
				if(!secondaryTable.getBool(i, secondaryTableId)) {
					secondaryNodes.put(new SmootherNode(this), row);
				}
				if(stopRequested != 0) {
					break;
				}
			}

			DataTable s = app.getProject().getTable();
			int n = s.getRowCount();
			int primaryColumn = s.getColumnIndex(strings[4]);
			int secondaryColumn = s.getColumnIndex(strings[2]);
			int valueColumn = s.getColumnIndex(strings[1]);
			int weightColumn = s.getColumnIndex(strings[3]);

			// Five passes. The total is held in a long, so n*r cannot overflow int on very large
			// link tables.
			int r = 5;
			long index = (long) n*r;
			long progressCount = 0;
			float z, wgh;

			for(i=1; i <= r; i++) {

				for(SmootherNode s1 : (ArrayList<SmootherNode>) (ArrayList) primaryNodes.values()) {
					s1.sumY = 0;
					// A tiny starting weight avoids division by zero. A node with no links gets a
					// mean of 0 and so decays 40% toward zero each pass.
					s1.weightSum = 1e-40;
					if(stopRequested != 0) {
						break;
					}
				}
				for (SmootherNode s1 : (ArrayList<SmootherNode>) (ArrayList) secondaryNodes.values()) {
					s1.sumY = 0;
					s1.weightSum = 1e-40;
					if(stopRequested != 0) {
						break;
					}
				}
				for(int row=0; row < n; row++) {
					wgh = s.getFloat(row,weightColumn);
					// Links with weight at or below 1e-6 do not count.
					if(wgh > 1e-6f) {
						z = s.getFloat(row,valueColumn);

						int a = s.getInt(row,primaryColumn);
						int k = s.getInt(row,secondaryColumn);

						// A link counts only if both its ends have a node.
						if(secondaryNodes.contains(k) && primaryNodes.contains(a)) {
							SmootherNode g1 = primaryNodes.get(a);
							SmootherNode g2 = secondaryNodes.get(k);
							// Both residuals use sumX from before this pass, because sumX changes
							// only after the row loop. The order of rows therefore doesn't change
							// the result.
							double deltaA = z - g2.sumX;
							double deltaB = z - g1.sumX;
							g1.sumY += deltaA * wgh;
							g1.weightSum += wgh;
							g2.sumY += deltaB * wgh;
							g2.weightSum += wgh;
						}
					}

					progressCount++;
					if(progressCount % 10000 == 0) {
						listener.setProgress(100.0*progressCount/index);
					}
					if(stopRequested != 0) {
						break;
					}

				}


				// updates model
				for(SmootherNode s1: (ArrayList<SmootherNode>) (ArrayList) secondaryNodes.values()) {
					// Damped step. Starting at 0 with a mean of 10, the estimate becomes 4 after
					// one pass and 6.4 after the next.
					double delta = s1.sumY/s1.weightSum - s1.sumX;
					s1.sumX += 0.4*delta;
					if(stopRequested != 0) {
						break;
					}
				}
				for(SmootherNode s1: (ArrayList<SmootherNode>) (ArrayList) primaryNodes.values()) {
					double delta = s1.sumY/s1.weightSum - s1.sumX;
					s1.sumX += 0.4*delta;
					if(stopRequested != 0) {
						break;
					}
				}

				if(stopRequested != 0) {
					break;
				}

			}

			// Update table for secondary points
			for(i=0; i < secondaryTable.getRowCount(); i++) {
				// Zeroed first, so rows without a node end with 0.0.
				secondaryTable.setDouble(i,secondaryResultColumn,0.0);
				int row = secondaryTable.getInt(i,secondaryKeyColumn);
				if(secondaryNodes.contains(row)) {
					SmootherNode s1 = secondaryNodes.get(row);
					secondaryTable.setDouble(i,secondaryResultColumn,s1.sumX);
				}
				if(stopRequested != 0) {
					break;
				}
			}

			// Update table for primary points
			for(i=0; i < primaryTable.getRowCount(); i++) {
				primaryTable.setDouble(i,primaryResultColumn,0.0);
				int row = primaryTable.getInt(i,pointIndex);
				if(primaryNodes.contains(row)) {
					SmootherNode s1 = primaryNodes.get(row);
					primaryTable.setDouble(i,primaryResultColumn,s1.sumX);
				}
				if(stopRequested != 0) {
					break;
				}
			}

			// The columns are registered before refreshing, so the views can show the new results.
			app.getColumnRegistry().registerColumn(primaryTable,targetColumn);
			app.getColumnRegistry().registerColumn(secondaryTable,targetColumn);
			app.refreshViews();
			return true;
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	/**
	 * Column names and the task name are read from this table by index.
	 */
	private static final String[] strings;
	static {
		// Fills the slots in order 0 through 6, then assigns the table and leaves the outer loop.
		String[] d = new String[7];String c = "";int length = -1;
		h:
		while(true){
			char[] r = c.toCharArray();
			int p,u,M=0,K=(p=r.length)<=1?0:1;
			while(true){
				if(K==0 && p>0){
					u=M;
					while(true){
						char L=r[u];
						int y;
						switch(M%5){
							case 0:y = 4;break;
							case 1:y = 97;break;
							case 2:y = 78;break;
							case 3:y = 75;break;
							default:y = 55;
						}
						r[u]=(char)(L^y);
						M++;
						if(p!=0){break;}
						u=p;
					}
					K=1;
					continue;
				}
				if(!(p>M)){break;}
				K=0;
			}
			String b=new String(r).intern();
			switch(length){
				case 0: d[1] = b;c="";length=1;continue h;
				case 1: d[2] = b;c="";length=2;continue h;
				case 2: d[3] = b;c="";length=3;continue h;
				case 3: d[4] = b;c="";length=4;continue h;
				case 4: d[5] = b;c="";length=5;continue h;
				case 5:
					d[6] = b;
					strings=d;break h;
				default:d[0] = b;c="";length=0;
			}
		}
	}

}
