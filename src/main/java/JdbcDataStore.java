/*
 * Implements DataStore by building SQL text for each call and running it on the open connection,
 * committing after every change. Names are wrapped by quote and values bound as parameters.
 * DataTable columns map to SQL types through sqlType on the way in and back through dataType on
 * the way out, so a REAL returns as Float and a BIGINT as Double. Reads go through queryRows,
 * readResult and loadRows, which copy a result set into a new DataTable2; writes go through
 * createFor, which makes a missing table, then insertRows or an UPDATE. Every method uses
 * connection, so it must be opened first, and key-addressed updates also need setObject.
 */
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

// The program's DataStore over a JDBC connection, opened by its subclasses (Database, DatabaseConnector,
// DbConnection) from the whole JDBC URL the caller hands in. Table and column names come from the database's
// own metadata or from the tables the screens save; values go in as parameters. A query's condition may be
// empty (the whole table), a SELECT statement, the name of another table (that whole table), or a WHERE condition.
// The "current object" (setObject) is a table and its key column, which the key-addressed setters update.
public abstract class JdbcDataStore implements DataStore
{
    protected Connection connection;
    protected boolean connected = false;
    protected String url = "", path = "", driverPrefix = "", urlPrefix = "", databaseName = "", connectionUrl = "";

    protected HashMap<String, String> properties = new HashMap<String, String>();
    protected String username = "", password = "", host = "", port = "";
    protected String objectTable = "", keyColumn = "";
    protected DataType keyType = DataType.Text;

    // the table that holds the named settings nodes (getColumn/setColumn): node name, key, value
    protected static final String SETTINGS_TABLE = "SETTINGS";

    /**
     * Doubles any embedded double quote, so my"col becomes "my""col" and any name works as a
     * delimited identifier; delimited names are case-sensitive, so they must match the stored
     * case.
     */
    protected static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * FloatIBM is stored as REAL like Float, so it reads back as Float; Text and every other type
     * become VARCHAR.
     */
    protected static String sqlType(DataType type)
    {
        switch (type)
        {
        case Bool: return "BOOLEAN";
        case Double: return "DOUBLE PRECISION";
        case Float: case FloatIBM: return "REAL";
        case Int: return "INT";
        case Short: return "SMALLINT";
        default: return "VARCHAR";
        }
    }

    /**
     * BIGINT becomes Double because an int cannot hold its range; any unlisted type reads as Text,
     * so its values arrive as strings.
     */
    protected static DataType dataType(int sqlType)
    {
        switch (sqlType)
        {
        case Types.BOOLEAN: case Types.BIT: return DataType.Bool;
        case Types.INTEGER: return DataType.Int;
        case Types.BIGINT: return DataType.Double;
        case Types.SMALLINT: case Types.TINYINT: return DataType.Short;
        case Types.REAL: return DataType.Float;
        case Types.DOUBLE: case Types.FLOAT: case Types.DECIMAL: case Types.NUMERIC: return DataType.Double;
        default: return DataType.Text;
        }
    }

    public void disconnect()
    {
        try
        {
            // Commits before closing so pending changes are kept; a failure is logged and
            // connected is still cleared.
            if (connection != null && !connection.isClosed())
            {
                connection.commit();
                connection.close();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        connected = false;
    }

    public boolean isOpen()
    {
        try
        {
            // Any error while asking the connection counts as closed.
            return connected && connection != null && !connection.isClosed();
        }
        catch (Exception e)
        {
            return false;
        }
    }

    // the database's name: the name or path it was opened with, else its URL
    public String getDatabaseName()
    {
        if (databaseName != null && !databaseName.isEmpty())
            return databaseName;
        if (path != null && !path.isEmpty())
            return path;
        return connectionUrl != null && !connectionUrl.isEmpty() ? connectionUrl : url;
    }

    public void setProperty(String name, String value)
    {
        properties.put(name, value);
    }

    public void setCredentials(String username, String password, String host, String port)
    {
        this.username = username;
        this.password = password;
        this.host = host;
        this.port = port;
    }

    // makes the table and its key column the current object
    public void setObject(String object, String keyName, DataType type)
    {
        objectTable = object;
        keyColumn = keyName;
        keyType = type;
    }

    // the value of the column in the table's first row, NaN when it has none
    public double getDouble(String tableName, String columnName)
    {
        // There is no ORDER BY, so the first row is whichever the database returns first.
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT " + quote(columnName) + " FROM " + quote(tableName)))
        {
            // A NULL in that row reads as 0 rather than NaN, since JDBC getDouble returns 0 for
            // NULL.
            return rs.next() ? rs.getDouble(1) : Double.NaN;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return Double.NaN;
        }
    }

    // the current object's table
    public DataTable getTable() throws Exception
    {
        return queryRows(objectTable, "", 0);
    }

    // the current object's rows, in the order of their keys
    public DataTable getRecords() throws Exception
    {
        // A full SELECT is passed as the condition, which queryRows runs as written; the result
        // still takes the table's name.
        return queryRows(objectTable, "SELECT * FROM " + quote(objectTable) + " ORDER BY " + quote(keyColumn), 0);
    }

    // the named settings node, empty when none was stored
    public SettingsNode getColumn(String name)
    {
        SettingsNode column = new SettingsNode();
        try
        {
            // Checking first means a database where nothing was ever saved gives an empty node
            // instead of an error.
            if (!hasTable(SETTINGS_TABLE))
                return column;
            try (PreparedStatement ps = connection.prepareStatement(
                "SELECT \"KEY\", \"VALUE\" FROM " + SETTINGS_TABLE + " WHERE \"NAME\" = ?"))
            {
                ps.setString(1, name);
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                        column.setValue(rs.getString(1), rs.getString(2));
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
        return column;
    }

    // stores the node's own values under the name, in place of what was there
    public void setColumn(String name, SettingsNode newColumn)
    {
        try
        {
            try (Statement st = connection.createStatement())
            {
                // Made on first save, so the DELETE and INSERT below always have a table.
                st.execute("CREATE TABLE IF NOT EXISTS " + SETTINGS_TABLE
                    + " (\"NAME\" VARCHAR, \"KEY\" VARCHAR, \"VALUE\" VARCHAR)");
            }
            // Delete then insert replaces the whole node, so keys absent from newColumn do not
            // survive.
            try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + SETTINGS_TABLE + " WHERE \"NAME\" = ?"))
            {
                ps.setString(1, name);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = connection.prepareStatement("INSERT INTO " + SETTINGS_TABLE + " VALUES (?, ?, ?)"))
            {
                for (String key : newColumn.values.keySet())
                {
                    ps.setString(1, name);
                    ps.setString(2, key);
                    ps.setString(3, newColumn.values.get(key));
                    ps.executeUpdate();
                }
            }
            connection.commit();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // sets parameter i+1 of the statement to the table cell (row, column i), by the column's type
    protected static void setCell(PreparedStatement ps, int index, DataTable table, int row, int column) throws Exception
    {
        // Int and Short both bind as int; any type without its own case, such as Text, binds as
        // the cell's text.
        switch (table.getColumnType(column))
        {
        case Bool: ps.setBoolean(index, table.getBool(row, column)); break;
        case Double: ps.setDouble(index, table.getDouble(row, column)); break;
        case Float: case FloatIBM: ps.setFloat(index, table.getFloat(row, column)); break;
        case Int: case Short: ps.setInt(index, table.getInt(row, column)); break;
        default: ps.setString(index, table.getText(row, column)); break;
        }
    }

    // makes the database table for the DataTable's columns when it has none
    protected void createFor(String name, DataTable table) throws Exception
    {
        // Columns take the DataTable's names and types in column order; an existing table is kept
        // as it is, even when its columns differ.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(name) + " (");
        for (int c = 0; c < table.getColumnCount(); c++)
            sql.append(c > 0 ? ", " : "").append(quote(table.getColumnName(c))).append(' ').append(sqlType(table.getColumnType(c)));
        try (Statement st = connection.createStatement())
        {
            st.execute(sql.append(')').toString());
        }
    }

    protected void insertRows(String name, DataTable table, int first, int last) throws Exception
    {
        StringBuilder sql = new StringBuilder("INSERT INTO " + quote(name) + " (");
        StringBuilder marks = new StringBuilder();
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            sql.append(c > 0 ? ", " : "").append(quote(table.getColumnName(c)));
            // One ? per column, matched by position to the column list.
            marks.append(c > 0 ? ", ?" : "?");
        }
        try (PreparedStatement ps = connection.prepareStatement(sql + ") VALUES (" + marks + ")"))
        {
            // Rows first to last-1 go into one batch; last is exclusive, so first equal to last
            // sends an empty batch.
            for (int r = first; r < last; r++)
            {
                for (int c = 0; c < table.getColumnCount(); c++)
                    setCell(ps, c + 1, table, r, c);
                ps.addBatch();
            }
            ps.executeBatch();
        }
    }

    // adds the table's row to the database table of the table's name
    public void insertRow(DataTable table, int rowIndex) throws Exception
    {
        // createFor runs each time, so the first insert also makes the table.
        createFor(table.getName(), table);
        insertRows(table.getName(), table, rowIndex, rowIndex + 1);
        connection.commit();
    }

    protected void setByKey(String columnName, String key, Object value) throws Exception
    {
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + quote(objectTable) + " SET "
            + quote(columnName) + " = ? WHERE CAST(" + quote(keyColumn) + " AS VARCHAR) = ?"))
        {
            // setObject lets the driver pick the SQL type from the boxed int, double or boolean.
            ps.setObject(1, value);
            ps.setString(2, key);
            ps.executeUpdate();
        }
        connection.commit();
    }

    // sets the column of the current object's row with this key
    public void setInt(String columnName, String key, int intValue) throws Exception
    {
        setByKey(columnName, key, intValue);
    }

    public void setDoubleValue(String columnName, String key, double doubleValue) throws Exception
    {
        setByKey(columnName, key, doubleValue);
    }

    public void setBoolean(String columnName, String key, boolean newValue) throws Exception
    {
        setByKey(columnName, key, newValue);
    }

    // gives the table's column another type
    public void updateObject(String tableName, String columnName, DataType type) throws Exception
    {
        try (Statement st = connection.createStatement())
        {
            st.execute("ALTER TABLE " + quote(tableName) + " ALTER COLUMN " + quote(columnName) + " " + sqlType(type));
        }
        connection.commit();
    }

    // adds a column of the type to the table
    public void addObject(String tableName, String columnName, DataType type)
    {
        // Unlike updateObject, a failing ALTER, for example for a column that already exists, is
        // logged rather than thrown.
        try
        {
            try (Statement st = connection.createStatement())
            {
                st.execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(columnName) + " " + sqlType(type));
            }
            connection.commit();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    // appends all the table's rows to the database table of its name, made when missing
    public void addRow(DataTable table) throws Exception
    {
        createFor(table.getName(), table);
        // Every row is inserted each call, so adding the same table twice stores each row twice.
        insertRows(table.getName(), table, 0, table.getRowCount());
        connection.commit();
    }

    // removes the current object's row with this key
    public void removeRow(String key) throws Exception
    {
        removeKey(objectTable, key);
    }

    // the key column of a table: the current object's when it is that table, else its first column
    protected String keyOf(String tableName) throws Exception
    {
        // Table names compare case-insensitively here, but only when keyColumn is set does the
        // current object's key apply.
        if (tableName.equalsIgnoreCase(objectTable) && !keyColumn.isEmpty())
            return keyColumn;
        // Otherwise the first column the metadata reports is the key; a table with no columns, or
        // one not found, throws IndexOutOfBoundsException.
        return listColumns(tableName).get(0);
    }

    public boolean hasKey(String tableName, String value) throws Exception
    {
        try (PreparedStatement ps = connection.prepareStatement("SELECT COUNT(*) FROM " + quote(tableName)
            + " WHERE CAST(" + quote(keyOf(tableName)) + " AS VARCHAR) = ?"))
        {
            ps.setString(1, value);
            try (ResultSet rs = ps.executeQuery())
            {
                // True when at least one row matches, however many do.
                return rs.next() && rs.getInt(1) > 0;
            }
        }
    }

    public void removeKey(String tableName, String value) throws Exception
    {
        // Deletes every row whose key text matches, not only the first.
        try (PreparedStatement ps = connection.prepareStatement("DELETE FROM " + quote(tableName)
            + " WHERE CAST(" + quote(keyOf(tableName)) + " AS VARCHAR) = ?"))
        {
            ps.setString(1, value);
            ps.executeUpdate();
        }
        connection.commit();
    }

    public boolean hasTable(String tableName) throws Exception
    {
        // An exact, case-sensitive match against listTables; queryRows relies on it to tell a
        // table name from a WHERE condition.
        return listTables().contains(tableName);
    }

    // the names of the user's tables
    public ArrayList<String> listTables() throws Exception
    {
        ArrayList<String> names = new ArrayList<String>();
        DatabaseMetaData md = connection.getMetaData();
        // The % pattern with type TABLE lists plain tables in every schema, without views;
        // INFORMATION_SCHEMA ones are filtered out below.
        try (ResultSet rs = md.getTables(null, null, "%", new String[] { "TABLE" }))
        {
            while (rs.next())
            {
                String schema = rs.getString("TABLE_SCHEM");
                if (schema == null || !schema.equalsIgnoreCase("INFORMATION_SCHEMA"))
                    names.add(rs.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    public ArrayList<String> listColumns(String tableName) throws Exception
    {
        ArrayList<String> names = new ArrayList<String>();
        // tableName is a metadata name pattern, so _ and % in it act as wildcards, and same-named
        // tables in different schemas have their columns listed together.
        try (ResultSet rs = connection.getMetaData().getColumns(null, null, tableName, "%"))
        {
            while (rs.next())
                names.add(rs.getString("COLUMN_NAME"));
        }
        return names;
    }

    // the column names the two tables share
    public ArrayList<String> getCommonColumnNames(String tableName, String tableName2) throws Exception
    {
        // retainAll keeps the first table's order and any duplicates it has; names match
        // case-sensitively.
        ArrayList<String> common = listColumns(tableName);
        common.retainAll(listColumns(tableName2));
        return common;
    }

    // the distinct values of the table's column, as text
    public ArrayList<String> listValues(String tableName, String columnName) throws Exception
    {
        // The set keeps the order the database returns the values in.
        LinkedHashSet<String> values = new LinkedHashSet<String>();
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT DISTINCT " + quote(columnName) + " FROM " + quote(tableName)))
        {
            while (rs.next())
                values.add(rs.getString(1));
        }
        return new ArrayList<String>(values);
    }

    // the rows of the table that meet the condition, from the row offset on, as a DataTable of the table's name
    public DataTable queryRows(String tableName, String whereClause, int rowOffset) throws Exception
    {
        // A null condition is treated like empty text.
        String condition = whereClause == null ? "" : whereClause.trim();
        String sql;
        // Order matters: a SELECT runs as written, then a table name, then anything else becomes a
        // WHERE condition, so "depth > 100" gives SELECT * FROM "T" WHERE depth > 100.
        if (condition.isEmpty())
            sql = "SELECT * FROM " + quote(tableName);
        else if (condition.regionMatches(true, 0, "SELECT ", 0, 7))
            sql = condition;
        else if (hasTable(condition))
            sql = "SELECT * FROM " + quote(condition);
        else
            sql = "SELECT * FROM " + quote(tableName) + " WHERE " + condition;
        try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            // Skips rowOffset rows by reading them; when the result is shorter the loop stops and
            // an empty table comes back.
            for (int i = 0; i < rowOffset && rs.next(); i++)
                ;
            // The table is named tableName even when the rows come from a SELECT or another table.
            return readResult(tableName, rs);
        }
    }

    public DataTable readResult(String tableName, ResultSet rows) throws Exception
    {
        // A new DataTable2 each time, so results never append to an earlier one.
        DataTable2 table = new DataTable2();
        loadRows(table, tableName, rows);
        return table;
    }

    // saves the table in the database under the new name, in place of a table of that name, and renames it
    public void setName(DataTable table, String newName) throws Exception
    {
        try (Statement st = connection.createStatement())
        {
            // Dropping first means an old table of that name is replaced by this table's columns
            // and rows.
            st.execute("DROP TABLE IF EXISTS " + quote(newName));
        }
        createFor(newName, table);
        insertRows(newName, table, 0, table.getRowCount());
        connection.commit();
        // The in-memory table is renamed only after the database writes and commit succeed.
        table.setName(newName);
    }

    // names the table and appends the result's rows to it, adding the result's columns it lacks
    public void loadRows(DataTable table, String tableName, ResultSet result)
    {
        try
        {
            table.setName(tableName);
            ResultSetMetaData md = result.getMetaData();
            int n = md.getColumnCount();
            // columns maps result column c to its index in the table, reusing a same-named column
            // or adding one with the mapped type.
            int[] columns = new int[n];
            DataType[] types = new DataType[n];
            for (int c = 0; c < n; c++)
            {
                String name = md.getColumnLabel(c + 1);
                types[c] = dataType(md.getColumnType(c + 1));
                columns[c] = table.hasColumn(name) ? table.getColumnIndex(name) : table.addColumn(name, types[c]);
            }
            while (result.next())
            {
                int row = table.addRow();
                for (int c = 0; c < n; c++)
                {
                    // NULL cells are skipped and keep whatever the new row holds by default.
                    if (result.getObject(c + 1) == null)
                        continue;
                    switch (types[c])
                    {
                    case Bool: table.setBool(row, columns[c], result.getBoolean(c + 1)); break;
                    case Int: case Short: table.setInt(row, columns[c], result.getInt(c + 1)); break;
                    // Only REAL maps to Float; FLOAT and DOUBLE come through the Double case.
                    case Float: table.setFloat(row, columns[c], result.getFloat(c + 1)); break;
                    case Double: table.setDouble(row, columns[c], result.getDouble(c + 1)); break;
                    default: table.setText(row, columns[c], result.getString(c + 1)); break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // Logged and rethrown unchecked, since the method declares no exception; rows added
            // before the failure stay in the table.
            throw new RuntimeException(e);
        }
    }

    public int countRows(String tableName) throws Exception
    {
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + quote(tableName)))
        {
            // COUNT(*) always yields exactly one row, so next() is not checked.
            rs.next();
            return rs.getInt(1);
        }
    }

    // sets the column of the table's row at this index (rows in the order they were stored)
    protected void setIndexed(String tableName, String columnName, int rowIndex, Object value) throws Exception
    {
        // Rows are numbered in _ROWID_ order: index 0 is the smallest id, so index 2 updates the
        // third row; an index past the end matches no row and changes nothing.
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + quote(tableName) + " SET " + quote(columnName)
            + " = ? WHERE _ROWID_ = (SELECT _ROWID_ FROM " + quote(tableName) + " ORDER BY _ROWID_ LIMIT 1 OFFSET ?)"))
        {
            ps.setObject(1, value);
            ps.setInt(2, rowIndex);
            ps.executeUpdate();
        }
        connection.commit();
    }

    public void setIndexedDouble(String tableName, String columnName, int rowIndex, double value) throws Exception
    {
        setIndexed(tableName, columnName, rowIndex, value);
    }

    public void setIndexedInt(String tableName, String columnName, int rowIndex, int value) throws Exception
    {
        setIndexed(tableName, columnName, rowIndex, value);
    }

    // the columns of the user's tables: group = table name, name = column name, with their types
    public Metadata getMetadata() throws Exception
    {
        Metadata metadata = new Metadata();
        for (String table : listTables())
        {
            // Same metadata call as listColumns, but also reads DATA_TYPE to map each column
            // through dataType.
            try (ResultSet rs = connection.getMetaData().getColumns(null, null, table, "%"))
            {
                while (rs.next())
                    metadata.addColumn(table, rs.getString("COLUMN_NAME"), dataType(rs.getInt("DATA_TYPE")));
            }
        }
        return metadata;
    }

    // drops the column from the database table; nothing if either is missing
    public void dropColumn(String tableName, String columnName) throws Exception
    {
        if (!hasTable(tableName))
            return;
        // IF EXISTS makes a missing column harmless, and the hasTable check covers a missing
        // table.
        execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN IF EXISTS " + quote(columnName));
    }

    // writes the table's column into the database table of the table's name, row by row in stored order
    public void saveColumn(DataTable table, String columnName) throws Exception
    {
        int column = table.getColumnIndex(columnName);
        ArrayList<Long> ids = new ArrayList<Long>();
        // Row ids are read in order so row r of the DataTable updates the r-th stored row.
        try (Statement st = connection.createStatement();
            ResultSet rs = st.executeQuery("SELECT _ROWID_ FROM " + quote(table.getName()) + " ORDER BY _ROWID_"))
        {
            while (rs.next())
                ids.add(rs.getLong(1));
        }
        try (PreparedStatement ps = connection.prepareStatement("UPDATE " + quote(table.getName()) + " SET "
            + quote(columnName) + " = ? WHERE _ROWID_ = ?"))
        {
            // Stops at the shorter of the two: 5 stored rows and 3 table rows updates only the
            // first 3, leaving the rest as they were.
            for (int r = 0; r < ids.size() && r < table.getRowCount(); r++)
            {
                setCell(ps, 1, table, r, column);
                ps.setLong(2, ids.get(r));
                ps.addBatch();
            }
            ps.executeBatch();
        }
        connection.commit();
    }

    // runs the statement; empty text runs nothing
    public void execute(String sql) throws Exception
    {
        // Null or blank text returns before the connection is touched.
        if (sql == null || sql.trim().isEmpty())
            return;
        try (Statement st = connection.createStatement())
        {
            st.execute(sql);
        }
        connection.commit();
    }

    public void createTable(DataTable table) throws Exception
    {
        // Only the structure is made; no rows are written.
        createFor(table.getName(), table);
        connection.commit();
    }

    public void addRows(DataTable table, int first) throws Exception
    {
        createFor(table.getName(), table);
        // Inserts from row first to the end, so first 10 of 15 rows adds rows 10 to 14.
        insertRows(table.getName(), table, first, table.getRowCount());
        connection.commit();
    }
}
