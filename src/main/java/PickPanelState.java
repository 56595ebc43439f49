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
	public ClickTool listC;
	public Counter indexA;
	public MouseMoveState indexB;
	public Counter indexC;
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
		this.listC = new ClickTool();
		this.indexA = new Counter(1);
		this.indexB = new MouseMoveState();
		this.indexC = new Counter(2);
	}
}
