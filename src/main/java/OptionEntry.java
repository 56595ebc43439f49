public class OptionEntry {
	
	// parent container
	final OptionContainer owner;
	
	// if this setting is enabled or not
	public boolean enabled;
	
	// option label
	public String label;
	
	protected OptionEntry(OptionContainer p) {
		owner = p;
		enabled = true;
		label = "";
	}

}
