/*
 * Builds small SEG-Y files for the tests and works modal dialogs from a background thread. make
 * writes the headers and traces into one buffer and takes every sample from value, so a test can
 * recompute any sample it reads back; it calls ibm when format 1 is asked for. whenShown must be
 * started before the call that shows the dialog, because that call blocks until the dialog closes.
 */
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

// Small SEG-Y files for the tests, and a way to work a modal dialog from the test.
public class SegyTestFiles
{
	// format 5 (IEEE) or 1 (IBM); trace t: field record 10 + t / 4, channel t % 4 + 1, source x 1000 t, group x 1000 t + 500
	public static File make(File dir, String name, int code, int traces, int samples, boolean littleEndian) throws Exception
	{
		// Each trace takes a 240-byte header plus 4 bytes per sample, so 20 traces of 10 samples
		// need 3600 + 20 * 280 = 9200 bytes.
		ByteBuffer b = ByteBuffer.allocate(3600 + traces * (240 + 4 * samples));
		b.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		// Following the SEG-Y binary header layout, bytes 3216, 3220 and 3224 hold the sample
		// interval, the samples per trace and the format code, each as a short in the chosen byte
		// order.
		b.putShort(3216, (short)2000);
		b.putShort(3220, (short)samples);
		b.putShort(3224, (short)code);
		for (int t = 0; t < traces; t++)
		{
			int at = 3600 + t * (240 + 4 * samples);
			b.putInt(at, t + 1);
			b.putInt(at + 8, 10 + t / 4);
			b.putInt(at + 12, t % 4 + 1);
			b.putInt(at + 72, 1000 * t);
			b.putInt(at + 80, 1000 * t + 500);
			for (int i = 0; i < samples; i++)
				b.putInt(at + 240 + 4 * i, code == 5 ? Float.floatToIntBits(value(t, i)) : ibm(value(t, i)));
		}
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f))
		{
			out.write(b.array());
		}
		return f;
	}

	public static float value(int trace, int sample)
	{
		return (float)Math.sin(0.3 * sample + trace);
	}

	static int ibm(float v)
	{
		if (v == 0)
			return 0;
		double a = Math.abs(v);
		int e = 64;
		// Scales the magnitude into [1/16, 1) and counts base-16 exponent steps from the bias 64.
		// For 1.0 this gives 1/16 and exponent 65, so the result is 0x41100000.
		while (a >= 1) { a /= 16; e++; }
		while (a < 1.0 / 16) { a *= 16; e--; }
		return (v < 0 ? 0x80000000 : 0) | (e << 24) | (int)(a * 16777216);
	}

	// waits for a shown modal dialog of the type and works it on the event thread
	public static <T extends JDialog> void whenShown(Class<T> type, Consumer<T> action)
	{
		Thread t = new Thread(() -> {
			// Up to 200 rounds of 50 ms, about ten seconds; the thread returns after the first
			// match, so the action runs at most once.
			for (int i = 0; i < 200; i++)
			{
				for (Window w : Window.getWindows())
					if (type.isInstance(w) && w.isShowing() && ((JDialog) w).isModal())
					{
						try
						{
							SwingUtilities.invokeAndWait(() -> action.accept(type.cast(w)));
						}
						catch (Exception e)
						{
							throw new RuntimeException(e);
						}
						return;
					}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		// A daemon thread, so a poller that never finds its dialog does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}
}
