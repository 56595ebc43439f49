//This class holds the data sets and tools used by one tab of BasicPickWidget_MultiplePanel.
//This class autocreates a number of objects used by the inner tabs.
public class PickPanelState
{
	//Data members

	//Index showing the last-selected component
	public int lastIndex;
	
	//Data used for the views
	public DataSet primaryView;
	public DataSet secondaryView;
	public DataSet tertiaryView;
	
	//Widgets and behaviors
	public PickWindowList listA;
	public PickWindowList listB;
	public ClickTool clickTool;
	public Counter xCounter;
	public MouseMoveState mouseState;
	public Counter yCounter;
	public FlowEditor summary;
	public DiagramModel details;
	final BasicPickWidget_MultiplePanel parent;

	protected PickPanelState(BasicPickWidget_MultiplePanel parent)
	{
		this.parent = parent;
		this.lastIndex = -9999;

		//Create data members
		this.primaryView = new DataSet();
		this.secondaryView = new DataSet();
		this.tertiaryView = new DataSet();
		
		//Initialize widgets
		this.listA = new PickWindowList();
		this.listB =new PickWindowList(true);
		this.clickTool = new ClickTool();
		this.xCounter = new Counter(1);
		this.mouseState = new MouseMoveState();
		this.yCounter = new Counter(2);
	}
}
