/*
 * Shows the first 3200 bytes of the source file as text in a read-only monospaced area, refreshed
 * each time the source's dispatcher reports a selection change; nothing shows before the first
 * event. decode splits the bytes into 80-byte lines, uses IBM1047 when it is available and the
 * first byte matches, otherwise ISO-8859-1, and turns NUL characters into spaces.
 */
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
*	The 3200-byte text header of a trace file, 40 lines of 80 characters (EBCDIC or ASCII).
*/
public class SourceDetailPanel extends JScrollPane implements Refreshable
{
	protected AudioFile source;
	
	protected JTextArea text = new JTextArea();
	
	public SourceDetailPanel(AudioFile source)
	{
		try
		{
			this.source = source;
			text.setEditable(false);
			text.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
			setViewportView(text);
			source.getDispatcher().addListener(this);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	public void onSelectionChanged(Object sender, Object obj)
	{
		try
		{
			// Clearing first leaves the area empty when the source is invalid or reading fails.
			text.setText("");
			if (!source.isValid()) { return; }
			byte[] bytes = new byte[3200];
			RandomAccessFile r = new RandomAccessFile(source.getPath(), "r");
			// A file shorter than 3200 bytes makes readFully throw; the error is logged and the
			// area stays empty.
			try { r.readFully(bytes); }
			finally { r.close(); }
			text.setText(decode(bytes));
			text.setCaretPosition(0);
		}
		catch (Exception ex) { ErrorLogger.log(ex); }
	}
	
	/**
	*	The header as lines; EBCDIC if its first byte is an EBCDIC letter 'C'.
	*/
	public static String decode(byte[] bytes)
	{
		Charset cs = ((bytes[0] & 0xff) == 0xC3 && Charset.isSupported("IBM1047"))
			? Charset.forName("IBM1047") : Charset.forName("ISO-8859-1");
		StringBuilder sb = new StringBuilder();
		for (int line = 0; line * 80 < bytes.length; line++)
		{
			String s = new String(bytes, line * 80, Math.min(80, bytes.length - line * 80), cs);
			sb.append(s.replace('\0', ' ').stripTrailing()).append('\n');
		}
		return sb.toString();
	}
}
