import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

//Caches tile data on disk and loads the data of one page at a time as it is needed
public class TileCache
{
	//boolean indicating whether this class has been initialized and contains useful information
	protected boolean loaded;
	
	protected String basePath;
	protected String indexPath;
	protected String headerPath;
	protected String dataPath;
	protected AudioFile pageTable;
	protected Grid<CachedPage> pageMap;
	protected int[] pageIndexBuffer;
	protected ArrayList<CachedPage> entries;
	
	//True if this class has been initialized and contains useful information
	public boolean isLoaded()
	{
		return loaded;
	}
	
	public TileCache(String basePath)
	{
		this.basePath = "";
		indexPath = "";
		headerPath = "";
		dataPath = "";
		loaded = false;
		pageTable = new AudioFile();
		pageIndexBuffer = new int[200];
		pageMap = new Grid<CachedPage>();
		entries = new ArrayList<CachedPage>();
		
		try
		{
			this.basePath = basePath;
			this.indexPath = this.basePath + "" + TileCache.strings[0];
			this.headerPath = this.basePath + "" + TileCache.strings[3];
			this.dataPath = this.basePath + "" + TileCache.strings[1];
			
			if (!FileUtils.exists(indexPath))
				return;
			if (!FileUtils.exists(headerPath))
				return;
			if (!FileUtils.exists(dataPath))
				return;

			//Load the page table
			pageTable.open(indexPath);
			if (!pageTable.isValid())
				return;

			//Read the entries and add each one to the page map
			RandomAccessFile r = new RandomAccessFile(headerPath, TileCache.strings[2]);
			int i;
			if (r.readInt() == 1000)
			{
				int count = r.readInt();
				for (i = 0; i < count; i++)
				{
					entries.add(new CachedPage(r));
				}
				r.close();
				for(CachedPage entry : entries)
				{
					pageMap.put(entry, entry.row, entry.col);
				}
				loaded = true;
			}
			else
			{
				r.close();
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	public void loadPage(DataSet target, int row, int col)
	{
		try
		{
			if (!hasPage(row,col))
				return;
			CachedPage page = pageMap.get(row,col);
			if (pageIndexBuffer.length < page.count)
				pageIndexBuffer = new int[page.count + 100];

			//Load the entries of this page...
			int i;
			for (i = 0; i < page.count; i++)
				pageIndexBuffer[i] = i + (int)(page.firstIndex);
			pageTable.read(target, pageIndexBuffer, page.count, false, true);

			//Read the data for this page from the data file...
			ByteBuffer buffer = BufferFactory.allocate(0, 1000 + 4 * page.count);
			RandomAccessFile r = new RandomAccessFile(dataPath, TileCache.strings[2]);
			r.seek(4 * page.firstIndex);
			r.read(buffer.array(), 0, 4 * page.count);
			r.close();
			int valueColumn = target.getSchema().addColumn(strings[4], strings[5], DataType.Int);
			for (i = 0; i < target.getRowCount(); i++)
			{
				int value = buffer.getInt(i * 4);
				target.getRow(i).getValues().setInt(valueColumn, value);
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	//Gets whether the given row/col page exists in the cache
	public boolean hasPage(int row, int col)
	{
		try
		{
			return pageMap.contains(row,col);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
			return false;
		}
	}

	//Strings
	private static final String[] strings = TileCache.initStrings();

    private static String[] initStrings()
    {
        return new String[]
	    {
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode("")
        };
    }

    //Strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
