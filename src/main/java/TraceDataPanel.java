import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
*	Shows trace data from given data source,
*	can be configured to show trace data with requested numeric format.
*/
public class TraceDataPanel extends PanelBuilder implements Refreshable, ActionListener, ItemListener, ChangeListener
{
	// shows traces
	protected TableScrollPane tableView = new TableScrollPane();
	
	// data source
	protected AudioFile dataSource;
	
	// trace number
	protected JTextField traceNumberField = new JTextField("");
	
	// trace index
	protected JSlider traceSlider = new JSlider();
	
	// target format
	protected JComboBox<String> formatCombo = new JComboBox<String>();
	
	// data model
	protected TraceTableModel traceModel = new TraceTableModel(this);
	
	// flag
	protected boolean suppressEvents = true;
	
	/**
	*	Initializes object.
	*/
	public TraceDataPanel(AudioFile source)
	{
		super(Orientation.Vertical, 3, null);
		
		try
		{
			// save data source
			dataSource = source;
			
			dataSource.getDispatcher().addListener(this);
			
			// create top panel
			PanelBuilder topPanel = addPanel(Orientation.Horizontal, 3, null, 0);
			
			// configure format combo
			topPanel.addComponent(formatCombo, 0);
			formatCombo.addItem(strings[2]);
			formatCombo.addItem(strings[1]);
			formatCombo.addItem(strings[0]);
			formatCombo.addItem(strings[3]);
			formatCombo.setSelectedIndex(0);
			formatCombo.addItemListener(this);
			
			// set ints format
			traceModel.setDataType(DataType.Int);

			// configure trace number field
			traceNumberField.setMinimumSize(new Dimension(100, 13));
			traceNumberField.addActionListener(this);
			topPanel.addComponent(traceNumberField, 2);
			
			// configure slider
			topPanel.addComponent(traceSlider, 10);
			traceSlider.addChangeListener(this);
			
			// create table view
			addComponent(tableView, 10);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	// observers for trace changes
	protected EventDispatcher notifier = new EventDispatcher();
	
	/**
	*	Gets notifier for trace changes.
	*/
	public EventDispatcher getNotifier() { return notifier; }
	
	/**
	*	Gets content of shown traces.
	*/
	public byte[] getBytes()
	{
		return traceModel.getBytes();
	}
	
	/**
	*	Gets index of first trace.
	*/
	public int getTraceOffset()
	{
		try
		{
			return Integer.parseInt(traceNumberField.getText()) - 1;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			return 0;
		}
	}
	
	/**
	*	Refreshes traces in table view.
	*/
	protected void refreshTable()
	{
		int offset;
		int samplesPerTrace;
		
		try
		{
			// erase table
			tableView.getTable().setModel(new DefaultTableModel());
				
			// if data source is not ready
			if (!dataSource.isValid())
			{ return; }
				
			// get offset
			offset = Integer.parseInt(traceNumberField.getText()) - 1;
				
			// get number of samples per trace
			samplesPerTrace = dataSource.getSamplesPerTrace();
				
			traceModel.load(dataSource.getPath(),
				offset,
				dataSource.getBinaryHeader().byteOrder,
				samplesPerTrace);
			
			tableView.getTable().setModel(traceModel);
				
			// push notification
			notifier.fire(this, null);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/** {@inheritDoc} */
	@Override
	public void stateChanged(ChangeEvent ev)
	{
		try
		{
			// if events should be ignored
			if (suppressEvents) { return; }
			
			suppressEvents = true;
			
			traceNumberField.setText(Integer.toString(1 + traceSlider.getValue()));
			
			refreshTable();
			
			suppressEvents = false;
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	@Override
	public void itemStateChanged(ItemEvent ev)
	{
		try
		{
			if (suppressEvents) { return; }
			
			if (formatCombo.getSelectedIndex() == 0)
			{
				traceModel.setDataType(DataType.Int);
			}
			else{
				if (formatCombo.getSelectedIndex() == 1)
				{ traceModel.setDataType(DataType.Short); }
				else{
					if (formatCombo.getSelectedIndex() == 2)
					{ traceModel.setDataType(DataType.Float); }
					else{
						if (formatCombo.getSelectedIndex() == 3)
						{ traceModel.setDataType(DataType.FloatIBM); }
					}
				}
			}
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	@Override
	public void actionPerformed(ActionEvent ev)
	{
		try
		{
			if (suppressEvents) { return; }
			
			suppressEvents = true;
			
			int newValue = Math.max(Integer.parseInt(traceNumberField.getText()) - 1, 0);
			
			traceSlider.setValue(newValue);
			
			refreshTable();
			
			suppressEvents = false;
		}
		catch (Exception ex)
		{
			ErrorLogger.log(ex);
			
			// a bad trace number must not block further events
			suppressEvents = false;
		}
	}
	
	public void onSelectionChanged(Object sender, Object obj)
	{
		try
		{
			if (sender != dataSource) { return; }
			
			suppressEvents = true;
			
			formatCombo.setEnabled(dataSource.isValid());
			traceSlider.setEnabled(dataSource.isValid());
			traceNumberField.setEnabled(dataSource.isValid());
			
			if (!dataSource.isValid()) { return; }
			
			// get total trace number
			int tracesPerFile = dataSource.getLength();
			
			if (traceSlider.getValue() > tracesPerFile - TraceTableModel.TRACES)
			{
				int newValue = Math.max(tracesPerFile - TraceTableModel.TRACES, 0);
				
				traceSlider.setValue(newValue);
			}
			
			traceNumberField.setText(Integer.toString(1 + traceSlider.getValue()));
			
			// update max value for trace slider
			traceSlider.setMaximum(tracesPerFile - TraceTableModel.TRACES);
			
			refreshTable();
			
			suppressEvents = false;
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}

	
	private static final String[] strings;
	
	// decodes string table
	static
	{
		String[] strs = new String[4];
		int index = 0;
		String temp = "";
		int stringId = -1;
		
		decode:
		while (true)
		{
			switch (stringId)
			{
			case 0:
				strs[index] = temp;
				index = 2;
				temp = "";
				stringId = 1;
				break;
			case 1:
				strs[index] = temp;
				index = 3;
				temp = "";
				stringId = 2;
				break;
			case 2:
				strs[index] = temp;
				strings = strs;
				break decode;
			case -1:
			default:
				strs[index] = temp;
				index = 1;
				temp = "";
				stringId = 0;
				break;
			}
			
			char[] chars = temp.toCharArray();
			
			for (int i = 0, l = chars.length; i < l; i++)
			{
				chars[i] ^= ((i % 5) == 0) ? 71
					: ((i % 5) == 1) ? 75
					: ((i % 5) == 2) ? 37
					: ((i % 5) == 3) ? 32
					: 21;
			}
			
			temp = new String(chars).intern();
		}
	}
	
}
