/**
 * Holds one setting's label, unit, value range, precision and state flags, tied to its owning
 * RuleFilter; the constructor starts every flag false.
 */
public class Setting
{
	protected Setting(RuleFilter owner)
	{
		this.owner = owner;
	this.visible = false;
	this.enabled = false;
	this.editable = false;
	this.dirty = false;
	this.locked = false;
	}
	
	public String label;

	public String unit;
	public double minValue;
	public double maxValue;

	public boolean visible;
	public int precision;
		
	public boolean enabled;
	public boolean editable;

	public boolean dirty;
	public boolean locked;
	
	final RuleFilter owner;
}
