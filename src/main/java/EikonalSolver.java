/**
 * Fits a PlotModel to the link rows of the project table over several passes. Each pass walks the
 * links in order and loads the sensor for each new node id. Active sensors are added as sources.
 * Each of their links with a value above 10, within the distance band, is passed to model.fit with
 * the station's position and value, and the absolute error is summed. After each pass the model is
 * smoothed. When the passes end, the model is finished and its result is posted on the EventBus.
 * The static stopRequested flag can end the loops early.
 */
public class EikonalSolver extends Task {

	/**
	 * Number of passes over the link table. It also sets the step-size schedule and the progress
	 * total.
	 */
	public int iterationCount = 10;
	/**
	 * 12*1000 = 12000. Links at this distance or farther are left out, and sources are added with
	 * maxDistance+100.
	 */
	public double maxDistance = 12*1000;
	public double minDistance = 0;
	public double speed= 1000;

	public PlotModel model = new PlotModel();

	/**
	 * Static, so it is shared by every instance. run checks it after each row and after each pass.
	 */
	public static boolean stopRequested = false;

	public EikonalSolver() {

		active = true;
		name = strings[10];
		bufferSize = 512;
		runAsync = true;
		cancellable = false;

		modal = false;
		// If a stop was already requested when the task is built, the global
		// AppContext2.stateToggle is flipped.
		if(stopRequested) {
			AppContext2.stateToggle = !AppContext2.stateToggle;
		}

	}

	@Override
	public boolean run(TaskProgressListener listener) {

		try {

			AppContext2 app = AppContext2.getInstance();

			// Link data
			DataTable links = app.getProject().getTable();
			int nodeIndex = links.getColumnIndex(strings[8]);
			int dist = links.getColumnIndex(strings[5]);
			int dx = links.getColumnIndex(strings[2]);

			// Total number of steps, used for progress
			double N = this.iterationCount * links.getRowCount();
			// Counts rows across all passes, so 100*n/N reaches 100 only at the end of the last
			// pass. For example, 10 passes over 50,000 rows gives N = 500,000.
			double n = 0;

			// Primary table columns
			DataTable sensors = app.getPrimaryTable();
			Filter sensorFilter = app.getPrimaryFilter();
			int searchCol;
			int elevCol;
			int speedCol;
			int statusCol;

			searchCol = sensors.getColumnIndex(strings[4]);
			elevCol = sensors.getColumnIndex(strings[9]);
			speedCol = sensors.getColumnIndex(strings[7]);
			statusCol = sensors.getColumnIndex(strings[1]);

			// -9999 marks the optional offset column as absent. Offsets then stay 0.
			int i = -9999;
			if(sensors.hasColumn(strings[0])) {
				i = sensors.getColumnIndex(strings[0]);
			}

			// Secondary table columns
			DataTable stations = app.getSecondaryTable();
			Filter stationFilter = app.getSecondaryFilter();
			int infectedCol;
			int elevtCol;
			int timeCol;

			infectedCol = stations.getColumnIndex(strings[4]);
			elevtCol = stations.getColumnIndex(strings[9]);
			timeCol = stations.getColumnIndex(strings[7]);
			stations.getColumnIndex(strings[1]);

			// Set model parameters
			model.maxDistance = (float) this.maxDistance;
			model.minDistance = (float) this.minDistance;
			model.speed = (float) this.speed;
			// Called after the parameters are copied, so every run starts the model again from
			// these values.
			model.reset();

			for(int iter=0; iter < this.iterationCount; iter++) {

				listener.setTitle(String.format(strings[6],iter+1,this.iterationCount));

				model.startIteration();
				// Gives 100, 90, ... 10 for passes 0 to 9. The clamp below keeps later passes at
				// 10; for example, pass 12 would give -20 and becomes 10.
				model.stepSize = 100-10*iter;
				model.stepSize = Math.max(model.stepSize,10);

				double errorSum = 0;
				// Starts just above zero, so a pass in which no link is fitted reports a mean of 0
				// instead of NaN from 0/0.
				double errorCount = 1e-10;
				int active = 0;
				int currentId = -9999;
				double sensorX = 0;
				double sensorY = 0;

				// The sensor is looked up again, and re-added if active, each time the node id
				// differs from the previous row's. Rows with the same id are expected to sit next
				// to each other.
				for(int row=0; row < links.getRowCount(); row++) {
					int gid = links.getInt(row, nodeIndex);
					if(gid != currentId) {
						currentId = gid;
						active = 0;
						int rec = sensorFilter.indexOf(gid);
						sensorX = sensors.getDouble(rec, searchCol);
						sensorY = sensors.getDouble(rec, elevCol);
						double sensorSpeed = sensors.getDouble(rec, speedCol);
						double offset = 0.;
						if(i >= 0) {
							offset = sensors.getDouble(rec, i);
						}
						// Only sensors whose status flag is false become sources. Links of flagged
						// sensors are skipped until the node id changes.
						if(!sensors.getBool(rec, statusCol)) {
							model.addSource(gid, sensorX, sensorY, sensorSpeed, offset, this.maxDistance+100);
							active = 1;
						}
					}

					if(active != 0) {
						float vf = links.getFloat(row, dx);
						if(vf > 10) {
							int cid = links.getInt(row, dist);
							int jid = stationFilter.indexOf(cid);
							double stationX = stations.getDouble(jid, infectedCol);
							double stationY = stations.getDouble(jid, elevtCol);
							double stationValue = stations.getDouble(jid, timeCol);
							double dxx = sensorX-stationX;
							double dyy = sensorY-stationY;
							// The +1 keeps the distance at least 1. Coincident points give dd = 1.
							double dd = Math.sqrt( dxx*dxx+dyy*dyy+1);
							if(dd > this.minDistance && dd < this.maxDistance) {
								// Adds the absolute difference between the link value and what
								// model.fit returns for this station.
								errorSum+= Math.abs(vf -model.fit(cid, stationX, stationY, stationValue, vf, (float) dd));
								errorCount ++;
							}
						}
					}

					n++;

					// Row 0 matches, so progress and the running mean error are reported at the
					// start of every pass and then every 10000 rows.
					if(row % 10000 == 0) {
						listener.setProgress(100*n/N);
						String msg = String.format(strings[3], errorSum/errorCount);
						listener.setStatus(msg);
					}
					if(stopRequested) break;
				}

				String msg = String.format(strings[3], errorSum/errorCount);
				System.out.println(msg);

				// Runs before the stop check, so even an interrupted pass is smoothed.
				model.smooth(7f);
				if(stopRequested) {
					break;
				}
			}

			// Reached after a normal end or an early stop, so a partial model is still finished
			// and posted.
			model.finish();
			EventBus.post(Notice.Eikonal2DModelUpdated, model.getResult(), null);

			return true;
		}
		catch (Exception ex) {
			// Any exception is logged and false is returned, and no update is posted.
			ErrorLogger.log(ex);
			return false;
		}
	}
	/**
	 * Column names, format strings and the task name are read from this table by index.
	 */
	private static final String[] strings;
	static {
		// Fills the slots in order 0 through 10, then assigns the table and leaves the outer loop.
		String[] t = new String[11];String k = "";int i = -1;
		c:
		while(true){
			char[] C = k.toCharArray();
			int j,m,counter=0,total=(j=C.length)<=1?0:1;
			while(true){
				if(total==0 && j>0){
					m=counter;
					while(true){
						char c=C[m];
						int x;
						switch(counter%5){
							case 0:x = 114;break;
							case 1:x = 58;break;
							case 2:x = 121;break;
							case 3:x = 126;break;
							default:x = 103;
						}
						C[m]=(char)(c^x);
						counter++;
						if(j!=0){break;}
						m=j;
					}
					total=1;
					continue;
				}
				if(!(j>counter)){break;}
				total=0;
			}
			String h=new String(C).intern();
			switch(i){
				case 0: t[1] = h;k="";i=1;continue c;
				case 1: t[2] = h;k="";i=2;continue c;
				case 2: t[3] = h;k="";i=3;continue c;
				case 3: t[4] = h;k="";i=4;continue c;
				case 4: t[5] = h;k="";i=5;continue c;
				case 5: t[6] = h;k="";i=6;continue c;
				case 6: t[7] = h;k="";i=7;continue c;
				case 7: t[8] = h;k="";i=8;continue c;
				case 8: t[9] = h;k="";i=9;continue c;
				case 9:
					t[10] = h;
					strings=t;break c;
				default:t[0] = h;k="";i=0;
			}
		}
	}

}
