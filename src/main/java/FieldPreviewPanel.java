/*
 * Each time the page is shown, onStart rebuilds the table: it opens the first chosen file, reads
 * the first 240 bytes of up to MAX_TRACES records, and decodes each into a row of a DataSet with
 * the model's layout. It then lets SizeCounter fill values, which becomes the table's model. With
 * no chosen files the table shows an empty table named after group. The other wizard callbacks do
 * nothing: getDispatcher gives null and validateInput always returns true.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Wizard page: the values that the header fields of one group take in the first traces of the first chosen file.
public class FieldPreviewPanel extends PanelBuilder implements Exportable
{
    public static final int MAX_TRACES = 100;
    protected String group;
    protected StateModel model;
    protected DataTable2 values = new DataTable2();
    protected JTable table = new JTable();

    public FieldPreviewPanel(String group, StateModel model)
    {
        super(Orientation.Vertical, 3, null);
        this.group = group;
        this.model = model;
        addComponent(new JScrollPane(table), 10);
    }

    @Override
    public void onStart()
    {
        try
        {
            values = new DataTable2();
            values.setName(group);
            if (model.fileNames.size() > 0)
            {
                AudioFile f = new AudioFile();
                f.open(model.fileNames.get(0));
                int count = Math.min(f.getLength(), MAX_TRACES);
                // At least 240 bytes, so the 240-byte read below fits even when records are
                // shorter; byte order follows the file's binary header.
                java.nio.ByteBuffer b = BufferFactory.allocate(0, Math.max(f.getRecordSize(), 240));
                b.order(f.getBinaryHeader().byteOrder);
                DataSet data = new DataSet();
                model.layout.configure(data.getSchema());
                java.io.RandomAccessFile r = new java.io.RandomAccessFile(f.getPath(), "r");
                for (int i = 0; i < count; ++i)
                {
                    // Records start at byte 3600 and follow each other, so with 1000-byte records
                    // record 2 starts at 5600; long arithmetic keeps large offsets from
                    // overflowing int.
                    r.seek(3600L + (long)i * f.getRecordSize());
                    r.readFully(b.array(), 0, 240);
                    model.layout.decode(b, 0, data.addRow().getValues());
                }
                r.close();
                new SizeCounter(values).add(data);
            }
            table.setModel(new DataTableModel(values));
        }
        catch (Exception e)
        {
            // On failure the table keeps its previous model, because setModel is skipped.
            ErrorLogger.log(e);
        }
    }

    @Override
    public EventDispatcher getDispatcher()
    {
        return null;
    }

    @Override
    public boolean validateInput()
    {
        return true;
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onRefresh()
    {
    }
}
