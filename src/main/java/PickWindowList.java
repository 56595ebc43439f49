/*
 * Holds Window objects in a public list plus a flag. The no-argument constructor makes a list that
 * is not single.
 */
import java.util.ArrayList;

// The pick windows (start..end ranges) of one list; a single list holds at most one window.
public class PickWindowList
{
	public ArrayList<Window> windows = new ArrayList<Window>();
	public boolean single;

	public PickWindowList()
	{
		this(false);
	}

	public PickWindowList(boolean single)
	{
		this.single = single;
	}
}
