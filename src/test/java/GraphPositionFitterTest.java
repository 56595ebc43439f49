/*
 * Runs GraphPositionFitter through a DiagramModel on three rows that share a source at (0,0), with
 * groups at x = 100, 200 and 300. The fit is made against an interpolator that holds a single site
 * of value 700.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// GraphPositionFitter as a node of the processing flow: the grid search for the best-scoring position.
public class GraphPositionFitterTest
{
	@Test
	void fitFindsThePositionOfTheBestScore() throws Exception
	{
		DataSet graph = new DataSet();
		int[] k = new int[6];
		String[] names = { "SourceX", "SourceY", "GroupX", "GroupY", "CdpX", "CdpY" };
		for (int i = 0; i < names.length; i++)
			k[i] = graph.getSchema().addColumn("", names[i], DataType.Double);
		for (int r = 0; r < 3; r++)
		{
			CellWriter v = graph.addRow().getValues();
			v.setDouble(k[0], 0);
			v.setDouble(k[1], 0);
			v.setDouble(k[2], 100 * (r + 1));
			v.setDouble(k[3], 0);
		}
		// one site: the map is 700 everywhere
		AppContext2.getInstance().getInterpolator().setData(new double[] { 0 }, new double[] { 0 }, new double[] { 700 });

		// process returns the same DataSet it was given, with the fit results stored on it.
		DiagramModel chain = new DiagramModel();
		chain.add(new GraphPositionFitter());
		DataSet out = chain.process(graph);

		assertSame(graph, out);
		assertTrue(out.fitted);
		// the fitted field (the code's empty names) starts at 200; the score peaks where it meets the map's 700
		assertEquals(700, out.fitX, 1e-6);
		assertEquals(700, out.fitY, 1e-6);
		// The fit moves from (200,200) to (700,700). The distance is sqrt(500² + 500²) = 500√2 and
		// the angle is atan(500/500) = π/4.
		assertEquals(500 * Math.sqrt(2), out.fitDistance, 1e-3);
		assertEquals(Math.PI / 4, out.fitAngle, 1e-9);
		// the rows are back at the start position, their midpoints worked out
		int f = out.getSchema().indexOf("", "");
		assertEquals(200, out.getRow(0).getValues().getDouble(f), 1e-9);
		// Row 2's CdpX is the midpoint of source 0 and group 300, which is 150.
		assertEquals(150, out.getRow(2).getValues().getDouble(k[4]), 1e-9);
	}
}
