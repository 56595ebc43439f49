/*
 * Draws one row of a channel view into a new image and remembers where it was placed. render
 * records the bounds and paints a white background, a grey bottom line, the check box and the
 * column name. If the name is a column of the source table, it then draws that column's values as
 * a curve scaled between their minimum and maximum. contains and handleClick test screen points
 * against those bounds, so they only work after a render. The image itself is drawn from its own
 * corner.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

// One row of a channel view: a check box, the name of the table column it shows, and the column's values
// drawn as a curve across the row's width (row i of the table at x = i * width / rows).
public class RowCell
{
	protected DataTable source;
	// the name of the column shown, its colour and the check box state
	protected StyledLabel label = new StyledLabel(this);
	protected Color color = Color.blue;
	/**
	 * Set by each render; contains and handleClick compare screen points with it.
	 */
	protected Rectangle bounds = new Rectangle();

	/**
	 * The side of the check box, drawn at (4, 4) in the image.
	 */
	protected static final int BOX = 12;

	public void setDataSource(DataTable source)
	{
		this.source = source;
	}

	public boolean isChecked()
	{
		return label.selected;
	}

	public void setChecked(boolean checked)
	{
		label.selected = checked;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	// shows no column
	public void clear()
	{
		label.label = null;
	}

	// the name of the column shown
	public void setText(String text)
	{
		label.label = text;
	}

	public boolean contains(int x, int y)
	{
		return bounds.contains(x, y);
	}

	// a click on the check box toggles it
	public boolean handleClick(int x, int y)
	{
		// The box spans bounds.x + 4 to bounds.x + 4 + BOX, edges included; clicks elsewhere leave
		// the state alone.
		if (x < bounds.x + 4 || x > bounds.x + 4 + BOX || y < bounds.y + 4 || y > bounds.y + 4 + BOX)
			return false;
		label.selected = !label.selected;
		return true;
	}

	public Image render(int x, int y, int width, int height)
	{
		bounds = new Rectangle(x, y, width, height);
		// Kept at least 1 by 1, since BufferedImage rejects a zero size.
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try
		{
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			g.setColor(Color.gray);
			g.drawLine(0, height - 1, width, height - 1);
			g.setColor(Color.black);
			g.drawRect(4, 4, BOX, BOX);
			if (label.selected)
				g.fillRect(7, 7, BOX - 5, BOX - 5);
			if (label.label != null)
			{
				g.setColor(label.color);
				g.drawString(label.label, BOX + 10, 15);
			}
			// Stays -1 without a label or source, and a negative index skips the curve.
			int c = label.label == null || source == null ? -1 : source.getColumnIndex(label.label);
			int rows = source == null ? 0 : source.getRowCount();
			if (c >= 0 && rows > 0)
			{
				double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
				for (int i = 0; i < rows; i++)
				{
					double v = source.getDouble(i, c);
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
				// A flat column gets span 1, so every point lies on the bottom line rather than
				// dividing by zero.
				double span = max > min ? max - min : 1.0;
				g.setColor(color);
				int px = 0, py = 0;
				for (int i = 0; i < rows; i++)
				{
					// The long product avoids int overflow; 5 rows across width 101 give x of 0,
					// 25, 50, 75 and 100, and a single row sits at 0.
					int cx = rows > 1 ? (int)((long)i * (width - 1) / (rows - 1)) : 0;
					// The minimum lands at height - 3 and the maximum at 19, below the name;
					// height 40 gives 37 and 19.
					int cy = height - 3 - (int)((source.getDouble(i, c) - min) / span * (height - 22));
					if (i > 0)
						g.drawLine(px, py, cx, cy);
					px = cx;
					py = cy;
				}
			}
		}
		catch (Exception e)
		{
			// Errors are logged and the partly drawn image is still returned.
			ErrorLogger.log(e);
		}
		finally
		{
			g.dispose();
		}
		return image;
	}
}
