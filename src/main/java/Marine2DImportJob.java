/*
 * Fills each trace header's CDP X/Y with the midpoint of the source and group positions, and its
 * offset field with their distance, reading every coordinate through the header's coordinate
 * scalar.
 */
import java.nio.ByteBuffer;

// Imports a marine 2D line: each trace gets its midpoint (CDP X/Y) and its source-receiver offset from the source and group positions.
public class Marine2DImportJob extends ImportJob
{
	@Override
	protected void adjustHeader(ByteBuffer trace)
	{
		double scalar = trace.getShort(70);
		// A positive scalar multiplies and a negative one divides, so -100 gives 0.01; zero means
		// no scaling.
		double scale = scalar > 0 ? scalar : scalar < 0 ? -1.0 / scalar : 1.0;
		double sx = trace.getInt(72) * scale, sy = trace.getInt(76) * scale;
		double gx = trace.getInt(80) * scale, gy = trace.getInt(84) * scale;
		// The midpoint is divided by scale again so that it is stored in the same scaled units as
		// the input coordinates.
		trace.putInt(180, (int)Math.round((sx + gx) / 2 / scale));
		trace.putInt(184, (int)Math.round((sy + gy) / 2 / scale));
		// The offset, unlike the midpoint, is stored in unscaled world units.
		trace.putInt(36, (int)Math.round(Math.hypot(gx - sx, gy - sy)));
	}
}
