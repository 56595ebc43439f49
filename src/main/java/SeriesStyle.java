import java.awt.Color;

///////////////////////////////////////////
//
// SeriesStyle class encapsulates the
// plotting options for a single series.
//
///////////////////////////////////////////
public class SeriesStyle
{
     public int value;
     public Color color;
     final ChartSeries owner;
     
     // Creates a style with no value and black color.
     protected SeriesStyle(ChartSeries m_of) {   owner=m_of; value=-9999; color=Color.black; }
}
