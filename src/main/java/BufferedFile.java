/*
 * Holds one named RandomAccessFile with its ByteBuffer, capacity and position for the
 * ExternalSorter passed in.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class BufferedFile
{
    public String name;
    public RandomAccessFile file;
    public int capacity;
    public ByteBuffer buffer;
    public int position;
    final ExternalSorter owner;

    protected BufferedFile(ExternalSorter owner)
    {
        this.owner= owner;
    }
}
