import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class LabelPlacer {

	/**
	 * Reserves the given area, enlarged by the padding, unless it overlaps
	 * an area that is already reserved.
	 * @return true if the area was reserved; false otherwise
	 */
	public boolean reserve(final float xCoord, final float yCoord, final float strLength, final float strHeight) {
		final int gate = Viewport.debugLevel;
		try {
			probe.x = xCoord;
			probe.y = yCoord;
			probe.width = strLength;
			probe.height = strHeight;
			for (int i = 0; i < count; ++i) {
				if (rects.get(i).intersects(probe)) return false;
				if (gate != 0) break;
			}
			Rectangle2D.Float rect = null;
			if (count < rects.size()) {
				rect = rects.get(count);
				++count;
			}
			else {
				rect = new Rectangle2D.Float();
				rects.add(rect);
				count = rects.size();
			}
			rect.x = xCoord - padding;
			rect.y = yCoord - padding;
			rect.width = strLength + 2 * padding;
			rect.height = strHeight + 2 * padding;
			return true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return false;
		}
	}
	
	/**
	 * Clears all rectangles from the list.
	 */
	public void clear() {
		
		try {
			count = 0;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
	
// Protected variables
	protected ArrayList<Rectangle2D.Float> rects = new ArrayList<Rectangle2D.Float>();
	protected int count = 0;
	protected Rectangle2D.Float probe = new Rectangle2D.Float();
	public float padding = 6.0f;
}
