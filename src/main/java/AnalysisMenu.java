/*
 * Builds an analysis menu on a given menu bar and turns its item clicks into calls on the shared
 * AnalysisSession. The constructor always adds run and help items, and adds export, clear and
 * report items only in advanced mode. One listener, this object, receives every item's events and
 * picks the action by comparing the event source with the stored item fields. Menu and dialog
 * texts come from a static table decoded once when the class loads.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

//------------------------------------------------------------------------------
public class AnalysisMenu
        implements ActionListener
	{
		/**
		 * Static initialisation runs before any instance exists, so the strings table is already
		 * filled when this field initialiser reads it.
		 */
		protected JMenu menu = new JMenu(strings[3]);
		protected JMenuItem reportItem;
		protected JMenuItem exportItem;
		protected JMenuItem clearItem;
		protected JMenuItem runItem;
		protected JMenuItem helpItem;
		
		//===========================================================================
		public AnalysisMenu(JMenuBar menuBar)
			{
			// Any failure while building is logged, leaving the menu with whatever items were
			// added before the failure.
			try
				{
				menuBar.add(menu);
            	// Outside advanced mode the export, clear and report fields stay null, and no
            	// event source can ever equal them.
            	if(AnalysisSession.getInstance().isAdvancedMode())
                	{
                	exportItem = createItem(menu, strings[0]);
                	clearItem = createItem(menu, strings[4]);
                	menu.addSeparator();
                	
                	reportItem = createItem(menu, strings[2]);
                	menu.addSeparator();
                	}
				runItem = createItem(menu, strings[1]);
				helpItem = createItem(menu, strings[5]);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}
		//===========================================================================
		protected JMenuItem createItem(JMenu menu, String text)
			{
			try
				{
				// Each item is added to the menu and wired to this listener before it is returned,
				// so the caller only has to keep the reference for actionPerformed to compare
				// against.
				JMenuItem item = new JMenuItem(text);
				menu.add(item);
				item.addActionListener(this);
				return(item);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			// A null result leaves that item's field null, so its branch in actionPerformed never
			// runs.
			return(null);
			}
		//---------------------------------------------------------------------------
		@Override
        public void actionPerformed(ActionEvent ev)
			{
			try
				{
				Application.getInstance().getMainWindow();

				// Items are told apart by object identity, which is why the constructor keeps
				// every created item in its own field.
				if(ev.getSource() == reportItem)
					{
					InputFormDialog dlg = new InputFormDialog(null,
							strings[2],
							strings[7],
							strings[13],
							strings[6],
							strings[11]);
					dlg.showWithButtonText(strings[9]);
					// A cancelled dialog returns early, so the session keeps its previous
					// parameters.
					if(dlg.confirmed == false)
						return;
					// Set parameters
					AnalysisParams params = new AnalysisParams();
					// Dialog fields 0 to 3 fill background time, time increment, start frequency
					// and end frequency in that order. The three numbers after each index are
					// passed straight to getDoubleField.
					params.backgroundTime = dlg.getDoubleField(0, 200.0, 12000.0, 2000.0);
					params.timeIncrement = dlg.getDoubleField(1, 25.0, 2000.0, 100.0);
					params.startFrequency = dlg.getDoubleField(2, 0.0, 50000.0, 0.0);
					params.endFrequency = dlg.getDoubleField(3, 0.0, 50000.0, 20000.0);
					// A new AnalysisParams object is built on every confirmation, so fields not
					// set here keep their defaults rather than earlier values.
					AnalysisSession.getInstance().setParams(params);
					}
				else if(ev.getSource() == clearItem)
					{
					AnalysisSession.getInstance().clearResults();
					}
				else if(ev.getSource() == helpItem)
					{
					AnalysisSession.getInstance().showHelp();
					}
				else if(ev.getSource() == runItem)
					{
					// Run and export share the same steps: build a sorter, install it in the
					// session, then run it. They differ only in the constructor strings, and run
					// passes null as the second.
					ExternalSorter sorter = new ExternalSorter(strings[8], null);
					AnalysisSession.getInstance().setSorter(sorter);
					AnalysisSession.getInstance().runSorter();
					}
				else if(ev.getSource() == exportItem)
					{
					ExternalSorter sorter = new ExternalSorter(strings[12], strings[10]);
					AnalysisSession.getInstance().setSorter(sorter);
					AnalysisSession.getInstance().runSorter();
					}
				
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}

    /**
     * Decoded texts shared by every instance. The indexes used across the class refer to positions
     * in this table.
     */
    private static final String[] strings;
    
    static {
        // Encoded string table; each entry is XOR-decoded with a 5-byte key
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] s = new String[encoded.length];
        for (int n = 0; n < encoded.length; ++n) {
            // Each character is XORed with one of five key values chosen by its position modulo 5.
            // For example, position 7 gives 7 % 5 = 2 and uses the third key. An empty entry
            // passes through unchanged.
            char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; ++j) {
                int key;
                switch (j % 5) {
                    case 0: {
                        key = 60;
                        break;
                    }
                    case 1: {
                        key = 95;
                        break;
                    }
                    case 2: {
                        key = 45;
                        break;
                    }
                    case 3: {
                        key = 41;
                        break;
                    }
                    default: {
                        key = 107;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            // Interning makes each decoded text share the JVM's canonical String instance.
            s[n] = new String(chars).intern();
        }
        strings = s;
    }
	}
//------------------------------------------------------------------------------
/* EOF */
