/**
 * Holds per-panel state for its owning panel: three data sets, two pick-window lists (the second
 * built with true), click and mouse-move state, two counters started at 1 and 2, and an unset
 * marker of -9999. When AppContext2.sharedFlag is set, construction also sets AcquisitionMode.flag
 * to the opposite of the value it had on entry.
 */
public class PanelState {
	public int unsetValue;
	
	public DataSet primaryBuffer;
	public DataSet secondaryBuffer;
	public DataSet tertiaryBuffer;
	
	public PickWindowList queueA;
	public PickWindowList queueB;
	
	public ClickTool clickTool;
	public Counter xCounter;
	
	public MouseMoveState mouseState;
	public Counter yCounter;
	
	public FlowEditor holder;
	public DiagramModel slot;
	
	final BasicPickWidget_MultipleProfilePanel owner;
	
	protected  PanelState(BasicPickWidget_MultipleProfilePanel panel) {
		
		boolean flag = AcquisitionMode.flag;
		
		owner = panel;
		
		unsetValue = -9999;
		primaryBuffer = new DataSet();
		secondaryBuffer = new DataSet();
		tertiaryBuffer = new DataSet();
		queueA = new PickWindowList();
		queueB = new PickWindowList(true);
		
		clickTool = new ClickTool();
		xCounter = new Counter(1);
		mouseState = new MouseMoveState();
		yCounter = new Counter(2);
		
		if (AppContext2.sharedFlag) {
			
			AcquisitionMode.flag = !flag;
			
		}
		
	}
	
}
