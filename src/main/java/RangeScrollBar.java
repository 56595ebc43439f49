import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

/**
 * Notes:
 * 1. When the setValues method is called, an adjustmentEvent is generated
 */
public class RangeScrollBar extends JScrollBar implements AdjustmentListener {

  protected int mode;
  public boolean suppressEvents = true;

  protected double rangeMin = 0.0; // min value of the entire range
  protected double rangeMax = 110; // max value of the entire range
  protected double visibleStart = 0.0;
  protected double visibleEnd = 110;
  protected WeakReference<RangeListener> listener;

  public RangeScrollBar(int orientation, RangeListener listener0) {
    super(orientation);
    try {
      if (listener0 != null) {
        listener = new WeakReference<>(listener0);
      }
      addAdjustmentListener(this);
      setEnabled(false);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void adjustmentValueChanged(AdjustmentEvent ae) {
    try {
      if (suppressEvents) return;

      double displayedRange;
      double visibleRange;
      double scale;
      double start;
      double end;
      double prevVisibleRange;

      double xSpan = getVisibleAmount();

      if (xSpan > 99998.0) {
        // equivalent to reset
        reset();
        return;
      }
      // the range of the visible portion
      displayedRange = (rangeMax - rangeMin) * xSpan / (100.0 * 100.0);

      prevVisibleRange = visibleEnd - visibleStart;
      scale = (rangeMax - rangeMin - prevVisibleRange) / ((100.0 * 100.0) - xSpan);

      start = scale * getValue() + rangeMin;
      end = start + displayedRange;

      if (listener != null) {
        RangeListener lru = listener.get();
        if (lru != null) {
          lru.rangeChanged(this, getOrientation(), start, end);
        }
      }
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void reset() {
    try {
      suppressEvents = true;
      setValues(0, 100 * 100, 0, 100 * 100);
      setEnabled(false);
    } catch (Exception ex) {
      ErrorLogger.log(ex);
    }
  }

  public void setRange(double min, double max, double N_start, double N_end) {

    try {
      suppressEvents = true;
      double m = Math.max(N_start, min);
      double M = Math.min(N_end, max);

      rangeMin = min;
      rangeMax = max;
      visibleStart = m;
      visibleEnd = M;

      if (M - m >= max - min) {
        reset();
        return;
      }

      // Operations are performed based on the value range

      // the range of the thumb = visible range/total range(100*100)
      double span = (100.0 * 100.0) * (M - m) / (max - min);
      // scale * max + offset = 100*100 - displayedRange
      // offset + scale * rangeMin = 0
      double scale = (100.0 * 100.0 - span) / (max - min - (M - m));
      double offset = 0.0 - scale * min;

      double val = scale * m + offset; // (0~100*100)
      try {
        setValues((int) (val), (int) span, 0, 100 * 100); // the bounds of the scrollbar are (0~100*100)
        if (!this.isEnabled()) setEnabled(true);
      } catch (Exception ex) {
        throw ex;
      }
      suppressEvents = false;

    } catch (Exception ex) {
      ErrorLogger.log(ex);
      setEnabled(false);
    }
  }
}
