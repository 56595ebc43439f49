/*
 * Stores a table of typed cells, addressed by row and column index, and builds shared operations
 * on it. Subclasses supply the storage through the abstract accessors and the row and column
 * management methods. The concrete code copies cells to and from a DataSet schema and finds the
 * row nearest a point using two coordinate columns. It also writes delimited and fixed-width text
 * files and saves and loads an XML form with one element per column and one child per cell. The
 * nearest-row searches leave their results in public fields for callers to read afterwards, and
 * many loops check a copy of the static stop flag taken on entry.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rows and columns are zero-based indexes: every concrete loop here runs from 0 to getRowCount()
 * or getColumnCount() minus one.
 */
public abstract class DataTable
{
    /**
     * Row index picked by the last findNearest call that got past validation; stays -9999 until
     * then.
     */
    public int bestIndex = -9999;
    /**
     * The int read from the value column at bestIndex, set together with bestIndex.
     */
    public int bestValue = -9999;
    /**
     * Set by findNearest to whether the newly found row differs from the bestIndex held before
     * that call.
     */
    public boolean changed = false;
    /**
     * Reset to -9999 at the start of every locateNearest call, then set to the row that call
     * finds.
     */
    public int nearestIndex = -9999;
    public int nearestValue = -9999;
    public static String label;
    /**
     * Global stop request. Each looping method copies it into a local on entry, so a change made
     * while a call runs is not seen by that call.
     */
    public static boolean stopped = false;
    /**
     * Nineteen decoded texts, each picked by index. They serve as column names, XML element and
     * attribute names, the field separator and console messages.
     */
    private static final String[] texts;
    
    static {
        // Every slot is filled here, before any method reads texts by index.
        final String[] array = new String[19];
        for (int n = 0; n < array.length; ++n) {
            array[n] = decode("");
        }
        texts = array;
        // Assigned after texts so both are ready once class initialization finishes.
        label = decode("");
    }
    
    // Undoes the repeating five-character XOR mask applied to the stored strings.
    private static String decode(final String s) {
        final char[] charArray = s.toCharArray();
        for (int j = 0; j < charArray.length; ++j) {
            final int key;
            // The key depends only on position modulo 5; e.g. character 7 gives 7 % 5 = 2, so key
            // 4, and character 10 starts the cycle again with key 111.
            switch (j % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 81;
                    break;
            }
            charArray[j] ^= key;
        }
        // intern returns the pooled instance, so equal decoded texts share one String object.
        return new String(charArray).intern();
    }
    
    /**
     * Backs getModified. The concrete methods here change modification state only by calling the
     * abstract setModified.
     */
    protected boolean modified = false;
    
    public abstract void load(final String p0) throws Exception;
    
    /**
     * Builds the path as basePath, then the table name, then the text at index 14, and saves
     * through saveXml. saveXml logs its own failures without rethrowing, so this catch only sees
     * errors from getName and building the path.
     */
    public void saveNamed(final String basePath) throws Exception {
        try {
            this.saveXml(basePath + "" + this.getName() + DataTable.texts[14]);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public abstract Metadata getMetadata() throws Exception;
    
    public abstract String getName() throws Exception;
    
    public abstract void setName(final String p0);
    
    /**
     * Appends one target row per row of this table. It then registers each column in the target
     * schema under this table's name and writes the cells by type. Double, Float, Int, Short and
     * Bool cells are copied, and any other type gets a schema column but no values. Cells are
     * written to target rows 0 to n-1 by index, so they line up with the appended rows only when
     * target starts with no rows. Failures are logged and not rethrown.
     */
    public void copyTo(final DataSet target) {
        // If the flag is already set on entry, each loop runs one pass and then breaks, so only
        // the first row and column are copied.
        final boolean stopped = DataTable.stopped;
        try {
            for (int i = 0; i < this.getRowCount(); ++i) {
                target.addRow();
                if (stopped) {
                    break;
                }
            }
            for (int j = 0; j < this.getColumnCount(); ++j) {
                final String columnName = this.getColumnName(j);
                final DataType columnType = this.getColumnType(j);
                // The returned key addresses this column in every row's CellWriter.
                final int columnKey = target.getSchema().addColumn(this.getName(), columnName, columnType);
                for (int k = 0; k < this.getRowCount(); ++k) {
                    final CellWriter cells = target.getRow(k).getValues();
                    if (columnType == DataType.Double) {
                        cells.setDouble(columnKey, this.getDouble(k, j));
                    }
                    if (columnType == DataType.Float) {
                        cells.setFloat(columnKey, this.getFloat(k, j));
                    }
                    if (columnType == DataType.Int) {
                        cells.setInt(columnKey, this.getInt(k, j));
                    }
                    // Short values travel through the int getter and setter.
                    if (columnType == DataType.Short) {
                        cells.setInt(columnKey, this.getInt(k, j));
                    }
                    if (columnType == DataType.Bool) {
                        cells.setBoolean(columnKey, this.getBool(k, j));
                    }
                    if (stopped) {
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Adds one row per source row, then fills each column already present in this table. It looks
     * up the source column with the same name under this table's name and reads it by type. Int
     * and Short go through setInt and Bool through setBool. Every other type, Double and Float
     * included, is read as a string and stored with setText. Source columns with no match here are
     * not read, and failures are logged and swallowed.
     */
    public void copyFrom(final DataSet source) {
        final boolean stopped = DataTable.stopped;
        try {
            // Runs before any row or cell is added.
            this.setModified(false);
            for (int i = 0; i < source.getRowCount(); ++i) {
                this.addRow();
                if (stopped) {
                    break;
                }
            }
            final String name = this.getName();
            for (int j = 0; j < this.getColumnCount(); ++j) {
                final String columnName = this.getColumnName(j);
                source.getSchema().hasColumn(name, columnName);
                final DataType columnType = source.getSchema().getColumnType(name, columnName);
                // The schema index is the key used by every row's values below.
                final int columnKey = source.getSchema().indexOf(name, columnName);
                for (int k = 0; k < source.getRowCount(); ++k) {
                    if (columnType == DataType.Int || columnType == DataType.Short) {
                        final int intValue = source.getRow(k).getValues().getInt(columnKey);
                        this.setInt(k, j, intValue);
                        if (stopped) {
                            break;
                        }
                    }
                    else if (columnType == DataType.Bool) {
                        final boolean boolValue = source.getRow(k).getValues().getBoolean(columnKey);
                        this.setBool(k, j, boolValue);
                        if (stopped) {
                            break;
                        }
                    }
                    else {
                        final String text = source.getRow(k).getValues().getString(columnKey);
                        this.setText(k, j, text);
                    }
                    if (stopped) {
                        break;
                    }
                }
                // Stopping here returns rather than breaks; either way no further columns are
                // filled.
                if (stopped) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Requires the two coordinate columns named by texts 6 and 3, plus a value column named by the
     * table name followed by text 4. Each missing column throws an Exception with its own message,
     * checked in that order. With no rows it returns false and leaves the fields as they were.
     * Otherwise it finds the row with the smallest squared distance to (x, y) and records that
     * row, its value and whether it changed.
     */
    public boolean findNearest(final double x, final double y) throws Exception {
        final boolean stopped = DataTable.stopped;
        try {
            final String string = this.getName() + DataTable.texts[4];
            if (this.hasColumn(DataTable.texts[6])) {
                if (this.hasColumn(DataTable.texts[3])) {
                    if (this.hasColumn(string)) {
                        if (this.getRowCount() < 1) {
                            return false;
                        }
                    }
                    else {
                        throw new Exception(DataTable.texts[1]);
                    }
                }
                else {
                    throw new Exception(DataTable.texts[5]);
                }
            }
            else {
                throw new Exception(DataTable.texts[2]);
            }
            // Start value: any row with a finite squared distance below 1.0E40 replaces it. For
            // x=3, y=4 and a row at (0, 0): 3*3 + 4*4 = 25.
            double bestDistance = 1.0E40;
            final int columnIndex = this.getColumnIndex(DataTable.texts[6]);
            final int columnIndex2 = this.getColumnIndex(DataTable.texts[3]);
            final int columnIndex3 = this.getColumnIndex(string);
            int j = -9999;
            for (int i = 0; i < this.getRowCount(); ++i) {
                final double dx = x - this.getDouble(i, columnIndex);
                final double dy = y - this.getDouble(i, columnIndex2);
                // The distance is kept squared. Squaring keeps the order of distances, so the
                // nearest row is the same and no square root is needed.
                final double distance = dx * dx + dy * dy;
                // Strict less-than keeps the earliest row when two rows tie.
                if (distance < bestDistance) {
                    bestDistance = distance;
                    j = i;
                }
                if (stopped) {
                    break;
                }
            }
            // Compared before bestIndex is overwritten, so it reports movement relative to the
            // previous call's row.
            this.changed = (j != this.bestIndex);
            this.bestIndex = j;
            // Reads the value column at the chosen row via getInt.
            this.bestValue = this.getInt(this.bestIndex, columnIndex3);
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    /**
     * Runs the same validation and search as findNearest but stores into nearestIndex and
     * nearestValue and leaves changed alone. The reset comes before validation, so an empty table
     * or a thrown exception leaves both fields at -9999.
     */
    public boolean locateNearest(final double x, final double y) throws Exception {
        final boolean stopped = DataTable.stopped;
        try {
            this.nearestIndex = -9999;
            this.nearestValue = -9999;
            final String string = this.getName() + DataTable.texts[4];
            if (this.hasColumn(DataTable.texts[6])) {
                if (this.hasColumn(DataTable.texts[3])) {
                    if (this.hasColumn(string)) {
                        if (this.getRowCount() < 1) {
                            return false;
                        }
                    }
                    else {
                        throw new Exception(DataTable.texts[1]);
                    }
                }
                else {
                    throw new Exception(DataTable.texts[5]);
                }
            }
            else {
                throw new Exception(DataTable.texts[2]);
            }
            double bestDistance = 1.0E40;
            final int columnIndex = this.getColumnIndex(DataTable.texts[6]);
            final int columnIndex2 = this.getColumnIndex(DataTable.texts[3]);
            final int columnIndex3 = this.getColumnIndex(string);
            for (int i = 0; i < this.getRowCount(); ++i) {
                final double dx = x - this.getDouble(i, columnIndex);
                final double dy = y - this.getDouble(i, columnIndex2);
                final double distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    this.nearestIndex = i;
                }
                if (stopped) {
                    break;
                }
            }
            this.nearestValue = this.getInt(this.nearestIndex, columnIndex3);
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public abstract void clear();
    
    public abstract void trim();
    
    public abstract int getColumnKey(final int p0) throws Exception;
    
    public abstract void swap(final int p0, final int p1) throws Exception;
    
    /**
     * True when the cell text is non-empty and Double.parseDouble accepts it; "2.5" and "1e3"
     * pass, "abc" does not. A negative column, empty text or a failed read all give false, and
     * only the failed read is logged.
     */
    public boolean isNumericCell(final int row, final int column) {
        try {
            if (column < 0) {
                return false;
            }
            final String text = this.getText(row, column);
            if (text.length() < 1) {
                return false;
            }
            try {
                Double.parseDouble(text);
                return true;
            }
            catch (Exception ex) {
                return false;
            }
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
            return false;
        }
    }
    
    /**
     * True when every row holds the same int as row 0 in the named column; values 3, 3, 4 return
     * false at row 2. A table with no rows counts as uniform, and failures are logged and
     * rethrown.
     */
    public boolean isUniform(final String columnName) throws Exception {
        final boolean stopped = DataTable.stopped;
        try {
            if (this.getRowCount() < 1) {
                return true;
            }
            final int columnIndex = this.getColumnIndex(columnName);
            final int first = this.getInt(0, columnIndex);
            for (int i = 1; i < this.getRowCount(); ++i) {
                if (first != this.getInt(i, columnIndex)) {
                    return false;
                }
                if (stopped) {
                    break;
                }
            }
            return true;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    public abstract void setBool(final int p0, final int p1, final boolean p2) throws Exception;
    
    public abstract boolean getBool(final int p0, final int p1) throws Exception;
    
    public abstract void setInt(final int p0, final int p1, final int p2) throws Exception;
    
    public abstract int getInt(final int p0, final int p1) throws Exception;
    
    public abstract void setFloat(final int p0, final int p1, final float p2) throws Exception;
    
    public abstract float getFloat(final int p0, final int p1) throws Exception;
    
    public abstract void setDouble(final int p0, final int p1, final double p2) throws Exception;
    
    public abstract double getDouble(final int p0, final int p1) throws Exception;
    
    public abstract void setText(final int p0, final int p1, final String p2) throws Exception;
    
    public abstract String getText(final int p0, final int p1) throws Exception;
    
    public abstract String getFormatted(final int p0, final int p1, final int p2) throws Exception;
    
    public abstract void renameColumn(final String p0, final String p1) throws Exception;
    
    public abstract int getColumnCount();
    
    public abstract boolean hasColumn(final String p0) throws Exception;
    
    public abstract int addColumn(final String p0, final DataType p1) throws Exception;
    
    public abstract ArrayList<String> getColumnNames() throws Exception;
    
    public abstract String getColumnName(final int p0) throws Exception;
    
    public abstract DataType getColumnType(final int p0) throws Exception;
    
    public abstract int getColumnIndex(final String p0) throws Exception;
    
    /**
     * Writes a header of all column names joined by text 0. It then writes each row whose value in
     * columnName lies in the inclusive range [min, max], as cell texts joined the same way. With
     * min 1 and max 5, values 1, 3.2 and 5 are kept and 0.9 is dropped. Errors are logged, not
     * thrown.
     */
    public void exportFiltered(final String path, final String columnName, final double min, final double max) {
        final boolean stopped = DataTable.stopped;
        BufferedWriter bufferedWriter = null;
        try {
            final int columnIndex = this.getColumnIndex(columnName);
            bufferedWriter = new BufferedWriter(new FileWriter(path));
            for (int i = 0; i < this.getColumnCount(); ++i) {
                if (i >= 1) {
                    bufferedWriter.write(DataTable.texts[0]);
                }
                bufferedWriter.write(this.getColumnName(i));
                if (stopped) {
                    break;
                }
            }
            bufferedWriter.newLine();
            for (int j = 0; j < this.getRowCount(); ++j) {
                // The filter compares getDouble of the chosen column, while the written fields
                // come from getText.
                final double value = this.getDouble(j, columnIndex);
                if (value >= min && value <= max) {
                    for (int k = 0; k < this.getColumnCount(); ++k) {
                        if (k >= 1) {
                            bufferedWriter.write(DataTable.texts[0]);
                        }
                        bufferedWriter.write(this.getText(j, k));
                        if (stopped) {
                            break;
                        }
                    }
                    bufferedWriter.newLine();
                }
                if (stopped) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        // Runs after both success and a logged failure, so what was already written is flushed to
        // the file. A null writer means the file was never opened.
        try {
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }
    
    /**
     * Reads the layout saveXml writes. Root attributes give the name and row count, each column
     * element adds a column of the described type, and each cell child sets the text of the row
     * its attribute names. Every cell goes through setText whatever the column type. Failures,
     * such as a non-numeric count or row attribute, are logged and leave the table partly filled.
     */
    public void loadXml(final String path) {
        final boolean stopped = DataTable.stopped;
        try {
            // reset and setModified(true) run before the existence check, so a missing file leaves
            // an emptied table marked modified.
            this.reset();
            this.setModified(true);
            if (!FileUtils.exists(path)) {
                return;
            }
            final Element root = (Element)XmlUtils.parse(path).getFirstChild();
            this.setName(root.getAttribute(DataTable.texts[8]));
            // The row count is set before any cell, so each cell's row attribute points at an
            // existing row.
            this.setRowCount(Integer.parseInt(root.getAttribute(DataTable.texts[12])));
            for (final Element element : XmlUtils.getChildren(root, DataTable.texts[7])) {
                // addColumn returns the index used for every cell of this column below.
                final int addColumn = this.addColumn(element.getAttribute(DataTable.texts[8]), DataType.typeFromDescription(element.getAttribute(DataTable.texts[13])));
                for (final Element element2 : XmlUtils.getChildren(element, DataTable.texts[11])) {
                    this.setText(Integer.parseInt(element2.getAttribute(DataTable.texts[9])), addColumn, element2.getAttribute(DataTable.texts[10]));
                    if (stopped) {
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Builds a document whose root holds the table name and row count. Each column becomes a child
     * with its name and type Description, holding one child per row with the row index and the
     * cell text. Three console lines report the start, the moment before writing and the end. A
     * failure is reported only through ErrorLogger.
     */
    public void saveXml(final String path) {
        final boolean stopped = DataTable.stopped;
        try {
            System.out.println(DataTable.texts[16] + path);
            final Document document = XmlUtils.newDocument();
            final Element element = document.createElement(DataTable.texts[17]);
            document.appendChild(element);
            element.setAttribute(DataTable.texts[8], this.getName());
            // Stored separately from the cells so the reader can size the table before any cell
            // arrives.
            element.setAttribute(DataTable.texts[12], Integer.toString(this.getRowCount()));
            for (int i = 0; i < this.getColumnCount(); ++i) {
                // Created through the root's owner document, the document made above, so the new
                // node can be appended to it.
                final Element element1 = element.getOwnerDocument().createElement(DataTable.texts[7]);
                element.appendChild(element1);
                element1.setAttribute(DataTable.texts[8], this.getColumnName(i));
                element1.setAttribute(DataTable.texts[13], this.getColumnType(i).Description);
                for (int j = 0; j < this.getRowCount(); ++j) {
                    final Element element2 = element.getOwnerDocument().createElement(DataTable.texts[11]);
                    element1.appendChild(element2);
                    element2.setAttribute(DataTable.texts[9], Integer.toString(j));
                    element2.setAttribute(DataTable.texts[10], this.getText(j, i));
                    if (stopped) {
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
            }
            System.out.println(DataTable.texts[18] + path);
            XmlUtils.save(document, path);
            System.out.println(DataTable.texts[15] + path);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Same layout as exportFiltered without the row filter: a header of column names, then one
     * line per row, with fields joined by text 0. Cell text is written as getText returns it.
     */
    public void exportCsv(final String path) {
        final boolean stopped = DataTable.stopped;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(path));
            for (int i = 0; i < this.getColumnCount(); ++i) {
                if (i >= 1) {
                    bufferedWriter.write(DataTable.texts[0]);
                }
                bufferedWriter.write(this.getColumnName(i));
                if (stopped) {
                    break;
                }
            }
            bufferedWriter.newLine();
            for (int j = 0; j < this.getRowCount(); ++j) {
                for (int k = 0; k < this.getColumnCount(); ++k) {
                    if (k >= 1) {
                        bufferedWriter.write(DataTable.texts[0]);
                    }
                    bufferedWriter.write(this.getText(j, k));
                    if (stopped) {
                        break;
                    }
                }
                // The line break is written even when stopping cut the row short, so the last line
                // still ends cleanly.
                bufferedWriter.newLine();
                if (stopped) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        try {
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }
    
    /**
     * Writes fixed-width columns of width max(11, longest column name) + 2. Names "id" and
     * "temperature_c" (13 characters) give width 15, so column 0 ends at 15 and column 1 at 30.
     * Errors are logged and the writer is then flushed and closed.
     */
    public void exportAligned(final String path) {
        final boolean stopped = DataTable.stopped;
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(path));
            // Minimum name width; with short names every column is still 13 wide.
            int nameLength = 11;
            for (int i = 0; i < this.getColumnCount(); ++i) {
                nameLength = Math.max(nameLength, this.getColumnName(i).length());
                if (stopped) {
                    break;
                }
            }
            final int columnWidth = nameLength + 2;
            final StringBuilder sb = new StringBuilder();
            for (int j = 0; j < this.getColumnCount(); ++j) {
                // The end offset counts from the line start, not the column start. A 20-character
                // cell in column 0 with width 15 makes column 1 start at 20 and pad only to 30.
                final int columnEnd = columnWidth * (j + 1);
                sb.append(this.getColumnName(j));
                // No padding is added once the text already reaches or passes the column end.
                while (sb.length() < columnEnd) {
                    sb.append(" ");
                    if (stopped) {
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
            }
            bufferedWriter.write(sb.toString());
            bufferedWriter.newLine();
            for (int k = 0; k < this.getRowCount(); ++k) {
                final StringBuilder sb2 = new StringBuilder();
                for (int l = 0; l < this.getColumnCount(); ++l) {
                    final int columnEnd = columnWidth * (l + 1);
                    sb2.append(this.getText(k, l));
                    while (sb2.length() < columnEnd) {
                        sb2.append(" ");
                        if (stopped) {
                            break;
                        }
                    }
                    if (stopped) {
                        break;
                    }
                }
                bufferedWriter.write(sb2.toString());
                bufferedWriter.newLine();
                if (stopped) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        try {
            if (bufferedWriter != null) {
                bufferedWriter.flush();
                bufferedWriter.close();
            }
        }
        catch (Exception ex2) {
            ErrorLogger.log(ex2);
        }
    }
    
    /**
     * Adds the other table's columns here, keeping their indexes in columns[k], then appends one
     * row per source row. Each cell is copied through the setter for its type, with Short going
     * through setInt. Types other than the six checked are not copied. Returns the row count from
     * before appending, so 10 existing rows plus 3 new ones returns 10, and the new rows are 10 to
     * 12.
     */
    public int appendRows(final DataTable table) {
        final boolean stopped = DataTable.stopped;
        try {
            final int rowCount = this.getRowCount();
            // Sized by the source column count so columns[k] maps source column k to its index in
            // this table.
            final int[] columns = new int[table.getColumnCount()];
            for (int i = 0; i < table.getColumnCount(); ++i) {
                columns[i] = this.addColumn(table.getColumnName(i), table.getColumnType(i));
                if (stopped) {
                    break;
                }
            }
            for (int j = 0; j < table.getRowCount(); ++j) {
                // addRow returns the new row's index, which is the target for every cell of source
                // row j.
                final int row = this.addRow();
                for (int k = 0; k < table.getColumnCount(); ++k) {
                    final DataType columnType = table.getColumnType(k);
                    if (columnType == DataType.Bool) {
                        this.setBool(row, columns[k], table.getBool(j, k));
                    }
                    if (columnType == DataType.Double) {
                        this.setDouble(row, columns[k], table.getDouble(j, k));
                    }
                    if (columnType == DataType.Float) {
                        this.setFloat(row, columns[k], table.getFloat(j, k));
                    }
                    if (columnType == DataType.Int) {
                        this.setInt(row, columns[k], table.getInt(j, k));
                    }
                    if (columnType == DataType.Short) {
                        this.setInt(row, columns[k], table.getInt(j, k));
                    }
                    if (columnType == DataType.Text) {
                        this.setText(row, columns[k], table.getText(j, k));
                    }
                    if (stopped) {
                        break;
                    }
                }
                if (stopped) {
                    break;
                }
            }
            return rowCount;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            // On failure the current count is returned; it includes any rows already appended
            // before the error.
            return this.getRowCount();
        }
    }
    
    public abstract void setSource(final String p0, final Metadata p1) throws Exception;
    
    public abstract void setRowCount(final int p0) throws Exception;
    
    public abstract int getRowCount();
    
    public abstract void removeRow(final int p0) throws Exception;
    
    public abstract void removeColumn(final int p0) throws Exception;
    
    public abstract void setModified(final boolean p0) throws Exception;
    
    public abstract int addRow() throws Exception;
    
    public boolean getModified() {
        return this.modified;
    }
    
    public abstract void setRowValue(final int p0, final double p1) throws Exception;
    
    public abstract void reset() throws Exception;

    // takes the values of the named column into the accumulator (nothing if there is no such column)
    public void collectRange(final String column, final DataRange range) throws Exception {
        final int c = this.getColumnIndex(column);
        for (int i = 0; c >= 0 && i < this.getRowCount(); ++i) {
            range.add(this.getDouble(i, c));
        }
    }

    // sets every row of the column to the value
    public void fillColumn(final int column, final double value) throws Exception {
        for (int row = 0; row < getRowCount(); ++row) {
            setDouble(row, column, value);
        }
    }

    // appends the rows whose indices are the first count values of rows to the data set (its fields named as copyTo does)
    public void collect(final DataSet target, final CellWriter rows, final int count) throws Exception {
        // Column keys are registered once before the rows, and each row's cells reuse them.
        final int[] keys = new int[this.getColumnCount()];
        for (int j = 0; j < keys.length; ++j) {
            keys[j] = target.getSchema().addColumn(this.getName(), this.getColumnName(j), this.getColumnType(j));
        }
        for (int i = 0; i < count; ++i) {
            // Row indices come from positions 0 to count-1 of rows. With count 2 and values 5 and
            // 9, rows 5 and 9 are appended in that order.
            final int row = rows.getInt(i);
            final CellWriter cells = target.addRow().getValues();
            for (int j = 0; j < keys.length; ++j) {
                // Text columns get a schema entry but no value; every other type is copied as a
                // double.
                if (this.getColumnType(j) != DataType.Text) {
                    cells.setDouble(keys[j], this.getDouble(row, j));
                }
            }
        }
    }

    // the rows a reader takes at a time (Reader.advance)
    public int batchSize = 256;

    /**
     * Returns the public field directly, so a change to batchSize shows on the next call.
     */
    public int getBatchSize() {
        return batchSize;
    }

    // appends the rows start .. start + count - 1 (those the table has) to the data set (its fields named as copyTo does)
    public void read(final DataSet target, final int start, final int count) throws Exception {
        final int[] keys = new int[this.getColumnCount()];
        for (int j = 0; j < keys.length; ++j) {
            keys[j] = target.getSchema().addColumn(this.getName(), this.getColumnName(j), this.getColumnType(j));
        }
        // The upper bound is clipped to the row count. With 100 rows, start 96 and count 8, rows
        // 96 to 99 are read. A start at or past the end reads nothing but still registers the
        // columns.
        for (int row = start; row < Math.min(start + count, this.getRowCount()); ++row) {
            final CellWriter cells = target.addRow().getValues();
            for (int j = 0; j < keys.length; ++j) {
                // As in collect, non-Text types go through getDouble, whatever their declared
                // type.
                if (this.getColumnType(j) != DataType.Text) {
                    cells.setDouble(keys[j], this.getDouble(row, j));
                }
            }
        }
    }
}
