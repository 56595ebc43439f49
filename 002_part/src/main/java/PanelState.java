public class PanelState {
	public int unsetValue;
	
	public BufferOwner primaryBuffer;
	public BufferOwner secondaryBuffer;
	public BufferOwner tertiaryBuffer;
	
	public QueueOwner queueA;
	public QueueOwner queueB;
	
	public ClickTool group;
	public Counter counterA;
	
	public MouseMoveState index;
	public Counter counterB;
	
	public Config4 holder;
	public DiagramModel slot;
	
	final BasicPickWidget_MultipleProfilePanel owner;
	
	protected  PanelState(BasicPickWidget_MultipleProfilePanel panel) {
		
		boolean flag = Flags2.flag;
		
		owner = panel;
		
		unsetValue = -9999;
		primaryBuffer = new BufferOwner();
		secondaryBuffer = new BufferOwner();
		tertiaryBuffer = new BufferOwner();
		queueA = new QueueOwner();
		queueB = new QueueOwner(true);
		
		group = new ClickTool();
		counterA = new Counter(1);
		index = new MouseMoveState();
		counterB = new Counter(2);
		
		if (AppContext2.sharedFlag) {
			
			Flags2.flag = !flag;
			
		}
		
	}
	
}
