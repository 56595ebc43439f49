/**
 * Holds one key and value string together with the Data object that owns it.
 */
public class NamePair
{
	public String key;
	public String value;
	final Data owner;

	public NamePair(Data owner, String key, String value)
	{
		this.owner=owner;
		this.key=key;
		this.value=value;
	}
}
