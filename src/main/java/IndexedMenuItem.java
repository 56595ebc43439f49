/*
 * Menu item carrying a public integer index set by its constructor.
 */
import javax.swing.JMenuItem;

public class IndexedMenuItem extends JMenuItem
{	
public	int index = -9999;
	
	public IndexedMenuItem(int index)
	{
		this.index = index;
	}	
	
}
