import javax.swing.JMenuItem;

/*
 * A class extending JMenuItem. It has
 * an additional boolean field 'checked'
 * and a string tag.
*/
public class TaggedMenuItem extends JMenuItem
{
    public boolean checked = false;
	public String tag = "";	
	
    public TaggedMenuItem(String s)
    {
        super();
		this.tag = s;
    }
}
