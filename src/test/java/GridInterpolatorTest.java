/*
 * Grids two samples, 10 at (0,0) and 30 at (100,0), over the range 0..100 in both x and y. The
 * second-to-last argument is 50.0, and the resulting grid has two rows.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** GridInterpolator grids a table's z values over x/y by inverse-distance weights. */
class GridInterpolatorTest
{
  @Test
  void nodesTakeTheWeightedValues() throws Exception
  {
    DataTable2 t = FeatureStepsTest.table(new String[] { "x", "y", "z" }, new float[][] { { 0, 0, 10 }, { 100, 0, 30 } });
    DataRange xs = new DataRange(), ys = new DataRange();
    xs.add(0);
    xs.add(100);
    ys.add(0);
    ys.add(100);
    GridInterpolator g = new GridInterpolator(t, "x", "y", "z", xs, ys, 50.0, 0.0);
    float[][] v = g.valueGrid.getData();
    assertEquals(2, v.length);
    // halfway between the samples their mean; on the first sample mostly its value
    assertEquals(20.0, v[1][0], 1e-3);
    // The weights are 1000 for the near sample and 200 for the far one, so the value is (10·1000 +
    // 30·200)/1200 ≈ 13.33.
    assertEquals((10.0 * 1000 + 30.0 * 200) / 1200, v[0][0], 1e-3);
  }
}
