/*
 * Checks the processing nodes on a small SEG-Y file generated for each test. Each test builds a
 * DiagramModel chain and either runs it through ProcessingPipeline.execute or passes freshly read
 * traces to DiagramModel.process, then checks samples, flags, written files or stored settings.
 * Expected values come from SegyTestFiles.value, the formula the file was written with. Settings
 * is static and outlives a test, so most tests reset the shared value with setting before running
 * nodes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The processing flow: chains run by ProcessingPipeline (source first) and by DiagramModel.process.
public class ProcessingPipelineTest
{
	/**
	 * JUnit injects a new temporary folder for each test and deletes it afterwards, so files from
	 * one test never reach the next.
	 */
	@TempDir
	File dir;
	File segy;

	@BeforeEach
	void setUp() throws Exception
	{
		// The file holds 8 traces of 200 samples, matching the eight indices read by traces and
		// the 200-sample arrays built by input.
		segy = SegyTestFiles.make(dir, "t.sgy", 5, 8, 200, false);
		// The trailing separator lets paths appended to the base directory land inside the
		// temporary folder, which the image test checks.
		AppContext.setBaseDir(dir.getPath() + File.separator);
		// Clearing the cached export manager stops one test from reusing another test's export
		// folder; tests then reach it through getExportManager.
		AppContext.getInstance().exportManager = null;
	}

	// the value stored under the empty key that every node's settings use (the stripped string tables)
	// null: no value, every node takes its defaults
	static void setting(String value)
	{
		// The list form is cleared as well as the string form, so a list stored by an earlier test
		// through setList does not linger beside the new value.
		Settings.lists.remove("");
		if (value == null)
			Settings.store().values.remove("");
		else
			Settings.setString("", value);
	}

	/**
	 * Nodes are added in argument order, so the first argument is the chain's first node; passing
	 * none gives an empty chain.
	 */
	static DiagramModel chain(OptionsBase... nodes)
	{
		DiagramModel model = new DiagramModel();
		for (OptionsBase n : nodes)
			model.add(n);
		return model;
	}

	DataSet traces() throws Exception
	{
		// Each call reads the file again, so a test that changes the returned DataSet leaves later
		// reads untouched.
		AudioFile f = new AudioFile();
		f.open(segy.getPath());
		int[] all = { 0, 1, 2, 3, 4, 5, 6, 7 };
		DataSet d = new DataSet();
		f.read(d, all, all.length, true, true);
		return d;
	}

	/**
	 * The samples are copied into a new array, so editing it changes nothing until it is written
	 * back with setSamples.
	 */
	static float[] samples(DataSet d, int row)
	{
		Samples s = d.getRow(row).getSamples();
		float[] v = new float[s.getSampleCount()];
		s.copyTo(v);
		return v;
	}

	/**
	 * These are the unprocessed values of a trace as written, to compare with a node's output
	 * sample by sample.
	 */
	static float[] input(int trace)
	{
		float[] v = new float[200];
		for (int i = 0; i < v.length; i++)
			v[i] = SegyTestFiles.value(trace, i);
		return v;
	}

	@Test
	void runsFileSourceThroughNodesIntoTraceImage() throws Exception
	{
		Settings.setList("", List.of(segy.getPath()));
		ProcessingPipeline pipeline = new ProcessingPipeline();
		pipeline.chain = chain(new AudioFileSource(), new EnvelopePlugin(), new ExportOptionsPanel());
		assertTrue(pipeline.execute(), pipeline.errorMessage);
		// The first node is the file source; its progress reads 100 once the run has finished.
		assertEquals(100.0, pipeline.chain.getNode(0).getProgress(), 1e-9);
		File image = AppContext.getInstance().getExportManager().getLastFile();
		assertTrue(image.getParentFile().getPath().startsWith(dir.getPath()));
		BufferedImage img = ImageIO.read(image);
		int dark = 0;
		// A pixel counts as dark when its low byte (blue) is under 100; more than 8 × 200 = 1600
		// dark pixels means at least one per sample of every trace.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if ((img.getRGB(x, y) & 0xff) < 100) dark++;
		assertTrue(dark > 8 * 200, "wiggles drawn: " + dark);
	}

	@Test
	void refusesChainWithoutSource() throws Exception
	{
		ProcessingPipeline pipeline = new ProcessingPipeline();
		pipeline.chain = chain(new EnvelopePlugin(), new ExportOptionsPanel());
		assertFalse(pipeline.execute());
		assertTrue(pipeline.failed);
		pipeline.chain = chain();
		// The flag is reset so that the next assertion proves the empty chain sets it again,
		// rather than it being left over from the first run.
		pipeline.failed = false;
		assertFalse(pipeline.execute());
		assertTrue(pipeline.failed);
	}

	@Test
	void sweepGeneratesShotGathers() throws Exception
	{
		setting("");
		SweepExperiment sweep = new SweepExperiment();
		ProcessingPipeline pipeline = new ProcessingPipeline();
		pipeline.chain = chain(sweep, new ExportOptionsPanel());
		assertTrue(pipeline.execute(), pipeline.errorMessage);
		// Reads table 0, and falls back to nextTable when no table is stored at that index.
		DataSet last = sweep.getTableAt(0) == null ? sweep.nextTable() : sweep.getTableAt(0);
		assertTrue(last.getRowCount() > 0);
		assertTrue(samples(last, 0).length > 100);
		assertTrue(AppContext.getInstance().getExportManager().getLastFile().getName().matches("export-\\d+\\.png"));
		assertTrue(AppContext.getInstance().getExportManager().getFolder().list().length > 1, "one image per shot gather");
		// a sample rate under the form's default is kept as typed
		sweep.sampleRateField.setText("1500");
		sweep.saveSettings();
		assertEquals("1500", sweep.sampleRateField.getText());
	}

	@Test
	void gammaIsSignPreservingPower() throws Exception
	{
		setting("0.5");
		// With 0.5 the node should return sign(x)·√|x|, for example -4 → -2 and 9 → 3.
		DataSet d = chain(new GammaAdjustment()).process(traces());
		float[] in = input(1), out = samples(d, 1);
		for (int i = 0; i < in.length; i++)
			assertEquals(Math.signum(in[i]) * Math.sqrt(Math.abs(in[i])), out[i], 1e-5);
	}

	@Test
	void envelopeGainLowersQuietParts() throws Exception
	{
		setting("");
		DataSet d = chain(new EnvelopePlugin()).process(traces());
		float[] in = input(2), out = samples(d, 2);
		boolean lowered = false;
		for (int i = 0; i < in.length; i++)
		{
			// No sample may grow; the 1e-6 slack absorbs float rounding.
			assertTrue(Math.abs(out[i]) <= Math.abs(in[i]) + 1e-6);
			// At least one sample must drop below 90 % of its input to prove the gain lowered
			// something.
			lowered |= Math.abs(out[i]) < 0.9 * Math.abs(in[i]);
		}
		assertTrue(lowered);
		// a window longer than half the trace: the trace is still processed, its samples past the window at the 0.2 floor
		setting("300");
		out = samples(chain(new EnvelopePlugin()).process(traces()), 2);
		// With a 300-sample window, sample 10 comes back exactly as input and sample 199 at 0.2 of
		// it, within a relative 1e-4.
		assertEquals(in[10], out[10]);
		assertEquals(0.2 * in[199], out[199], 1e-4 * Math.abs(in[199]));
	}

	static double roughness(float[] v)
	{
		// Sums the absolute steps between neighbours, for example {0, 2, 1} → 2 + 1 = 3; a
		// smoother trace gives a lower sum.
		double r = 0;
		for (int i = 1; i < v.length; i++)
			r += Math.abs(v[i] - v[i - 1]);
		return r;
	}

	@Test
	void lowPassAndSmoothersSmooth() throws Exception
	{
		setting("");
		for (OptionsBase node : new OptionsBase[] { new FilterPlugin(), new FloatSeriesSource(), new FloatParameterEditor() })
		{
			DataSet d = chain(node).process(traces());
			// The node's class name is the failure message, so a failing smoother is named.
			assertTrue(roughness(samples(d, 3)) < roughness(input(3)), node.getClass().getName());
		}
		// the three-point mean of FloatSeriesSource
		float[] in = input(4), out = samples(chain(new FloatSeriesSource()).process(traces()), 4);
		// Output sample 10 is the mean of input samples 9, 10 and 11.
		assertEquals((in[9] + in[10] + in[11]) / 3, out[10], 1e-5);
	}

	@Test
	void thresholdEnvelopeIsBandPass() throws Exception
	{
		setting("");
		// 5-10-35-45 Hz trapezoid on 2 ms samples: a 0.3 rad/sample sine (about 24 Hz) stays, a constant goes
		DataSet d = traces();
		float[] dc = new float[200];
		Arrays.fill(dc, 1f);
		// Trace 0 becomes a constant 1, which has no frequency content, so the band-pass should
		// reduce it to about 0.
		d.getRow(0).getSamples().setSamples(dc, dc.length);
		d = chain(new ThresholdSettingsPanel()).process(d);
		// Sample 100 is checked because it lies mid-trace, away from the edges.
		assertEquals(0, samples(d, 0)[100], 0.05);
		float[] in = input(5), out = samples(d, 5);
		// The sine trace may differ by 25 % of its value plus 0.05 and still count as passed.
		assertEquals(in[100], out[100], 0.25 * Math.abs(in[100]) + 0.05);
	}

	@Test
	void qualityCheckFlagsAndSpectrumPeaks() throws Exception
	{
		setting(null);
		DataSet d = traces();
		float[] big = input(0);
		// Only trace 0 is scaled, by 400; trace 1 keeps its written values, so it serves as the
		// unflagged case.
		for (int i = 0; i < big.length; i++) big[i] *= 400;
		d.getRow(0).getSamples().setSamples(big, big.length);
		d = chain(new SettingsPanelProcessor(), new SpectrumPlot()).process(d);
		assertTrue(d.getRow(0).rangeFlag, "amplitude above 150");
		assertFalse(d.getRow(1).rangeFlag);
		// The column is found through the schema, and trace 1 must hold a positive value in it.
		int key = d.getSchema().indexOf("", "");
		assertTrue(d.getRow(1).getValues().getDouble(key) > 0);
		Samples peaks = d.getRow(1).getSeries("");
		// The peak series has 200 entries, one per input sample.
		assertEquals(200, peaks.getSampleCount());
	}

	@Test
	void correlationAndEqualizerChangeTraces() throws Exception
	{
		setting("");
		Settings.putDouble("0", 20.0);
		for (OptionsBase node : new OptionsBase[] { new CorrelationPanel(), new EqualizerEffect() })
		{
			DataSet d = chain(node).process(traces());
			// Both nodes keep all 8 traces; ok and errorMessage report whether the node succeeded.
			assertEquals(8, d.getRowCount());
			assertTrue(node.ok, node.errorMessage);
		}
		// semblance of trace pairs (fold 2 by default): 4 semblance traces of values 0..1
		SemblanceOptions semblance = new SemblanceOptions();
		// Clearing the value gives the semblance node its defaults, so fold 2 over 8 traces gives
		// 8 / 2 = 4 semblance traces.
		setting(null);
		chain(semblance).process(traces());
		float[][] s = semblance.computer.getSemblance();
		assertEquals(4, s.length);
		for (float v : s[0]) assertTrue(v >= 0 && v <= 1.0001f);
	}

	// a shorter trace after a longer one is weighed on its own samples, not on what is left of the longer one
	@Test
	void correlationWeighsEachTraceOnItsOwnSamples() throws Exception
	{
		setting("");
		DataSet d = traces();
		float[] loud = samples(d, 0);
		// Trace 0 is made 100 times louder and trace 1 is cut to its first 100 samples, so any
		// weighing that reused trace 0's leftover samples would show.
		for (int i = 0; i < loud.length; i++) loud[i] *= 100;
		d.getRow(0).getSamples().setSamples(loud, loud.length);
		d.getRow(1).getSamples().setSamples(samples(d, 1), 100);
		CorrelationPanel panel = new CorrelationPanel();
		panel.computeWeights(d);
		DataSet alone = traces();
		// Here the same 100-sample trace stands alone as row 0, which gives the width it should
		// get when weighed on its own.
		alone.getRow(0).getSamples().setSamples(samples(d, 1), 100);
		CorrelationPanel fresh = new CorrelationPanel();
		fresh.computeWeights(alone);
		assertEquals(fresh.channelStates.get(0).width, panel.channelStates.get(1).width, 1e-6);
	}

	@Test
	void optionsPanelClampsAndReloads() throws Exception
	{
		setting("25");
		GammaAdjustment node = new GammaAdjustment();
		// 25 is stored, but the slider shows 10 and saving writes 10 back, so creating the panel
		// clamps the value before it is saved.
		node.createPanel();
		assertEquals(10.0, node.slider.getValue());
		node.saveSettings();
		assertEquals(10.0, Settings.getDouble("", 0));
		setting("0.5");
		GammaAdjustment again = new GammaAdjustment();
		again.createPanel();
		// An in-range value such as 0.5 reaches the slider unchanged.
		assertEquals(0.5, again.slider.getValue());
	}

	@Test
	void columnExportWritesTheComputedColumn() throws Exception
	{
		// an empty stored list under the empty key keeps its value empty: the exporter's column is the empty name
		Settings.setList("", List.of());
		File out = new File(dir, "levels.txt");
		ProcessingPipeline pipeline = new ProcessingPipeline();
		pipeline.chain = chain(new SweepExperiment(), new SettingsPanelProcessor(), new SeriesFileExporter());
		// the name of the file the source reads, by which the exporter names its file
		pipeline.context.properties.put("", out.getPath());
		assertTrue(pipeline.execute(), pipeline.errorMessage);
		List<String> lines = Files.readAllLines(out.toPath());
		assertTrue(lines.size() > 10);
		for (String l : lines)
			assertTrue(Double.parseDouble(l) >= 0 && Double.parseDouble(l) <= 100, l);
	}

	@Test
	void displaySettingsDialogStoresClampedValues() throws Exception
	{
		// the dialog shows the processing flow window's chain, which its opening leaves in place
		ChartSplitPane2 flow = new ChartSplitPane2(new DataSet());
		EnvelopePlugin node = new EnvelopePlugin();
		flow.view.add(node);
		DiagramModel[] shown = new DiagramModel[1];
		// The callback runs when the dialog is shown: it fills the fields and presses OK, so the
		// modal constructor below returns.
		SegyTestFiles.whenShown(ParameterDialog.class, d -> {
			shown[0] = d.preview.model;
			d.rangeMinField.setText("100");
			d.rangeMaxField.setText("120");
			d.endAngleField.setText("300");
			d.okButton.doClick();
		});
		new ParameterDialog();
		AppContext2 ca = AppContext2.getInstance();
		assertEquals(100, ca.getRangeMin());
		// 120 was typed but 200 is read back, and the 300 typed for the angle is read back as π/2
		// radians.
		assertEquals(200, ca.getRangeMax());
		assertEquals(Math.PI / 2, ca.getEndAngle(), 1e-9);
		assertSame(flow.view, shown[0]);
		// The dialog previews the flow window's own model, with the added node still last.
		assertSame(node, shown[0].getNode(shown[0].getNodeCount() - 1));
	}

	@Test
	void chartSplitPaneProcessesTheProjectTracesAsReadOnEachPress() throws Exception
	{
		AppContext2.getInstance().setCurrentProject("p");
		new File(dir, "p").mkdirs();
		// The project folder lies under the base directory and holds a copy of the test file under
		// the name the import uses.
		Files.copy(segy.toPath(), new File(dir, "p/" + ImportJob.TRACE_FILE).toPath());
		ChartSplitPane2 pane = (ChartSplitPane2)LauncherWidget.create(ChartSplitPane2.class);
		FloatSeriesSource smooth = new FloatSeriesSource();
		pane.view.add(smooth);
		Binding binding = ProjectLauncherTest.find(pane, Binding.class, null);
		binding.process();
		float[] first = samples(smooth.getTableAt(0), 4);
		binding.process();
		// The second press gives the same output as the first, so processing starts again from the
		// traces as read, not from the previous result.
		assertArrayEquals(first, samples(smooth.getTableAt(0), 4));
	}

	@Test
	void spectrumSettingsChartFitsItsData() throws Exception
	{
		SpectrumSettings chart = new SpectrumSettings(new ChartContext(traces()));
		// x and y are the first header field, the trace number 1..8
		assertEquals(1, chart.minX);
		assertEquals(8, chart.maxY);
	}

	@Test
	void settingsExportWritesTheTraceHeaders() throws Exception
	{
		Settings.setList("", List.of(segy.getPath()));
		String project = AppContext2.getInstance().getCurrentProject();
		AppContext2.getInstance().setCurrentProject("p");
		try
		{
			ProcessingPipeline pipeline = new ProcessingPipeline();
			pipeline.chain = chain(new AudioFileSource(), new SettingsPlugin());
			assertTrue(pipeline.execute(), pipeline.errorMessage);
			File out = AppContext.getInstance().getExportManager().getLastFile();
			assertEquals(new File(dir, "p/exports"), out.getParentFile());
			List<String> lines = Files.readAllLines(out.toPath());
			assertEquals(segy.getPath(), lines.get(0));
			assertEquals(9, lines.size());
			// field record of trace 5: 10 + 5 / 4
			assertEquals(11.0, Double.parseDouble(lines.get(6).split("\t")[2]));
		}
		finally
		{
			// Restoring the project keeps later tests from seeing "p" as current.
			AppContext2.getInstance().setCurrentProject(project);
		}
	}
}
