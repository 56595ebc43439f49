// Opens a DataStore on a database named by its whole JDBC URL.
public class StoreOpener
{
    public static int controlFlag = 0;

    public static DataStore openStore(boolean isPrimary, String url) throws Exception
    {
        // Every call makes a new DbConnection; isPrimary and url are passed through unchanged.
        return new DbConnection(isPrimary, url);
    }
}
