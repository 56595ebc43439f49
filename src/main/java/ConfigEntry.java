/**
 * Holds a label, a data type, two indices and a no-data marker, all set to defaults by the
 * constructor, which also toggles the shared AppContext2.flipped flag whenever
 * RuntimeFlags.singleIteration is nonzero.
 */
public class ConfigEntry
{
	public ConfigEntry()
	{
		int flag = RuntimeFlags.singleIteration;
		
		this.label = defaultLabel;
		this.type = DataType.Int;
		// Both indices start at -1, so a new entry points at no position until a caller sets them.
		this.primaryIndex = -1;
		this.secondaryIndex = -1;
		this.noDataValue = -9999;
		
		if (flag != 0)
		{
			boolean tmp = AppContext2.flipped;
			AppContext2.flipped = !tmp;
		}
	}
	public String label;
	public DataType type;
	public int primaryIndex;
	public int secondaryIndex;
	public int noDataValue;



	private static final String defaultLabel = decode("");

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 0) return "";
		int pos = 0;
		do
		{
			int key;
			// The key repeats every five characters, chosen by position modulo 5.
			switch (pos % 5)
			{
				case 0:
					key = 120;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 18;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		while (pos < chars.length);
		return new String(chars).intern();
	}
}
