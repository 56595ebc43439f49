/*
 * Writes one transect's pages to profiles.bin in the folder. begin truncates the file and writes a
 * header of header size, record size, scale and band count. Each add appends a page as its row
 * count followed by one record per row, and finish closes the file. Calls must run begin, then
 * add, then finish, since add writes through the file begin opens.
 */
import java.io.File;
import java.io.RandomAccessFile;

/**
 * The processed pages of a transect in one file in its work folder: begin() starts it for a distance, add() appends
 * the stored records of a page's traces, finish() marks it ready.
 */
public class ProfileStore
{
    protected String folder;
    /**
     * Stays -1 until begin sets it.
     */
    protected double distance = -1;
    protected boolean ready = false;
    protected int recordSize;
    protected RandomAccessFile file;

    public ProfileStore(String folder)
    {
        this.folder = folder;
    }

    public boolean isReady()
    {
        return ready;
    }

    public double getDistance()
    {
        return distance;
    }

    public void begin(double distance, int headerSize, int recordSize, float scale, int bandCount) throws Exception
    {
        this.distance = distance;
        this.recordSize = recordSize;
        ready = false;
        new File(folder).mkdirs();
        file = new RandomAccessFile(new File(folder, "profiles.bin"), "rw");
        // Truncating drops the tail of a longer file left by an earlier transect.
        file.setLength(0);
        file.writeInt(headerSize);
        file.writeInt(recordSize);
        file.writeFloat(scale);
        file.writeInt(bandCount);
    }

    public void add(DataSet page) throws Exception
    {
        // The count prefix tells a reader how many fixed-size records follow.
        file.writeInt(page.getRowCount());
        for (int i = 0; i < page.getRowCount(); ++i)
        {
            // The record size is fixed at begin, so a record of 200 bytes with size 240 gets 40
            // zero bytes, a longer one is cut, and a row without a record writes all zeros.
            java.nio.ByteBuffer r = page.getRow(i).rawRecord;
            if (r != null)
                file.write(java.util.Arrays.copyOf(r.array(), recordSize));
            else
                file.write(new byte[recordSize]);
        }
    }

    public void finish() throws Exception
    {
        if (file != null)
            file.close();
        file = null;
        ready = true;
    }
}
