/**
 * Selects up to count configuration rows whose paired primary and secondary positions lie near a
 * query point and loads them into a DataSet. Each config row is mapped through the primary and
 * secondary filters to one row in each table; rows flagged in either table are passed over, and
 * the rest must have the midpoint of their two positions within maxDistance of (px, py). Among
 * those, the rows with the smallest separation between their two positions are kept, collected
 * into the context and refreshed through AppContext2.
 */
public class NearestSamples
{
	private static final String[] strings;

	static
	{
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int pos = 0;
		while (pos < chars.length)
		{
			int key;
			switch (pos % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 29;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		}
		while (pos < chars.length);
		return new String(chars).intern();
	}

	public static void selectNearestSamples(DataSet context, double px, double py, double maxDistance, int count)
	{		
		int ready = Config.singleIteration;
		
		try
		{
			// The context is deactivated first and stays so when no row qualifies, since the
			// method returns before collecting.
			context.setActive(false);

		AppContext2 ctx = AppContext2.getInstance();

		double maxDistanceSquare = maxDistance * maxDistance;

		int foundCount = 0;

		int[] indices = new int[count];
		double[] distances = new double[count];

		DataTable config = ctx.getPartConfig().getSource();

		int primaryIndex = config.getColumnIndex(strings[2]);
		int secondaryIndex = config.getColumnIndex(strings[4]);

		DataTable primaryGrid = ctx.getPrimaryTable();
		Filter primaryFilter = ctx.getPrimaryFilter();

		int primaryFlagColumn = primaryGrid.getColumnIndex(strings[1]);
		int primaryXColumn = primaryGrid.getColumnIndex(strings[0]);
		int primaryYColumn = primaryGrid.getColumnIndex(strings[3]);

		DataTable secondaryGrid = ctx.getSecondaryTable();
		Filter secondaryFilter = ctx.getSecondaryFilter();

		int secondaryFlagColumn = secondaryGrid.getColumnIndex(strings[1]);
		int secondaryXColumn = secondaryGrid.getColumnIndex(strings[0]);
		int secondaryYColumn = secondaryGrid.getColumnIndex(strings[3]);
		
		for (int i = 0; i < config.getRowCount(); i++)
		{	
			// Each config row names one row in each table through the filters' indexOf.
			int primaryRow = primaryFilter.indexOf(config.getInt(i, primaryIndex));
			int secondaryRow = secondaryFilter.indexOf(config.getInt(i, secondaryIndex));

				// rows flagged in either grid are skipped
				boolean skip = primaryGrid.getBool(primaryRow, primaryFlagColumn) || secondaryGrid.getBool(secondaryRow, secondaryFlagColumn);
				
				if (skip)
				{
					if (ready != 0)
						break;

					continue;
				}

				double primaryX = primaryGrid.getDouble(primaryRow, primaryXColumn);
				double primaryY = primaryGrid.getDouble(primaryRow, primaryYColumn);

				double secondaryX = secondaryGrid.getDouble(secondaryRow, secondaryXColumn);
				double secondaryY = secondaryGrid.getDouble(secondaryRow, secondaryYColumn);

				// Offset of the midpoint between the two positions from the query point (px, py).
				double x = 0.5 *(primaryX + secondaryX) - px;
				double y = 0.5 *(primaryY + secondaryY) - py;

				double distanceSquare = x*x + y*y;

				// Squared distances avoid a square root; the negated test rejects a midpoint
				// exactly at maxDistance as well as a NaN.
				if (!(distanceSquare < maxDistanceSquare))
				{
					if (ready != 0)
						break;

					continue;
				}

				double dx = primaryX - secondaryX;
				double dy = primaryY - secondaryY;

				// Ranking uses the separation between the primary and secondary positions, not the
				// distance to the query point.
				double distance = Math.sqrt(dx*dx + dy*dy);

				// Until count entries exist each match is appended; after that it replaces the
				// largest kept separation if smaller, so kept {5, 3} and a new 4 become {4, 3}.
				if (foundCount < count)
				{
					indices[foundCount] = i;
					distances[foundCount] = distance;
					foundCount++;
					
					if (ready == 0)
						continue;
				}

				double max = 0;
				int maxi = 0;

				for (int j = 0; j < count; j++)
				{
					if (distances[j] > max)
					{
						max = distances[j];
						maxi = j;
					}
					
					if (ready != 0)
						break;
				}

				if (distance < max)
				{
					distances[maxi] = distance;
					indices[maxi] = i;
				}
				
				if (ready != 0)
					break;
			}

			if (foundCount < 1)
				return;

			// Chosen config rows are passed in the order they sit in the arrays, not sorted by
			// separation.
			CellWriter sources = new IntColumn();

			for (int i = 0; i < foundCount; i++)
			{
				sources.setInt(i, indices[i]);
				
				if (ready != 0)
					break;
			}

			config.collect(context, sources, foundCount);

			ctx.refresh(context, true, true);
			ctx.refresh(context, false, false);

		} catch (Exception ex)	{
			ErrorLogger.log(ex);
		}
	}
}
