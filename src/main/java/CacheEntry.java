/**
 * How often one key occurs (CacheTask's count per key).
 */
public class CacheEntry
{
    public int key;
    /**
     * Starts at zero; increment adds one for each occurrence of key.
     */
    public int count = 0;
    final CacheTask owner;

    public CacheEntry(CacheTask owner, int key)
    {
        this.owner = owner;
        this.key = key;
    }

    public void increment()
    {
        count++;
    }
}
