import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

// A class extending PanelBuilder, meant to encapsulate
// a list of JRadioButton controls.
public class RadioPanel extends PanelBuilder implements ActionListener
{
	// An object that dispatches events when the selected
	// radio button changes.
	// Users can install event handlers by subscribing to the
	// change notifications. 
	protected EventDispatcher changeNotifier = new EventDispatcher();
	
	// Method used to get the changeNotifier object.
	public EventDispatcher getChangeNotifier() { return changeNotifier; }
	
	// A list of radio buttons.
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	
	// An object needed to group the radio buttons.
	protected ButtonGroup buttonGroup = new ButtonGroup();
	
	public RadioPanel(Orientation orientation, String title, String... labels)
	{
		super(orientation, 0, title);

		try
		{
			int flag = SelectorBox.flowFlag;
			
			// Create the radio buttons.
			for(String label : labels)
			{
				// Create the button.
				JRadioButton button = new JRadioButton(label);
				
				
				// Add it to the panel.
				addComponent(button, 0);
				
					
				// Install the event handler.
				button.addActionListener(this);
				
				
				// Add the button to the button group.
				buttonGroup.add(button);
				
				
				// Add the button to the list.
				buttons.add(button);							
				
				if(flag != 0) break;
			}
			
			
			// Select the first button by default.
			buttons.get(0).setSelected(true);	
			
			
			// Add padding at the end of the panel.
			addGap(10);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Selects a radio button by index.
	public void selectIndex(int i)
	{
		try
		{
			buttons.get(i).setSelected(true);
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Returns the selected index.
	public int getSelectedIndex()
	{
		int flag = SelectorBox.flowFlag;
		
		try
		{
			int index = 0;

			while(index < buttons.size())				
			{			
				if(buttons.get(index).isSelected() == true) 
				{
					return index;
				}
				
				if(flag != 0) break;
				index++;
			}
			
			return 0;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
			return 0;
		}		
	}
	
	
	// Event handler for when a radio button is clicked.
	@Override
	public void actionPerformed(ActionEvent e)
    {
		try
		{		
			// Dispatch the change event to registered listeners.
			changeNotifier.fire(this, null);
		}
		catch(Exception e1)
		{
			ErrorLogger.log(e1);
		}
	}
}
