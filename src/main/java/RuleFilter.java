/*
 * Tests one row of the inherited data table and, if the row passes, copies the value of one column
 * (called min here) into another (called max). The constructor resolves both column names to
 * indices and types, and addRule collects Setting rules. The first apply call binds each rule to a
 * column in one of three tables, chosen by the rule's label. Every call then checks the sample
 * count, the three filter toggles, the two column thresholds and each visible rule's range, and
 * only then writes. Row positions, tables and toggles all come from inherited Feature state.
 */
import java.util.ArrayList;

public class RuleFilter extends Feature
{
	/**
	 * When checkCount is set, apply needs count of at least 1 and, if requiredCount is 1 or more,
	 * exactly requiredCount.
	 */
	protected boolean checkCount;
	protected int requiredCount = 0;
	/**
	 * anyOf skips the check that the max column lies below maxValue.
	 */
	protected boolean anyOf;

	protected int minIndex;
	protected int maxIndex;
	protected float maxValue;
	protected float minValue;

	protected ArrayList<Setting> rules = new ArrayList<Setting>();

	protected DataType minType;
	protected DataType maxType;

	/**
	 * Guards the one-time rule binding in apply; it turns true after the first call even if
	 * binding hit an exception.
	 */
	public boolean applied = false;

	private static final String[] messages;
	// decodes the obfuscated string table
	static
	{
		String[] encrypted_strings = new String[4];
		String[] decrypted_strings = encrypted_strings;
		int decrypted_string_offset = 0;
		String encrypted_string = "";
		int key = -1;
		decode:
		for(;;)
		{
			char[] chars = encrypted_string.toCharArray();
			int i = 0, end = chars.length;
			while(i < end)
			{
				char c = (char)(chars[i]);
				switch(i % 5)
				{
					case 0: c ^= 67; break;
					case 1: c ^= 48; break;
					case 2: c ^= 77; break;
					case 3: c ^= 39; break;
					default: c ^= 1; break;
				}
				chars[i++] = c;
			}
			while(i < end);
			String decrypted_string = new String(chars).intern();

			switch(key)
			{
				case 0:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 1:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
				case 2:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					messages = decrypted_strings;
					break decode;
				default:
					decrypted_strings[decrypted_string_offset++] = decrypted_string;
					encrypted_string = "";
					break;
			}
			key++;
		}
	}

	public void clearRules() { rules.clear(); }
	/**
	 * label picks the source table in apply, unit names the column, and minValue..maxValue is an
	 * inclusive range the value must fall in; errors are logged, not thrown.
	 */
	public void addRule(String name, String type, double minValue, double maxValue)
	{
		try
		{
			Setting rule = new Setting(this);
			rule.unit = type;
			rule.label = name;
			rule.minValue = minValue;
			rule.maxValue = maxValue;
			rules.add(rule);
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	
	/**
	 * Fields are set in order, so if a column lookup throws, the error is logged and maxValue,
	 * maxType and minType keep their defaults.
	 */
	public RuleFilter(DataTable processor, 
		String stringMin, 
		String stringMax, 
		boolean checkCount,
		int requiredCount,
		boolean anyOf,
		float maxValue, 
		float minValue)
	{
		try
		{
			this.minValue = minValue;
			this.checkCount = checkCount;
			this.requiredCount = requiredCount;
			this.anyOf = anyOf;

			maxIndex = processor.getColumnIndex(stringMax);
			minIndex = processor.getColumnIndex(stringMin);

			this.maxValue = maxValue;

			maxType = processor.getColumnType(maxIndex);
			minType = processor.getColumnType(minIndex);
		}
		catch(Exception e) { ErrorLogger.log(e); } 
	}
	
	@Override
	public void reset() throws Exception 
	{ 
	}
	@Override
	public void apply() throws Exception 
	{
		try 
		{
			if(!applied)
			{
				try
				{
					for(Setting rule : rules)
					{
						try
						{
							// Rules start hidden, and only a label equal to messages[2], [3] or
							// [1] makes them visible, so other rules never affect the range
							// checks.
							rule.visible = false;
							if(messages[2].equalsIgnoreCase(rule.label))
							{
								try
								{
									columnRule:
									{
										// A unit matching messages[0] locks the rule to
										// currentValue and sets precision -9999; only with
										// Feature.controlFlag set does it fall through to the
										// dataTable column lookup as well.
										if(messages[0].equalsIgnoreCase(rule.unit))
										{
											rule.visible = true;
											rule.locked = true;
											rule.precision = -9999;
											if(!Feature.controlFlag) break columnRule;
										}
										rule.visible = true;
										rule.dirty = true;
										// precision is reused here to hold the resolved column
										// index, which apply later passes to getFloat.
										rule.precision = dataTable.getColumnIndex(rule.unit);
									}
								}
								catch(Exception e){ throw e; } 
							}
							if(messages[3].equalsIgnoreCase(rule.label))
							{
								rule.visible = true;
								rule.editable = true;
								rule.precision = auxTable.getColumnIndex(rule.unit);
							}
							if(messages[1].equalsIgnoreCase(rule.label))
							{
								rule.visible = true;
								rule.enabled = true;
								rule.precision = lookupTable.getColumnIndex(rule.unit);
							}
						}
						catch(Exception e) { throw e; }

						if(Feature.controlFlag) break;
					}
				}
				catch(Exception e){ } 
			}
			try
			{
				// Set before the checks, so binding never runs again even when this call returns
				// early.
				applied = true;
				if(checkCount)
				{
					try
					{
						// Example: with requiredCount 3, count 3 passes while 2 or 4 returns; with
						// requiredCount 0, any count of 1 or more passes.
						if(count < 1) return;
						if(requiredCount >= 1)
						{
							if(count != requiredCount) return;
						}
					}
					catch(Exception e) { throw e; } 
				}
			
				boolean display = true;
				
				try
				{
					// Each enabled toggle whose matching active flag is off hides the row, and a
					// hidden row is left unchanged.
					if(filterFirst && !firstActive) display = false;
				}
				catch(Exception e){ throw e; } 
				try {
					if(filterSecond && !secondActive) display = false;
				}
				catch(Exception e){ throw e; } 
				try {
					if(filterThird && !thirdActive) display = false;
				}
				catch(Exception e){  throw e; } 
			
				if(!display) return;
			
				// -9999 remains when the column type is neither Float nor Int.
				float minFloat = -9999.0F;
				try
				{
					if(minType == DataType.Float)
					{
						minFloat = dataTable.getFloat(rowIndex, minIndex);
					}
					if(minType == DataType.Int)
					{
						minFloat = dataTable.getInt(rowIndex, minIndex);
					}
				}
				catch(Exception e){ throw e; } 
				
				float maxFloat = -9999.0F;
				try
				{
					if(maxType == DataType.Float)
					{
						maxFloat = dataTable.getFloat(rowIndex, maxIndex);
					}
					if(maxType == DataType.Int)
					{
						maxFloat = dataTable.getInt(rowIndex, maxIndex);
					}
				}
				catch(Exception e){ throw e; } 
			
				// A row passes only if minFloat >= minValue and, unless anyOf, maxFloat <
				// maxValue; e.g. minValue 2, maxValue 10, min 3, max 10 fails unless anyOf is set.
				if(minFloat < minValue) return;
				if(!anyOf && !(maxFloat < maxValue)) return;

				for(Setting rule : rules) 
				{
					try
					{
						if(rule.visible)
						{
							// Later sources override earlier ones when several flags are set:
							// enabled beats editable, editable beats dirty, dirty beats locked;
							// with none set the value stays -99999.
							double value = -99999.0;
							if(rule.locked) value = currentValue;
							if(rule.dirty) value = dataTable.getFloat(sourceRow, rule.precision);
							if(rule.editable) value = auxTable.getFloat(sourceRow, rule.precision);
							if(rule.enabled) value = lookupTable.getFloat(lookupRow, rule.precision);
							// Bounds are inclusive, and one rule out of range ends apply before
							// the write below.
							if(value < rule.minValue) return;
							if(value > rule.maxValue) return;
						}
						if(Feature.controlFlag) break;
					}
					catch(Exception e){ throw e; }
				}

				try
				{
					// Copies minFloat into the max column; for Int columns the cast truncates, so
					// 3.7 is stored as 3.
					if(maxType == DataType.Float)
					{
						dataTable.setFloat(rowIndex, maxIndex, minFloat);
					}
					if(maxType == DataType.Int)
					{
						dataTable.setInt(rowIndex, maxIndex, (int)(minFloat));
					}
				}
				catch(Exception e){ throw e; } 
			}
			catch(Exception e){ throw e; }
		}
		catch(Exception e) 
		{ 
			// Logs and then rethrows, so the caller still sees the failure.
			ErrorLogger.log(e);
			throw e;
		} 
	}
}
