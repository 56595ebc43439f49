import java.util.ArrayList;

// The pick windows (start..end ranges) of one list; a single list holds at most one window.
public class Owner2
{
	public ArrayList<Window> windows = new ArrayList<Window>();
	public boolean single;

	public Owner2()
	{
		this(false);
	}

	public Owner2(boolean single)
	{
		this.single = single;
	}
}
