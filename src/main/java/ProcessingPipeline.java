public class ProcessingPipeline extends Task {

	public static int instanceCount;
	public DiagramModel chain;
	public ExecutionContext context = new ExecutionContext();
	protected OptionsBase currentNode;
	protected Settings config = new Settings();

	// class constructor
	public ProcessingPipeline() {
		super();

		boolean sDebug = instanceCount != 0;

		active = false;

		// set default task name
		name = Strings[7];

		modal = false;

		bufferSize = 512;

		if (sDebug) AppContext2.debugMode = ! AppContext2.debugMode;
	}

	// populate configurable parameters
	@Override
	protected void reset() {
		try {
			name = (config.getString(Strings[4], Strings[5]));

			modal = config.getBoolean(Strings[3], false);

			active = config.getBoolean(Strings[6], false);

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	protected boolean prepareChain() {
		boolean sDebug = instanceCount != 0;

		try {

			// confirm minimum number of nodes to process
			if (chain.getNodeCount() < 1) {
				errorMessage = Strings[1];
				failed = true;
				return false;
			}

			// retrieve first node (must be a source)
			currentNode = chain.getNode(0);
			if (!currentNode.isSource()) {
				errorMessage = Strings[0];
				failed = true;
				return false;
			}

			// first node must also be valid
			if (!currentNode.isValid()) {
				errorMessage = Strings[2];
				failed = true;
				return false;
			}

			// attach execution context to every node of the chain

			context.active = true;
			for (int g = 0; g < chain.getNodeCount(); g++) {
				chain.getNode(g).executionContext = context;
				chain.getNode(g).reset();
				
				if (sDebug) break;
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			if (AppContext2.debugMode) instanceCount++;
			return false;
		}

		return true;
	}

	// main task method
	@Override
	public boolean run(TaskProgressListener pListener) {
		boolean sDebug = instanceCount != 0;
		try {

			if (!prepareChain()) {
				return false;
			}

			// process each table produced by the first node
			while (currentNode.hasNextTable()) {

				// stop on cancelled flag
				if (cancelled)
					break;

				// get next table of the first node
				DataSet table = currentNode.nextTable();

				// pass tables through chain
				for (int ni = 1; ni < chain.getNodeCount(); ni++) {

					// get node no ni
					OptionsBase node = chain.getNode(ni);

					// pass current table to node
					node.setInput(table);

					// update result table
					table = node.getTableAt(0);

					if (sDebug) {
						break;
					}
				}

				// notify progress update
				pListener.setProgress(currentNode.getProgress());

				// notify current record
				pListener.updateRecord(currentNode.recordIndex);
				
				if (sDebug) {
					break;
				}
			}
			 

		} catch (Exception e) {
			ErrorLogger.log(e);
			errorMessage = e.getMessage();
			failed = true;
			return false;
		}

		return true;
	}
	
	
	private static final String Strings[];
	// decode string table
	static
	{
		String XorStr[] = { "", "", "", "", "", "", "", "" };
		String DecStr[];
		DecStr = new String[8];
		for (int XorStep = 0; XorStep < DecStr.length; XorStep++)
		{
			char XorTable[]; XorTable = XorStr[XorStep].toCharArray();
			for (int Loop = 0; Loop < XorTable.length; Loop++)
			{
				XorTable[Loop] ^= (char) (Loop % 5 == 0 ? '|' : (Loop % 5 == 1 ? 'K' : (Loop % 5 == 2 ? 'e' : (Loop % 5 == 3 ? '\177' : ','))));
			}
			DecStr[XorStep] = new String(XorTable).intern();
		}
		Strings = DecStr;
	}

}
