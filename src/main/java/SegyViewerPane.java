/*
 * Builds a vertical split view whose top half pairs a left panel (action buttons plus two source
 * tabs) with a trace table, and whose bottom half is an info panel, all sharing one AudioFile and
 * Data. Trace panel events push the shown trace bytes, first trace index and header byte order
 * into the Data object. Action panel events either copy the start of the source file to a new file
 * or open the path typed in the panel. A static block fills the seven-entry string table the UI
 * text is taken from.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SegyViewerPane extends JSplitPane implements ActionListener, Refreshable
{
	// data source
	protected AudioFile dataSource;
	
	// data
	protected Data display;
	
	// splitter
	protected JSplitPane upperSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
	
	// trace view panel
	protected TraceDataPanel traceView;
	
	protected ActionButtonPanel actionPanel;
	
	// info panel
	protected LowerInfoPanel lowerPanel;
	
	public SegyViewerPane(AudioFile dataSource_, Data data_)
	{
		super(JSplitPane.VERTICAL_SPLIT);

		try
		{
			// save data pointers
			dataSource = dataSource_;
			display = data_;
			
			// The two create calls also store actionPanel and traceView, which onSelectionChanged
			// compares senders against, so they must run before any event arrives.
			upperSplit.setLeftComponent(createLeftPanel());
			
			// add trace data component
			upperSplit.setRightComponent(createTracePanel());
			
			// add upper split pane
			setTopComponent(upperSplit);
			
			// bottom
			lowerPanel = new LowerInfoPanel(dataSource_, data_);
			
			// add lower component
			setBottomComponent(lowerPanel);
			
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	protected JComponent createTracePanel()
	{
		try
		{
			traceView = new TraceDataPanel(dataSource);
			
			// Registering this pane makes trace changes in the table reach onSelectionChanged.
			traceView.getNotifier().addListener(this);
			
			return traceView;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return null;
		}
	}
	
	/**
	*	Creates panel for getting file info.
	**/
	protected JComponent createLeftPanel()
	{
		try
		{
			PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 3, null);
			
			
			// create header panel
			panel.addComponent((actionPanel = new ActionButtonPanel(false, true, 3, strings[6], this)), 0);

			
			// tab pane for containing different trace viewers
			JTabbedPane tabPane = new JTabbedPane();
			
			// configure tab pane 
			panel.addComponent(tabPane, 10);
				
			tabPane.addTab(strings[5], new SourceSummaryPanel(dataSource));
			tabPane.addTab(strings[4], new SourceDetailPanel(dataSource));
			
			return panel;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return null;
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		
	}
	
	public void saveTraces()
	{
		try
		{
			// An invalid source shows an error dialog and writes nothing.
			if (!dataSource.isValid())
			{
				JOptionPane.showMessageDialog(null,
					strings[2],
					strings[2],
					JOptionPane.ERROR_MESSAGE);
				return;
			}
				
			// create output file path
			String targetPath = dataSource.getPath() + strings[0];
				
			// get total number of bytes to read/store
			int n = 3600 + 1000 *
				dataSource.getSamplesPerTrace();
				
			// open data source
			RandomAccessFile src = new RandomAccessFile(dataSource.getPath(), "r");
				
			// Example: with 1000 samples per trace, n = 3600 + 1000 * 1000 = 1,003,600 bytes are
			// read into the buffer and written to the file named by the source path plus the
			// strings[0] suffix.
			ByteBuffer buf = BufferFactory.allocate(0, n + 1000000);
				
			// read header and traces
			src.read(buf.array(), 0, n);
				
			// close data source
			src.close();
				
			// create target file
			RandomAccessFile target = new RandomAccessFile(targetPath, strings[1]);
				
			target.write(buf.array(), 0, n);
				
			// close file
			target.close();
				
			JOptionPane.showMessageDialog(null,
				targetPath,
				strings[3],
				JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void onSelectionChanged(Object sender, Object obj)
	{
		try
		{
			if (sender == traceView)
			{
				// Passes the trace panel's current bytes, its zero-based first trace index and the
				// binary header's byte order to the display data.
				display.showTraces(traceView.getBytes(), traceView.getTraceOffset(), dataSource.getBinaryHeader().byteOrder);
			}
			else{
				if (sender == actionPanel)
				{
					boolean saveTraces_ = false;
					
					try
					{
						if ((obj != null) && (obj instanceof String))
						{
							// Only a String equal to the save command, ignoring case, saves; any
							// other object, null included, opens the path in the action panel's
							// text.
							saveTraces_ = ((String)obj).equalsIgnoreCase(ActionButtonPanel.SAVE_COMMAND);
						}
					}
					catch (Exception iex) { throw iex; }
					
					if (saveTraces_) { saveTraces(); }
					else{
						dataSource.open(actionPanel.getText());
					}
				}
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}	

	
	private static final String[] strings;
	
	// decodes string table
	static
	{
		String[] strs = new String[7];
		int i = 0;
		String tmp = "";
		int id = -1;
		
		// id picks the slot that receives tmp and the next id; it starts at -1, so the default
		// branch runs first and fills slot 0, and case 5 publishes the array and leaves the loop.
		decode:
		while (true)
		{
			char[] cs;
			
			switch (id)
			{
			case 0:
				strs[i] = tmp;
				i = 2;
				tmp = "";
				id = 1;
				break;
			case 1:
				strs[i] = tmp;
				i = 3;
				tmp = "";
				id = 2;
				break;
			case 2:
				strs[i] = tmp;
				i = 4;
				tmp = "";
				id = 3;
				break;
			case 3:
				strs[i] = tmp;
				i = 5;
				tmp = "";
				id = 4;
				break;
			case 4:
				strs[i] = tmp;
				i = 6;
				tmp = "";
				id = 5;
				break;
			case 5:
				strs[i] = tmp;
				strings = strs;
				break decode;
			case -1:
			default:
				strs[i] = tmp;
				i = 1;
				tmp = "";
				id = 0;
				break;
			}
		
			cs = tmp.toCharArray();
			
			for (int c = 0, count = cs.length; c < count; c++)
			{
				// The key repeats every five characters, so for example position 7 (remainder 2)
				// is XORed with 54.
				cs[c] ^= ((c % 5) == 0) ? 47
					: ((c % 5) == 1) ? 56
					: ((c % 5) == 2) ? 54
					: ((c % 5) == 3) ? 82
					: 123;
			}
			
			tmp = new String(cs).intern();
		}
	}
}
