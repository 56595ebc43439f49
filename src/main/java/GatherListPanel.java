/*
 * Shows a ChannelGroup as a titled list. setData copies one label per entry into a fresh list
 * model and can keep the old selection index. Other calls select by position or by entry id.
 * Programmatic selections are hidden from listeners through suppressEvents, so only finished user
 * selections reach changeNotifier, while the id-based selectors fire it themselves once they find
 * a match.
 */
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// A panel consisting of a title label
// and a scrollable list box.
public class GatherListPanel extends PanelBuilder implements ListSelectionListener
{
	// The title at the top of the panel.
	protected JLabel titleLabel = new JLabel(strings[1], JLabel.CENTER);
	
	// The list box at the bottom of the panel.	
	protected JList<String> itemList = new JList<String>();
	
	// A flag used to temporarily ignore an event.
	protected boolean suppressEvents = true;
	
	// An object that dispatches an event when the current item
	// is changed.	
	protected EventDispatcher changeNotifier = new EventDispatcher();
	
	// Returns an object that dispatches an event when the current item
	// is changed.	
	public EventDispatcher getChangeNotifier() { return changeNotifier; }
	
	// The data passed to setData().	
	protected ChannelGroup listData;	
	
	/**
	 * suppressEvents starts true, so the list fires nothing until selectIndex or setData clears
	 * it.
	 */
	public GatherListPanel()
	{
		// Call the base class constructor to create the panel.
		super(Orientation.Vertical, 3, strings[0]);

		try
		{
			// Add the title label to the top of the panel.	
			addComponent(titleLabel, 0);
			
			
			// We need a scroll bar to scroll the list, so
			// add it inside a JScrollPane object.
			addComponent(new JScrollPane(itemList), 100);
			
			
			// Install an event handler to listen for changes
			// in the list selection.
			itemList.addListSelectionListener(this);		
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Selects an item given its index.
	public void selectIndex(int i)
	{
		try
		{
			// Check the parameter.
			if(i < 0 || i >= itemList.getModel().getSize()) return;

			
			// Set the flag to suppress unwanted events.
			suppressEvents = true;			
			itemList.setSelectedIndex(i);
			// Cleared whatever its earlier value was, so after this call user selections fire
			// events even before setData.
			suppressEvents = false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Returns the currently selected index.
	public int getSelectedIndex()
	{
		try
		{
			// Zero is returned if the list is empty, otherwise the index is returned.
			if(itemList.getModel().getSize() < 1) return 0;
	
			else return itemList.getSelectedIndex();	
		}
		catch(Exception e)
		{
            ErrorLogger.log(e);
			return 0;
		}		
	}
	
	// Called when the list selection changes.	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		try
		{
			// Check the flags.
			if(suppressEvents == true) return;	
			
			// Only the final event of a drag or key sequence is passed on.
			if(e.getValueIsAdjusting() == true) return;
					
			
			// Dispatch the change event.
			changeNotifier.fire(this, null);
		}
		catch(Exception e1)
		{
			ErrorLogger.log(e1);
		}		
	}
	
	// Selects the item whose id is equal to the given id.
	public void selectFirstEqual(int id)
	{
		// When AcquisitionMode.flowFlag is set, the loop stops after the first entry.
		boolean bln = AcquisitionMode.flowFlag;
		
		try
		{
			int i = 0;

			// Before setData, listData is null and this throws, which the catch logs.
			while(i < listData.entries.size())				
			{			
				if(Drawer.isEqual(listData.entries.get(i).id, id) == true)	
				{	
					// selectIndex hides its own event, so the fire below sends exactly one
					// notification; with no match nothing fires and the selection stays.
					selectIndex(i);
					
					// Dispatch the change event.
					changeNotifier.fire(this, null);
					return;
				}
				
				if(bln == true) break;
				i++;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Selects the item whose id matches the given id.
	public void selectFirstMatch(int id)
	{
		boolean bln = AcquisitionMode.flowFlag;
		
		try
		{
			int i = 0;

			while(i < listData.entries.size())				
			{			
				// Same walk as selectFirstEqual, but entries are tested with Drawer.matches rather
				// than Drawer.isEqual.
				if(Drawer.matches(listData.entries.get(i).id, id) == true)	
				{	
					selectIndex(i);
					
					// Dispatch the change event.
					changeNotifier.fire(this, null);
					return;
				}
				
				if(bln == true) break;
				i++;
			}
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	
	// Sets the data shown in the list.
	public void setData(ChannelGroup data, boolean keepSelection)
	{
		boolean bln = AcquisitionMode.flowFlag;
		
		try
		{
			// Save the data.
			listData = data;
			
			
			// Turn on the flag to suppress events.
			suppressEvents = true;
			
			
			// Get the current index if needed.
			int index = -9999;
					
			// -9999 marks that no selection is restored; a non-empty list with nothing selected
			// gives -1, which also skips the restore.
			if(keepSelection == true && itemList.getModel().getSize() >= 1)
				index = itemList.getSelectedIndex();
			
			
			// Set the title.
			titleLabel.setText(data.name);
			
			
			// Copy the data to the model.
			DefaultListModel model = new DefaultListModel();
			
			int i = 0;
			while(i < data.entries.size())
			{
				// One label per entry, so list indexes equal entry indexes and the id-based
				// selectors can select by entry position.
				model.addElement(data.getLabel(i));
				if(bln == true) break;
				i++;
			}
				
			
			// Set the model.
			try
			{
				// Replacing the model drops the old selection; the events this fires are hidden by
				// suppressEvents.
				itemList.setModel(model);
				
				
				// Restore the selection.
				try
				{
					if(index >= 0)
					{
						// The old index is kept only if it still fits, e.g. index 7 with a new
						// five-item list leaves nothing selected.
						if(index < itemList.getModel().getSize())
							itemList.setSelectedIndex(index);
					}				
				}
				catch(Exception e) { throw e; }				
			}
			catch(Exception e) { throw e; }				
			
			
			// Clear the flag to suppress events.
			suppressEvents = false;
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}
	}
	private static final String[] strings;
	
	static
	{
String[] s = new String[2];
int index = 0;
String r="";
int n = -1;
A:
while (true) {
char[] chars = r.toCharArray();
int k,c=0,i=chars.length;
if (i!=1) k=1; else k=0;
while(true)
{
if (k==0)
{
do
{
k=chars[c];
switch(c%5)
{
case 0:k^=0x3E; break;
case 1:k^=0x51; break;
case 2:k^=0x0E; break;
case 3:k^=0x64; break;
default: k^=0x1C; break;
}
chars[c]=(char)k;
++c;
}
while((c^i)!=0x00);
k=1;
continue;
}
else if (i<=c)
{
String v = new String(chars).intern();
c=i;
switch (n)
{
case 0: s[index]=v; break A;
default: s[index]=v;index=1;r="";n=0;continue A;
}
}
else
k=0;
}
}
strings=s;
}

}
