/**
 * Plain holder for one field's table, unit, value range, default, count and flags.
 */
public class FieldSpec {

	public String name;
	public DataTable table;
	public String unit;

	public double minValue;
	public double maxValue;
	public double defaultValue;
	public int count;
	public boolean required;
	public boolean hidden = false;
	
}
