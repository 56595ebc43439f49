/*
 * Holds a value and colour tied to one ChartSeries. A new instance has value -9999 and black
 * colour, and only code that may use the protected constructor can create one.
 */
import java.awt.Color;

///////////////////////////////////////////
//
// SeriesPoint class encapsulates the
// plotting options for a single series.
//
///////////////////////////////////////////
public class SeriesPoint
{
     public int value;
     public Color color;
     /**
      * Fixed at construction.
      */
     final ChartSeries owner;
     
     // Creates a style with no value and black color.
     protected SeriesPoint(ChartSeries series) {   owner=series; value=-9999; color=Color.black; }
}
