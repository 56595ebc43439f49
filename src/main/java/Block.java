/*
 * Writes one sorted run of the external sort to disk. The constructor takes the first count
 * records of the owner's chunkList, sorts a copy of them, packs them into one buffer of count ×
 * recordSize bytes and writes that buffer to a file named prefix + "block" + cycle in the owner's
 * tempDir. The caller must fill chunkList with at least count records first.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One sorted run of the external sort: the first count records of the sorter's chunk list, ordered by key and sub
 * key, written to a file in the sorter's temporary folder.
 */
public class Block
{
    public String path;
    public int count;
    final ExternalSorter owner;

    public Block(ExternalSorter owner, String prefix, int cycle, int count) throws Exception
    {
        this.owner = owner;
        this.count = count;
        new File(owner.tempDir).mkdirs();
        path = new File(owner.tempDir, prefix + "block" + cycle).getPath();
        FrameRecord[] records = owner.chunkList.subList(0, count).toArray(new FrameRecord[0]);
        // rowIndex breaks ties between equal key pairs, so records with the same keys keep one
        // fixed order from run to run.
        Arrays.sort(records, Comparator.<FrameRecord>comparingInt(r -> r.key).thenComparingInt(r -> r.subKey)
            .thenComparingInt(r -> r.rowIndex));
        ByteBuffer buffer = ByteBuffer.allocate(count * owner.recordSize);
        for (int i = 0; i < count; ++i)
            records[i].write(buffer, i * owner.recordSize);
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        try
        {
            // Truncating first keeps bytes from an older, longer file of the same name from
            // trailing after the new run.
            file.setLength(0);
            file.write(buffer.array(), 0, buffer.capacity());
        }
        finally
        {
            file.close();
        }
    }
}
