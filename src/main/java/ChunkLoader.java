/*
 * Reads a file of fixed-size records in successive chunks into a caller-supplied buffer. Before
 * calling readChunk, callers set path, buffer, totalCount and readOffset. Each call loads up to
 * config.mergeBufferRecords records starting at readOffset, then advances readOffset past them. A
 * chunkSize of zero afterwards means no records were left or the read failed.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkLoader
{
    public String path;
    public RandomAccessFile file;
    public ByteBuffer buffer;

    public int totalCount;
    /**
     * Index of the next record to read, counted in records rather than bytes.
     */
    public int readOffset;

    /**
     * Position within the current chunk; readChunk only resets it to 0.
     */
    public int chunkIndex;
    public int chunkSize;

    private static final String accessMode;
    
    final ExternalSorter config;

    static
    {
        accessMode = decode("");
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 122;
                    break;
                case 1:
                    chars[i] ^= 58;
                    break;
                case 2:
                    chars[i] ^= 90;
                    break;
                case 3:
                    chars[i] ^= 61;
                    break;
                default:
                    chars[i] ^= 52;
                    break;
            }
        }
        return new String(chars).intern();
    }

    protected ChunkLoader(ExternalSorter config)
    {
        this.config = config;
    }

    public void readChunk()
    {
        try
        {
            chunkIndex = 0;
    
            // Example: totalCount 1000, readOffset 900 and mergeBufferRecords 256 give chunkSize
            // 100.
            chunkSize = totalCount - readOffset;
            chunkSize = Math.min(chunkSize, config.mergeBufferRecords);
    
            if (chunkSize < 1)
            {
                return;
            }
    
            file = new RandomAccessFile(path, accessMode);
            // The long cast keeps record index times record size from overflowing int on large
            // files.
            file.seek((long) readOffset * config.recordSize);
    
            // The buffer must be array-backed and hold at least mergeBufferRecords times
            // recordSize bytes.
            file.read(buffer.array(), 0, chunkSize * config.recordSize);
            file.close();
    
            readOffset += chunkSize;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // On failure the chunk is reported as empty so callers stop reading.
            chunkSize = 0;
        }
    }
}
