/*
 * Maps a double-valued data range onto a scrollbar model fixed at 0 to 10000, with the thumb size
 * proportional to the visible share of the range. Thumb moves are turned back into a visible data
 * window for a weakly held listener. updateRange stores the range and picks a forward, inverted or
 * reversed layout, each computing scale and offset so that scrollbar value = scale * data +
 * offset. The updating flag is true while the model is set in code, which keeps
 * adjustmentValueChanged from passing those changes on. reset leaves it true until the next layout
 * clears it.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class ZoomScrollBar extends JScrollBar implements AdjustmentListener {
  
  protected int orientation;
  
  public boolean updating = true;
  
  protected double minValue = 0;
  
  protected double maxValue = 110;
  
  protected double visibleStart = 0;
  
  protected double visibleEnd = 110;

  /**
   * Value = scale * data + offset; set by the layout methods and inverted in
   * adjustmentValueChanged.
   */
  protected double scale = 1;

  protected double offset = 1;

  public LayerType mode = LayerType.Normal;
  
  /**
   * Held weakly, so the scrollbar does not keep the listener alive; once it is collected,
   * notifications are dropped.
   */
  protected WeakReference<ValueListener> listener;

  public ZoomScrollBar(int orientation, ValueListener listener)
  {
    super(orientation);

    try
    {
      if (listener != null)
        this.listener = new WeakReference<ValueListener>(listener);

      addAdjustmentListener(this);
      
      // Starts disabled with updating true, so no event is passed on before the first updateRange.
      setEnabled(false);
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }

  @Override
  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    try
    {
  
      if (updating)
        return;
      
      //if no scrolling is necessary, then ignore the event
      if (getVisibleAmount() > 9998)
      {
        reset();
        return;
      }
        
      //Notify listener
      if ((getOrientation() == JScrollBar.HORIZONTAL) || (mode==LayerType.Inverted))
      {
        // Forward mapping: value 2000 with scale 100 and offset 0 gives a window starting at 20,
        // its width taken from the last updateRange.
        double newVisStart = (getValue() - offset) / scale; 
        double newVisEnd = newVisStart + (visibleEnd - visibleStart);
        
        if (listener != null)
        {
          
          ValueListener lev = listener.get();
          
          try{ if (lev != null) lev.onValueChanged(this, getOrientation(), newVisStart, newVisEnd); }
          finally{}
        }
        
        // When Viewport.debugLevel is not 0, the listener is also called with the reversed mapping
        // below.
        if (Viewport.debugLevel == 0)
          return;
      }
      
      {
        double newVisStart = (getValue() - offset) / scale; 
        // Reversed mapping: with scale -100 and offset 10000, value 6000 gives 40 as the upper end
        // and 20 below it, and the smaller value is passed first.
        double newVisEnd = newVisStart - (visibleEnd - visibleStart);
        
        if (listener != null)
        {
          
          ValueListener lev = listener.get();
          
          try{ if (lev != null) lev.onValueChanged(this, getOrientation(), newVisEnd, newVisStart); }
          finally{}
        }
      }
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }
  
  public void reset()
  {
    try
    {
      
      updating = true;
      // Full extent with value 0 leaves nothing to scroll; updating stays true until a layout
      // method sets it false.
      setValues(0, 10000, 0, 10000);
      setEnabled(false);
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }

  /**
   * Adjust the scrollbar to the current data range
   */
  public void updateRange(double minv, double maxv, double visStart, double visEnd)
  {
    int i = Viewport.debugLevel;
    try
    {
      updating = true;

      // The range is widened to include the visible window; equal bounds then always end in reset,
      // which keeps the layouts from dividing by zero.
      minv = Math.min(visStart, minv);
      maxv = Math.max(visEnd, maxv);
      
      minValue = minv;
      maxValue = maxv;
      visibleStart = visStart;
      visibleEnd = visEnd;
      
      //if no scrolling is necessary, then ignore the event
      if (Math.abs(visibleEnd - visibleStart) >= 0.999 * Math.abs(maxValue - minValue))
      {
        reset();
        return;
      }
      
      // Horizontal bars use the forward layout, inverted ones the inverted layout and all others
      // the reversed one; with Viewport.debugLevel (read at entry) not 0, later layouts also run
      // and the last one sets the model.
      if(JScrollBar.HORIZONTAL == getOrientation())
      {
        layoutForward(); 
        if(i==0)
        {
          updating = false;
          return;
        }
      }
      
      if(mode == LayerType.Inverted)
      {
        layoutInverted(); 
        if(i==0)
        {
          updating = false;
          return;
        }
      }
      
      layoutReversed();
      updating = false;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
      setEnabled(false);
    }
  }

  protected void layoutInverted()
  {
    try
    {
      
      //if no scrolling is necessary, then ignore the event
      updating = true;
      // Same arithmetic as layoutForward: the visible share scaled to 10000 becomes the thumb
      // size.
      double newRange = 10000 * (visibleEnd - visibleStart) / (maxValue - minValue);

      if (newRange > 9999.5)
      {
        reset();
        return;
      }

      scale = (10000 - newRange) / ((maxValue - minValue) - (visibleEnd - visibleStart));
      offset = 0 - scale * minValue;
  
      double newValue = scale * visibleStart + offset;
  
      // Casting truncates, so the stored value can sit up to one unit below the exact position.
      try{ setValues((int) newValue, (int) newRange, 0, 10000); }
      finally{}
      
      if (!isEnabled())
      {
        try{ setEnabled(true); }
        finally{}
      }
      updating = false;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
      setEnabled(false);
    }
  }
  
  protected void layoutReversed()
  {
    try
    {
      
      //if no scrolling is necessary, then ignore the event
      updating = true;
      double newRange = 10000 * Math.abs(visibleEnd - visibleStart) / Math.abs(maxValue - minValue);

      if (newRange > 9999.5)
      {
        reset();
        return;
      }

      // Negative scale anchored at maxValue: with range 0 to 100 and window 20 to 40, scale is
      // -100, offset 10000 and value 6000, so value 0 matches a window ending at maxValue.
      scale = -(10000 - newRange) / ((maxValue - minValue) - (visibleEnd - visibleStart));
      offset = 0 - scale * maxValue;
  
      double newValue = scale * visibleEnd + offset;
      try{ setValues((int) newValue, (int) newRange, 0, 10000); }
      finally{}
      
      if (!isEnabled())
      {
        try{ setEnabled(true); }
        finally{}
      }
      updating = false;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
      setEnabled(false);
    }
  }
  
  protected void layoutForward()
  {
    try
    {
      
      //if no scrolling is necessary, then ignore the event
      updating = true;
      // Example: range 0 to 100 and window 20 to 40 give newRange 2000, scale 8000 / 80 = 100,
      // offset 0 and value 2000, so the thumb moves over the 8000 units left.
      double newRange = 10000 * (visibleEnd - visibleStart) / (maxValue - minValue);

      if (newRange > 9999.5)
      {
        reset();
        return;
      }

      scale = (10000 - newRange) / ((maxValue - minValue) - (visibleEnd - visibleStart));
      offset = 0 - scale * minValue;
  
      double newValue = scale * visibleStart + offset;
  
      try{ setValues((int) newValue, (int) newRange, 0, 10000); }
      finally{}
      
      if (!isEnabled())
      {
        try{ setEnabled(true); }
        finally{}
      }
      updating = false;
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
      setEnabled(false);
    }
  }
}
