/*
 * Stores a table as a list of typed columns, each a CellWriter holding one value per row, while
 * rowCount alone says how many rows are in use. Every typed getter and setter forwards to the
 * column at the given index, and each change sets the inherited modified flag. Columns get their
 * storage class from their DataType, both in addColumn and in loadBinary, which reads back the
 * layout that saveBinary writes.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The concrete table: one CellWriter a column (BoolColumn, StringListItem or DoubleColumn, by type).
 */
public class DataTable2 extends DataTable
{
    protected String name = "";
    /**
     * addRow, clear and setRowCount only move this count; the column storage is left as it is.
     */
    protected int rowCount = 0;
    protected ArrayList<CellWriter> columns = new ArrayList<CellWriter>();
    protected String source;
    protected Metadata metadata = new Metadata();

    @Override
    public void load(final String path) throws Exception {
        this.loadXml(path);
    }

    @Override
    public Metadata getMetadata() {
        return this.metadata;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void clear() {
        // The columns themselves are not touched here, so any values they hold stay in their
        // storage.
        this.rowCount = 0;
        this.modified = true;
    }

    @Override
    public void trim() {
    }

    @Override
    public int getColumnKey(final int column) {
        return column;
    }

    @Override
    public void swap(final int row1, final int row2) throws Exception {
        // Exchanges each column's cells through their text form, so every value is formatted by
        // getText and parsed back by setText, and each setText also marks the table modified.
        for (int c = 0; c < this.columns.size(); ++c) {
            final String text = this.getText(row1, c);
            this.setText(row1, c, this.getText(row2, c));
            this.setText(row2, c, text);
        }
    }

    @Override
    public void setBool(final int row, final int column, final boolean value) throws Exception {
        // An index outside 0..getColumnCount()-1 makes ArrayList.get throw
        // IndexOutOfBoundsException; the same holds for every column accessor below.
        this.columns.get(column).setBoolean(row, value);
        this.modified = true;
    }

    @Override
    public boolean getBool(final int row, final int column) throws Exception {
        return this.columns.get(column).getBoolean(row);
    }

    @Override
    public void setInt(final int row, final int column, final int value) throws Exception {
        this.columns.get(column).setInt(row, value);
        this.modified = true;
    }

    @Override
    public int getInt(final int row, final int column) throws Exception {
        return this.columns.get(column).getInt(row);
    }

    @Override
    public void setFloat(final int row, final int column, final float value) throws Exception {
        this.columns.get(column).setFloat(row, value);
        this.modified = true;
    }

    @Override
    public float getFloat(final int row, final int column) throws Exception {
        return this.columns.get(column).getFloat(row);
    }

    @Override
    public void setDouble(final int row, final int column, final double value) throws Exception {
        this.columns.get(column).setDouble(row, value);
        this.modified = true;
    }

    @Override
    public double getDouble(final int row, final int column) throws Exception {
        return this.columns.get(column).getDouble(row);
    }

    @Override
    public void setText(final int row, final int column, final String value) throws Exception {
        this.columns.get(column).setString(row, value);
        this.modified = true;
    }

    @Override
    public String getText(final int row, final int column) throws Exception {
        return this.columns.get(column).getString(row);
    }

    @Override
    public String getFormatted(final int row, final int column, final int precision) throws Exception {
        return this.columns.get(column).getStringAt(row, precision);
    }

    @Override
    public void renameColumn(final String from, final String to) throws Exception {
        // An unknown name gives index -1, so get throws IndexOutOfBoundsException and nothing is
        // renamed.
        this.columns.get(this.getColumnIndex(from)).name = to;
    }

    @Override
    public int getColumnCount() {
        return this.columns.size();
    }

    @Override
    public boolean hasColumn(final String name) {
        return this.getColumnIndex(name) >= 0;
    }

    @Override
    public int addColumn(final String name, final DataType type) throws Exception {
        // A name already present is not added twice: the existing column's index is returned and
        // its type is kept, even when type differs.
        final int index = this.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        CellWriter column;
        if (type == DataType.Bool) {
            // Bool and Text columns are sized to the current row count; a DoubleColumn starts with
            // its own storage and grows when a row beyond it is touched.
            column = new BoolColumn(name, this.rowCount);
        }
        else if (type == DataType.Text) {
            column = new StringListItem(name, this.rowCount);
        }
        else {
            column = new DoubleColumn(name, type);
        }
        this.columns.add(column);
        this.modified = true;
        return this.columns.size() - 1;
    }

    @Override
    public ArrayList<String> getColumnNames() {
        final ArrayList<String> names = new ArrayList<String>();
        for (final CellWriter c : this.columns) {
            names.add(c.name);
        }
        return names;
    }

    @Override
    public String getColumnName(final int column) {
        return this.columns.get(column).name;
    }

    @Override
    public DataType getColumnType(final int column) {
        return this.columns.get(column).getType();
    }

    @Override
    public int getColumnIndex(final String name) {
        // Linear search by exact, case-sensitive name; the first match wins, and -1 means absent.
        for (int i = 0; i < this.columns.size(); ++i) {
            if (this.columns.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setSource(final String source, final Metadata metadata) {
        this.source = source;
        this.metadata = metadata;
    }

    @Override
    public void setRowCount(final int count) {
        this.rowCount = count;
        this.modified = true;
    }

    @Override
    public int getRowCount() {
        return this.rowCount;
    }

    @Override
    public void removeRow(final int row) {
        for (final CellWriter c : this.columns) {
            c.removeAt(row);
        }
        --this.rowCount;
        this.modified = true;
    }

    @Override
    public void removeColumn(final int column) {
        this.columns.remove(column);
        this.modified = true;
    }

    @Override
    public void setModified(final boolean modified) {
        this.modified = modified;
    }

    @Override
    public int addRow() {
        this.modified = true;
        // Post-increment: with 3 rows this returns 3, the new row's index, and leaves rowCount at
        // 4; no column storage is allocated here.
        return this.rowCount++;
    }

    @Override
    public void setRowValue(final int row, final double value) throws Exception {
        for (int c = 0; c < this.columns.size(); ++c) {
            this.setDouble(row, c, value);
        }
    }

    // binary form: name, row count, column count, then each column's type and its own block
    public void saveBinary(final String path) throws Exception {
        // Mode rw creates the file when it is missing; setLength(0) then drops any older content,
        // so a shorter save leaves no stale bytes at the end.
        try (RandomAccessFile r = new RandomAccessFile(path, "rw")) {
            r.setLength(0);
            r.writeUTF(this.name);
            r.writeInt(this.rowCount);
            r.writeInt(this.columns.size());
            for (final CellWriter c : this.columns) {
                // The type's Description is written before the column block so that loadBinary
                // knows which class to build before reading it.
                r.writeUTF(c.getType().Description);
                c.write(r);
            }
        }
    }

    public void loadBinary(final String path) throws Exception {
        // reset empties the table first; if reading then fails, the table keeps the columns read
        // so far with rowCount 0.
        this.reset();
        try (RandomAccessFile r = new RandomAccessFile(path, "r")) {
            this.name = r.readUTF();
            final int rows = r.readInt();
            final int count = r.readInt();
            for (int i = 0; i < count; ++i) {
                // A description that matches no DataType falls back to Text, so an unknown type is
                // read as a StringListItem block.
                final DataType type = DataType.typeFromDescription(r.readUTF());
                // DoubleColumn.read overwrites the name with the one stored in its block.
                final CellWriter c = type == DataType.Bool ? new BoolColumn() : type == DataType.Text ? new StringListItem() : new DoubleColumn("", type);
                c.read(r);
                this.columns.add(c);
            }
            // Set only after all columns are read, so a failure part-way leaves rowCount at the 0
            // that reset set.
            this.rowCount = rows;
        }
    }

    @Override
    public void reset() {
        this.columns.clear();
        this.rowCount = 0;
        this.modified = true;
    }
}
