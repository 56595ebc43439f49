/**
 * Writes a looked-up value into one column of the current data table row, but only when the
 * binding is enabled and that row's value in the column is below -800. One constructor sets up a
 * lookup of SparseGrid cells by scaled coordinates, and the other sets up TileValue entries keyed
 * by a looked-up value; apply follows whichever flag was set. The column index and type are
 * resolved once at construction. The entry and value column indices are resolved on the first
 * apply that needs them and then reused.
 */
public class GridBinding extends Feature
{
	protected Grid<SparseGrid> cells;
	protected int nameIndex;
	protected Grid<TileValue> entries;
	protected DataType valueType;
	/**
	 * Any negative value means not yet resolved; apply looks the index up the first time it finds
	 * a negative value.
	 */
	protected int entryIndex = -9999;
	protected int valueIndex = -9999;
	protected double scale;
	protected boolean usesCells = false;
	protected boolean usesEntries = false;
	public boolean enabled = true;
	private static final String[] keys;

	// the stored strings are XOR-masked and unmasked here
	static
	{
		String[] values = new String[2];
		for (int n = 0; n < values.length; n++)
		{
			char[] chars = "".toCharArray();
			int pos = 0;
			while (pos < chars.length)
			{
				int mask;
				switch (pos % 5)
				{
				case 0: mask = 122; break;
				case 1: mask = 94; break;
				case 2: mask = 97; break;
				case 3: mask = 81; break;
				default: mask = 8; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
				pos++;
			}
			while (pos < chars.length);
			values[n] = new String(chars).intern();
		}
		keys = values;
	}

	public GridBinding(ProgressListener listener, double scale, DataTable source, Grid<SparseGrid> cells, String name)
	{
		// If the column lookup throws, the error is only logged, and the object is still built
		// with the fields that were set before the failure.
		try
		{
			usesCells = true;
			this.listener = listener;
			this.scale = scale;
			this.cells = cells;
			nameIndex = source.getColumnIndex(name);
			valueType = source.getColumnType(nameIndex);
		}
		catch (Exception e1)
		{
			ErrorLogger.log(e1);		
		}
	}
	
	public GridBinding(ProgressListener listener, DataTable source, Grid<TileValue> entries, String name)
	{
		try
		{
			usesEntries = true;
			this.listener = listener;
			this.entries = entries;
			nameIndex = source.getColumnIndex(name);
			valueType = source.getColumnType(nameIndex);
		}
		catch (Exception e1)
		{
			ErrorLogger.log(e1);		
		}
	}
	
	@Override
	public void reset() throws Exception {}

	@Override
	public void apply() throws Exception
	{
		try
		{
			// A value below -800 marks the row as still needing a value; other rows are left
			// unchanged.
			if (dataTable.getInt(rowIndex, nameIndex) < -800 && enabled)
			{
				if (usesEntries)
				{
					try
					{
						if (entryIndex < 0)
							entryIndex = Lookup.indexOf(keys[1]);
					}
					catch (Exception e)
					{ throw e; }
					try
					{
						if (valueIndex < 0) valueIndex = dataTable.getColumnIndex(keys[0]);
					}
					catch (Exception e)
					{ throw e; }
					int v = Lookup.valueAt(record, entryIndex);
					int geoId = dataTable.getInt(rowIndex, valueIndex);
					// If the key is not in the entries grid, apply returns at once and skips the
					// cell lookup, even when both flags are set.
					if (entries.contains(v))
					{
						TileValue t = entries.get(v);
						if (t.matches(geoId))
						{
							if (valueType == DataType.Float)
							{
								dataTable.setFloat(rowIndex, nameIndex, t.value);
							}
							if (valueType == DataType.Int)
							{
								// The cast to int drops the fraction, so 3.9 is stored as 3.
								dataTable.setInt(rowIndex, nameIndex, (int)t.value);
							}
						}
					}
					else
						return;
				}
				if (usesCells)
				{
				    // Adding 0.5 and then truncating rounds positive products: scale 2 and gridX
				    // 1.3 give 3.1, which becomes 3. Truncation goes toward zero, so -2.6 becomes
				    // -2.1 and then -2.
				    int x = (int) (0.5+scale * gridX);    
				    int y = (int) (0.5+scale * gridY);
				    
				    int lon = (int) (0.5+scale * longitude);    
				    int lat = (int) (0.5+scale * latitude);
				    if(cells.contains(x, y))
				    {
					    SparseGrid r = cells.get(x, y);
					    // The value is written only when find succeeds; the value it found is then
					    // read from lastValue.
					    if (r.find(lon, lat))
					    {
					    	if (valueType == DataType.Float)
								{
							    	dataTable.setFloat(rowIndex, nameIndex, r.lastValue);
									if (!Feature.fallThrough)
										return;
								}
							if (valueType == DataType.Int)
								{
									dataTable.setInt(rowIndex, nameIndex, (int)r.lastValue);
								}
					    }
				    }
				}
			}
		}
		catch (Exception e)
		{
			// The error is logged and then rethrown, so the caller still sees the failure.
			ErrorLogger.log(e);
			throw e;
		}
	}
}
