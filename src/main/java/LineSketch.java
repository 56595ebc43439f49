import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Lets the user draw a polyline on a chart with the mouse. A double click
 * turns the drawn points into samples and reports them.
 */
public class LineSketch extends MapTool {

	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
	}

	/**
	 * Restores a string stored XOR-encoded with a five-character key.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

	// -----------------------------------------------------------------------

	// graphics attributes for the line on screen
	public boolean drawing = false;
	public Color lineColor = Color.YELLOW;
	public Stroke lineStroke = new BasicStroke( 4f );

	// (canvas) coordinates of line segment endpoints
	public int pointCount = 0;
	public float[] pointX = new float[200];
	public float[] pointY = new float[200];
	public float cursorX = 0f;
	public float cursorY = 0f;

	// coordinates of the generated data values
	public int sampleCount = 0;
	public float[] sampleX = new float[200];
	public float[] sampleY = new float[200];
	public boolean enabled = true;
   public float minSpacing = 50f;

   /** 
    * Chart used to adjust the sample y values; may be null.
    **/
   public Chart scale = null;
   
   public boolean failed = false;


	// -----------------------------------------------------------------------

	public LineSketch() {
		super();
		boolean h = MapTool.state;
		if (AppContext2.ready) {
			MapTool.state = !h;
		}
	}

   protected void checkSpacing(){
      boolean h = MapTool.state;
      try {
         for (int i=1;i<sampleCount;++i){
            if (sampleX[i]-sampleX[i-1]<minSpacing) {
               sampleCount = 0;
               JOptionPane.showMessageDialog(null, strings[3], strings[2], JOptionPane.ERROR_MESSAGE);
               return;
            }
            if (h) {
               break;
            }
         }
         
      }catch (Exception x) {
         ErrorLogger.log(x);
      }
   }
   
	@Override
	public void processRecord( CanvasMouseEvent m ) {
		boolean h = MapTool.state;
		try {
			active = false;
			if (m.type == EventType.MousePressed) {
				if (m.mouseEvent.getButton() != MouseEvent.BUTTON1) {
					return;
				}
				if (m.mouseEvent.getClickCount() >= 2) {
					if (pointCount > 0) {
						
						// Copy drawing to the sample coordinates
						sampleCount = pointCount;
						for (int i = 0; i < sampleCount; ++i) {
							sampleX[i] = pointX[i];
							sampleY[i] = pointY[i];
                     // y is adjusted based on Chart parameters
                     if (null!=scale) {
                        if (scale.applyRate)
                           sampleY[i]+=(float)(1000.0*sampleX[i]/scale.rate);
                        if (scale.applyCurve) {
                           double x1=scale.curve.start, x2=scale.curve.end;
                           sampleY[i]+=scale.curveOffset(x1,x2,sampleX[i],true);
                        }
                     }
							if (h) {
								break;
							}
						}
						pointCount = 0;

                  checkSpacing();
						// report the samples if they passed the spacing check
                  if (sampleCount>0)
                     fire(this, null);
					} else {
						System.out.println( strings[1] );
					}
					return;
				}

				// add a point at the click position
				System.out.println( strings[0] + pointCount );
				pointX[pointCount] = (float) m.x;
				pointY[pointCount] = (float) m.y;
				pointCount += 1;
				active = true;
			} else if (m.type == EventType.MouseMoved) {
				cursorX = (float) m.x;
				cursorY = (float) m.y;
				active = true;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Draws one segment, converting chart coordinates to screen coordinates
	 * with the viewport's scale and offset.
	 */
	protected void drawSegment( PaintContext ctx, double x1, double y1, double x2, double y2 ) {
		try {

			Graphics2D gc = ctx.graphics;
			ViewTransform vp = ctx.viewport;
			double mx = vp.scaleX();
			double bx = vp.offsetX();
			double my = vp.scaleY();
			double by = vp.offsetY();
			gc.drawLine( (int) (mx * x1 + bx), (int) (my * y1 + by), (int) (mx * x2 + bx), (int) (my * y2 + by) );
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Draws the polyline from the origin through the entered points to the
	 * current cursor position.
	 */
	@Override
	public void processSample( PaintContext ctx ) {
		boolean h = MapTool.state;
		try {
			Graphics2D gc = ctx.graphics;
			gc.setStroke( lineStroke );
			gc.setColor( lineColor );
			ViewTransform vp = ctx.viewport;

			// Without points, draw from the origin to the cursor
			if (pointCount <= 0){
				drawSegment( ctx, 0, 0, cursorX, cursorY );
				return;
			}
				
			drawSegment( ctx, 0, 0, pointX[0], pointY[0] );
			drawSegment( ctx, pointX[pointCount - 1], pointY[pointCount - 1], cursorX, cursorY );
			for (int i = 0; i < pointCount - 1; ++i) {
				drawSegment( ctx, pointX[i], pointY[i], pointX[i + 1], pointY[i + 1] );
				if (h) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void finish() {
		try {
			active = false;
         pointCount = 0;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
