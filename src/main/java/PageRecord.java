import java.io.RandomAccessFile;

public class PageRecord
{
	//Data members
	public boolean enabled;
	public int count;
	public int offset;
	public int[] values;
	public String label;
	public boolean dirty;
	public boolean valid;
	public PageRecord()
	{
		//Initialize data members
		this.dirty = false;
		this.offset = -9999;
		this.values = new int[100];
		valid = true;
	}
	public PageRecord(RandomAccessFile source)
	{
		//Initialize data members
		this.dirty = false;
		this.offset = -9999;
		this.values = new int[100];
		valid = true;
		
		try
		{
			//Read the beginning sentinel; the record stays invalid unless it is read completely
			valid = false;
			if (source.readInt() == 1000)
			{
				this.offset = source.readInt();
				int valueCount = source.readInt();
				if (valueCount != this.values.length)
					this.values = new int[valueCount];
				this.enabled = source.readBoolean();
				this.label = source.readUTF();
				int N;
				for(N=0;N<this.values.length;N++)
					this.values[N] = source.readInt();
				valid = true;
			}
		}
		catch(Exception ex)
		{
			valid = false;
		}
	}
	
	public void write(RandomAccessFile target)
	{
		try
		{
			target.writeInt(1000);
			target.writeInt(this.offset);
			target.writeInt(this.values.length);
			target.writeBoolean(this.enabled);
			target.writeUTF(this.label);
			for(int N=0;N<this.values.length;N++)
				target.writeInt(this.values[N]);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	//Gets the largest value recorded on this page, at least 1
	public int maxValue()
	{
		int max=1;
		for(int N=0;N<this.values.length;N++)
		{
			max = Math.max(max, this.values[N]);
		}
		return max;
	}
}
