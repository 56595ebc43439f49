/*
 * One index entry; write stores key, subKey, start and count as four big-endian ints, 16 bytes an
 * entry, in that order.
 */
import java.io.RandomAccessFile;

/**
 * One entry of the sort index: a key pair and the run of sorted records that carry it (first record, count).
 */
public class BuildFlags
{
    public int key;
    public int subKey;
    public int start;
    public int count;

    public BuildFlags(int key, int subKey)
    {
        this.key = key;
        this.subKey = subKey;
    }

    public void write(RandomAccessFile file) throws Exception
    {
        file.writeInt(key);
        file.writeInt(subKey);
        file.writeInt(start);
        file.writeInt(count);
    }
}
