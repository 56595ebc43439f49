/*
 * Checks three numeric helpers on small hand-worked inputs: a 3 x 3 solve, a cubic segment inside
 * and outside its input range, and Dix interval values with linear resampling.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The library helpers that nothing calls yet: FloatMatrix's solve, CubicCurve's segments, CalibrationTableModel's Dix values. */
class MathHelpersTest
{
  @Test
  void matrixSolvesALinearSystem()
  {
    FloatMatrix a = new FloatMatrix(new float[][] { { 0, 2, 1 }, { 1, 1, 1 }, { 2, 1, 3 } });
    FloatMatrix x = new FloatMatrix(new float[][] { { 1 }, { 2 }, { 3 } });
    // b = a x = (7, 6, 13), which solve must turn back into (1, 2, 3).
    FloatMatrix b = a.multiply(x);
    FloatMatrix solved = a.solve(b);
    for (int i = 0; i < 3; i++)
      assertEquals(x.data[i][0], solved.data[i][0], 1e-4);
    assertTrue(a.multiply(FloatMatrix.identity(3)).isEqualTo(a));
  }

  @Test
  void cubicSegmentAnswersInsideItsRange()
  {
    Parent curve = new Parent();
    CubicCurve c = new CubicCurve(curve);
    c.minInput = 0;
    c.maxInput = 2;
    c.coef0 = 1;
    c.coef3 = 1;
    curve.segments.add(c);
    // 1 + 2^3 = 9 at the upper end of the range; 3 lies past maxInput and gives NaN.
    assertEquals(9.0, curve.evaluate(2.0), 1e-12);
    assertTrue(Double.isNaN(curve.evaluate(3.0)));
  }

  @Test
  void calibrationGivesDixIntervalValues()
  {
    CalibrationTableModel model = new CalibrationTableModel();
    double[][] pts = { { 1000, 2000 }, { 2000, 2500 } };
    for (double[] p : pts)
    {
      CurvePoint cp = new CurvePoint(model);
      cp.x = p[0];
      cp.y = p[1];
      model.points.add(cp);
    }
    model.computeDerived();
    double dix = Math.sqrt((2500.0 * 2500 * 2 - 2000.0 * 2000 * 1) / (2 - 1));
    assertEquals(dix, model.points.get(1).derived, 1e-6);
    model.resample(1500, 1000, 2);
    // 1500 lies halfway between 1000 and 2000, so y lies halfway between 2000 and 2500: 2250.
    assertEquals(2250.0, model.yValues[0], 1e-3);
    assertEquals(2, model.getRowCount());
  }
}
