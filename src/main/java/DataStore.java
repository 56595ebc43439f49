/*
 * Declares the operations of a store of named tables built on JDBC types. It covers connecting,
 * reading tables, columns and values, and writing cells by key or row index. It also adds and
 * removes rows, keys and columns, lists names and runs raw SQL. Most methods declare throws
 * Exception, so callers must catch or pass on failures.
 */
import java.sql.ResultSet;
import java.util.ArrayList;

public interface DataStore
    {
    void disconnect();

    boolean isOpen();

    String getDatabaseName();
    void setProperty(String name, String value);
    void setCredentials(String username, String password, String host, String port);
    void setObject(String object, String keyName, DataType type);

    /**
     * getDouble, getColumn and setColumn declare no checked exception, so an implementation must
     * handle failures itself or throw unchecked ones.
     */
    double getDouble(String tableName, String columnName);
    DataTable getTable() throws Exception;
    DataTable getRecords() throws Exception;
    SettingsNode getColumn(String name);
    void setColumn(String name, SettingsNode newColumn);

    void insertRow(DataTable table, int rowIndex) throws Exception;
    /**
     * These three setters find a cell by column name plus a key string, while setIndexedDouble and
     * setIndexedInt below find it by row index.
     */
    void setInt(String columnName, String key, int intValue) throws Exception;
    void setDoubleValue(String columnName, String key, double doubleValue) throws Exception;
    void setBoolean(String columnName, String key, boolean newValue) throws Exception;
    void updateObject(String tableName, String columnName, DataType type) throws Exception;
    void addObject(String tableName, String columnName, DataType type);

    void addRow(DataTable table) throws Exception;
    void removeRow(String key) throws Exception;
    boolean hasKey(String tableName, String value) throws Exception;
    void removeKey(String tableName, String value) throws Exception;

    boolean hasTable(String tableName) throws Exception;
    ArrayList<String> listTables() throws Exception;
    ArrayList<String> listColumns(String tableName) throws Exception;
    ArrayList<String> listValues(String tableName, String columnName) throws Exception;
    DataTable queryRows(String tableName, String whereClause, int rowOffset) throws Exception;
    /**
     * readResult returns a DataTable built from an existing JDBC ResultSet. loadRows instead fills
     * a given table and declares no checked exception.
     */
    DataTable readResult(String tableName, ResultSet rows) throws Exception;
    void setName(DataTable table, String newName) throws Exception;
    void loadRows(DataTable table, String tableName, ResultSet result);

    int countRows(String tableName) throws Exception;
    void setIndexedDouble(String tableName, String columnName, int rowIndex, double value) throws Exception;
    void setIndexedInt(String tableName, String columnName, int rowIndex, int value) throws Exception;

    ArrayList<String> getCommonColumnNames(String tableName, String tableName2) throws Exception;
    void dropColumn(String tableName, String columnName) throws Exception;
    void saveColumn(DataTable table, String columnName) throws Exception;
    /**
     * Takes a whole SQL statement as one string and returns nothing, so no result rows come back
     * from it.
     */
    void execute(String sql) throws Exception;

    Metadata getMetadata() throws Exception;

    

    // makes the database table of table.getName() with the table's columns (if it has none yet)
    void createTable(DataTable table) throws Exception;
    // appends the table's rows from first on to the database table of table.getName()
    void addRows(DataTable table, int first) throws Exception;
}
