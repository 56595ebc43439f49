/*
 * Builds a synthetic section from the numbers in the text fields, draws it as a grey image and, on
 * request, imports it into a new project. makeSection reads the fields again on every call, so the
 * preview, the file and the project each use the values typed at that moment. Creating a project
 * first writes a temporary SEG-Y file. Its import job is then queued on a TaskRunner shown by a
 * ProgressDialog; after that this frame closes and the project opens.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

// Makes a synthetic 2D line (three dipping reflectors and a Ricker wavelet), shows it, and creates a project from it.
public class Synthetic2DFrame extends JFrame
{
	protected JTextField tracesField = new JTextField("200", 5);
	protected JTextField samplesField = new JTextField("500", 5);
	protected JTextField intervalField = new JTextField("4", 4);
	protected JTextField frequencyField = new JTextField("25", 4);
	protected JTextField nameField = new JTextField("synthetic", 12);
	protected JLabel view = new JLabel();
	protected JLabel statusLabel = new JLabel(" ");

	public Synthetic2DFrame()
	{
		super("Synthetic 2D");
		try
		{
			JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
			controls.add(new JLabel("Traces"));
			controls.add(tracesField);
			controls.add(new JLabel("Samples"));
			controls.add(samplesField);
			controls.add(new JLabel("Interval (ms)"));
			controls.add(intervalField);
			controls.add(new JLabel("Frequency (Hz)"));
			controls.add(frequencyField);
			JButton preview = new JButton("Preview");
			controls.add(preview);
			controls.add(new JLabel("Project"));
			controls.add(nameField);
			JButton create = new JButton("Create project");
			controls.add(create);
			controls.add(statusLabel);
			preview.addActionListener(e -> showSection());
			create.addActionListener(e -> createProject());
			getContentPane().add(controls, BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(view), BorderLayout.CENTER);
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			setSize(1000, 700);
			setLocationRelativeTo(null);
			showSection();
			setVisible(true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected int readInt(JTextField f, int def, int min, int max)
	{
		try
		{
			// Numbers out of range are clamped to min..max; text that does not parse gives def.
			return Math.max(min, Math.min(max, Integer.parseInt(f.getText().trim())));
		}
		catch (Exception e)
		{
			return def;
		}
	}

	// sample i of trace t
	public float[][] makeSection()
	{
		int traces = readInt(tracesField, 200, 1, 5000), samples = readInt(samplesField, 500, 10, 10000);
		double dt = readInt(intervalField, 4, 1, 100) * 0.001, f = readInt(frequencyField, 25, 1, 500);
		float[][] data = new float[traces][samples];
		double[] depth = { 0.25, 0.45, 0.7 }, dip = { 0.0002, -0.0004, 0.0007 }, amp = { 1, -0.7, 0.5 };
		for (int t = 0; t < traces; t++)
			for (int r = 0; r < depth.length; r++)
			{
				// Arrival time in seconds is a fraction of the record length plus a dip per trace.
				// For example, 500 samples of 4 ms make a 2 s record, so the first reflector sits
				// at 0.5 s on trace 0 and at 0.52 s on trace 50.
				double t0 = (depth[r] + dip[r] * t) * samples * dt;
				for (int i = 0; i < samples; i++)
				{
					// A Ricker wavelet centred on t0: (1 - 2a²)e^(-a²) peaks at 1 there, so each
					// reflector adds its amp at its own time, and reflectors that overlap add up.
					double a = Math.PI * f * (i * dt - t0);
					data[t][i] += (float)(amp[r] * (1 - 2 * a * a) * Math.exp(-a * a));
				}
			}
		return data;
	}

	protected void showSection()
	{
		float[][] d = makeSection();
		// One pixel column per trace and one pixel row per sample, with time running down.
		BufferedImage img = new BufferedImage(d.length, d[0].length, BufferedImage.TYPE_INT_RGB);
		for (int t = 0; t < d.length; t++)
			for (int i = 0; i < d[t].length; i++)
			{
				// Zero maps to grey 128; positive values are darker and negative ones lighter,
				// clamped to 0..255.
				int g = Math.max(0, Math.min(255, (int)(128 - 127 * d[t][i])));
				img.setRGB(t, i, (g << 16) | (g << 8) | g);
			}
		view.setIcon(new ImageIcon(img));
	}

	// writes the section as a SEG-Y file (IEEE float, big-endian)
	public void writeSegy(String path) throws Exception
	{
		float[][] d = makeSection();
		int ns = d[0].length, dtMicro = readInt(intervalField, 4, 1, 100) * 1000;
		// One buffer serves both the 3600-byte file header and each trace, so it is sized for the
		// larger of the two.
		ByteBuffer b = ByteBuffer.allocate(Math.max(3600, 240 + 4 * ns));
		try (RandomAccessFile out = new RandomAccessFile(path, "rw"))
		{
			// Truncates an existing file before writing.
			out.setLength(0);
			b.putShort(3200 + BinaryHeaderField.SampleIntervalMicro.ByteOffset, (short)dtMicro);
			b.putShort(3200 + BinaryHeaderField.SamplesPerTrace.ByteOffset, (short)ns);
			b.putShort(3200 + BinaryHeaderField.FormatCode.ByteOffset, (short)SegyFormat.IEEE_FLOAT.Code);
			out.write(b.array(), 0, 3600);
			for (int t = 0; t < d.length; t++)
			{
				// Cleared so nothing from the file header or the previous trace carries over; only
				// the 1-based trace number and 25 * t change from trace to trace.
				java.util.Arrays.fill(b.array(), (byte)0);
				b.putInt(0, t + 1);
				b.putInt(8, 1);
				b.putInt(12, t + 1);
				b.putInt(20, t + 1);
				b.putShort(28, (short)1);
				b.putInt(72, 25 * t);
				b.putInt(80, 25 * t);
				b.putShort(114, (short)ns);
				b.putShort(116, (short)dtMicro);
				for (int i = 0; i < ns; i++)
					b.putFloat(240 + 4 * i, d[t][i]);
				out.write(b.array(), 0, 240 + 4 * ns);
			}
		}
	}

	// the job that imports the written section into a new project
	public ImportJob createJob(String name) throws Exception
	{
		File tmp = File.createTempFile("synthetic", ".sgy");
		// The temporary file is removed when the program exits, not when the import ends.
		tmp.deleteOnExit();
		writeSegy(tmp.getPath());
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(tmp.getPath());
		return ImportJob.forFiles(name, paths);
	}

	protected void createProject()
	{
		try
		{
			String name = nameField.getText().trim();
			// Stops with a message when the name is rejected, before any file is written.
			if (!ImportJob.isNewProjectName(name))
			{
				statusLabel.setText("Choose a new project name");
				return;
			}
			TaskRunner tr = new TaskRunner();
			tr.addJob(createJob(name));
			new ProgressDialog(tr);
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			dispose();
			ProjectLauncher.openProject(name);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}
}
