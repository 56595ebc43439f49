/*
 * Paints the image produced by the RowCell buffer across the whole panel and draws a light-gray
 * vertical guide line at the mouse's x position over it. The panel registers itself as its own
 * component, mouse, wheel, motion and key listener; only resize, mouse enter, mouse press and
 * mouse move do anything. Moving the mouse stores the new x in cursorX and repaints, while a press
 * passes the coordinates to the buffer and repaints only when the buffer reports true. Each
 * handler logs its exceptions instead of letting them reach Swing.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class GraphPanel extends JPanel
  implements ComponentListener, KeyListener, MouseWheelListener, MouseMotionListener, MouseListener
{
  protected RowCell buffer = new RowCell();
  /**
   * Starts negative, so until the first mouse move the guide line is drawn left of the panel's
   * origin rather than at a real position.
   */
  public int cursorX = -9;

  public GraphPanel()
  {
    try {
      addComponentListener(this);
      addMouseMotionListener(this);
      addMouseWheelListener(this);
      addMouseListener(this);
      addKeyListener(this);
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  public RowCell getBuffer() {
    return this.buffer;
  }

  @Override
  public void paintComponent(Graphics graphics) {
    try {
      Dimension size = getSize();
      Graphics2D graphics2D = (Graphics2D)graphics;
      // The buffer is rendered at the panel's current size on every paint, and the line is drawn
      // afterwards so it sits on top of the image.
      graphics2D.drawImage(this.buffer.render(0, 0, size.width, size.height), 0, 0, null);
      graphics2D.setColor(Color.lightGray);
      graphics2D.setStroke(ColorFactory.lineStroke);
      graphics2D.drawLine(this.cursorX, 0, this.cursorX, size.height);
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  protected void setCursorX(int cursorX) {
    try {
      this.cursorX = cursorX;
      repaint();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void componentHidden(ComponentEvent event) {
  }

  @Override
  public void componentMoved(ComponentEvent event) {
  }

  @Override
  public void componentResized(ComponentEvent event) {
    try {
      // Repainting on resize makes paintComponent render the buffer again at the new width and
      // height.
      repaint();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void componentShown(ComponentEvent event) {
  }

  @Override
  public void mouseClicked(MouseEvent event) {
  }

  @Override
  public void mouseEntered(MouseEvent event) {
    try {
      // Taking focus when the pointer enters lets the registered key listener receive key events
      // without a click first.
      requestFocus();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void mouseExited(MouseEvent event) {
  }

  @Override
  public void mousePressed(MouseEvent event) {
    try {
      // The buffer's boolean reply decides whether the click changed anything that needs a
      // repaint.
      if (!this.buffer.handleClick(event.getX(), event.getY())) return;
      repaint();
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void mouseReleased(MouseEvent event) {
  }

  @Override
  public void keyPressed(KeyEvent event) {
  }

  @Override
  public void keyReleased(KeyEvent event) {
  }

  @Override
  public void keyTyped(KeyEvent event) {
  }

  @Override
  public void mouseDragged(MouseEvent event) {
  }

  @Override
  public void mouseMoved(MouseEvent event) {
    try {
      setCursorX(event.getX());
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event)
  {
  }
}
