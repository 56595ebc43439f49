/*
 * Menu item labelled with an options entry's title, keeping that entry public.
 */
import javax.swing.JMenuItem;

public class EntryMenuItem extends JMenuItem
{
	public OptionsBase entry;

	public EntryMenuItem(OptionsBase entry)
	{
		super();
		
		setText(entry.getTitle());

		this.entry = entry;
	}
}
