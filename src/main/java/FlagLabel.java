/*
 * A label showing a coloured flag icon chosen from a FlagColor; building one increments the shared
 * FlowEditor.instanceCounter when AppContext2.countInstances is set.
 */
import javax.swing.JLabel;

public class FlagLabel extends JLabel {

	// ------------------------------------------------------------------------
	public FlagLabel() {
		super();
		int count = FlowEditor.instanceCounter;
		this.setOpaque(true);	
		if(AppContext2.countInstances){
			count += 1;
			
			FlowEditor.instanceCounter = count;
		}
	}
    
    
	// ------------------------------------------------------------------------
	public void setFlag(FlagColor flag) {
		try {
		
		// An unchanged flag returns early, so a first setFlag(None) does nothing.
		if (flag == this.flag) return;			// nothing to do...					
		this.flag = flag;
		
		if (flag == FlagColor.RedFlag)
			setIcon(ButtonFactory.getRedFlagIcon());
		else if (flag == FlagColor.GreenFlag)
			setIcon(ButtonFactory.getGreenFlagIcon());
		else if (flag == FlagColor.YellowFlag) {
			setIcon(ButtonFactory.getYellowFlagIcon());
			// Only yellow is painted at once, not on the next queued repaint.
			paintImmediately(0, 0, getSize().width, getSize().height);
		}
		else if (flag == FlagColor.BlueFlag)
			setIcon(ButtonFactory.getBlueFlagIcon());
		}catch(Exception e){e.printStackTrace();}	
	}

	protected FlagColor flag = FlagColor.None;
}
