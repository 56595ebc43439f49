/*
 * Shows a two-column name and value table of the source file's properties. The table is rebuilt
 * from the source and its binary header on every selection change, and once at construction.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
*	Summary of a trace file: path, trace count, samples, interval, format and byte order.
*/
public class SourceSummaryPanel extends JScrollPane implements Refreshable
{
	protected AudioFile source;
	
	protected JTable table = new JTable();
	
	public SourceSummaryPanel(AudioFile source)
	{
		try
		{
			this.source = source;
			setViewportView(table);
			source.getDispatcher().addListener(this);
			// Called directly so the table is filled before the first event arrives.
			onSelectionChanged(source, null);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void onSelectionChanged(Object sender, Object obj)
	{
		// This method has no try block, so an exception here reaches whoever raised the event.
		BinaryHeaderModel h = source.getBinaryHeader();
		// A new model each time replaces the old rows instead of appending to them.
		DefaultTableModel m = new DefaultTableModel(new Object[] { "", "" }, 0);
		m.addRow(new Object[] { "File", source.getPath() });
		m.addRow(new Object[] { "Valid", source.isValid() });
		m.addRow(new Object[] { "Traces", source.getLength() });
		m.addRow(new Object[] { "Samples per trace", source.getSamplesPerTrace() });
		m.addRow(new Object[] { "Sample interval (ms)", h.sampleIntervalMs });
		m.addRow(new Object[] { "Format", h.format.getName() });
		m.addRow(new Object[] { "Byte order", h.byteOrder.toString() });
		m.addRow(new Object[] { "Bytes per trace", source.getRecordSize() });
		table.setModel(m);
	}
}
