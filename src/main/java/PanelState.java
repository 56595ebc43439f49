public class PanelState {
	public int unsetValue;
	
	public DataSet primaryBuffer;
	public DataSet secondaryBuffer;
	public DataSet tertiaryBuffer;
	
	public PickWindowList queueA;
	public PickWindowList queueB;
	
	public ClickTool group;
	public Counter counterA;
	
	public MouseMoveState index;
	public Counter counterB;
	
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
		
		group = new ClickTool();
		counterA = new Counter(1);
		index = new MouseMoveState();
		counterB = new Counter(2);
		
		if (AppContext2.sharedFlag) {
			
			AcquisitionMode.flag = !flag;
			
		}
		
	}
	
}
