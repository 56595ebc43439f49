/**
 * Lets a type expose an integer level that callers can read and replace.
 */
public interface Levelled {
	
	public int getLevel();
	public void setLevel(int l);

}
