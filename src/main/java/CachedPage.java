/*
 * Reads one page record from the file's current position: row and col as ints, firstIndex as a
 * long and count as an int, 20 bytes in that order, so the file must be written in that order too.
 */
import java.io.RandomAccessFile;

/**
 * One page of a TileCache: its row and column in the page grid and the run of traces it holds (first index, count),
 * read from the cache's header file.
 */
public class CachedPage
{
    public int row, col;
    public long firstIndex;
    public int count;

    public CachedPage(RandomAccessFile r) throws Exception
    {
        row = r.readInt();
        col = r.readInt();
        firstIndex = r.readLong();
        count = r.readInt();
    }
}
