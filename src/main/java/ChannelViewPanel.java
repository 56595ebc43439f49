/*
 * Draws a vertical stack of row cells: each cell is rendered to an image and painted into an equal
 * horizontal band, and a light gray vertical marker line follows the mouse over them. The panel
 * listens to its own mouse, key, wheel and resize events. A press goes first to each visible cell.
 * If no cell consumes it, a checked row under the cursor opens a popup listing the data source's
 * column names, and an unchecked row shows an error dialog. Choosing a menu item lands in
 * actionPerformed, which writes that item's tag into the row recorded by showRowMenu or clears the
 * row.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class ChannelViewPanel extends JPanel implements ActionListener, ComponentListener,  KeyListener, MouseWheelListener, MouseMotionListener, MouseListener
{
   /**
    * Ten cells are created up front, and only the first rowCount of them are painted and
    * hit-tested, so changing the visible count never creates or drops cells.
    */
   protected ArrayList<RowCell> cells = new ArrayList<RowCell>();
   /**
    * setRowCount keeps this between 1 and cells.size(), which keeps the band height division in
    * paintComponent away from zero.
    */
   protected int rowCount = 3;
   /**
    * Starts at a negative x, so the marker line sits left of the visible area until the first
    * mouse move.
    */
   public int markerX = -9;
   protected DataTable dataSource;
   protected JPopupMenu popupMenu = null;
   /**
    * The row the open popup menu acts on; showRowMenu sets it before the menu appears and
    * actionPerformed reads it.
    */
   protected int selectedRow = 0;
   /**
    * Static, so every instance shares it; each loop in this class checks it after an iteration and
    * stops early when it is set.
    */
   public static boolean abortLoops;
   
   //definitions
   
   private static final String[] strings;
   
   // decodes the XOR-masked string literals
   static
   {
      // Each character is XORed with a mask picked by its position modulo 5, so positions 0, 5 and
      // 10 share one mask; the result is interned into strings at the same index.
      String[] encoded = new String[] { "", "", "" };
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++)
         {
            int mask;
            switch (pos % 5)
            {
               case 0:
                  mask = 48;
                  break;
               case 1:
                  mask = 90;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 113;
                  break;
               default:
                  mask = 17;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         strings[index] = new String(chars).intern();
      }
   }
   
   public ChannelViewPanel()
   {
      super();
      try
      {
         for (int i = 0; i < 10; i++)
         {
            cells.add(new RowCell());
            // When the flag is set, fewer than ten cells exist, and setRowCount then caps the
            // visible count at that smaller number.
            if (abortLoops) break;
         }
         
         // The panel registers itself for its own events, so there is no separate listener object.
         addComponentListener(this);
         addMouseMotionListener(this);
         addMouseWheelListener(this);
         addMouseListener(this);
         addKeyListener(this);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public int getRowCount()
   {
      return rowCount;
   }
   
   public void setRowCount(int count)
   {
      // Clamped first to at least 1 and then to the cell count: with ten cells, 0 becomes 1 and 25
      // becomes 10.
      this.rowCount = Math.max(count, 1);
      this.rowCount = Math.min(rowCount, cells.size());
      repaint();
   }
   
   // set data source
   public void setDataSource(DataTable source)
   {
      try
      {
         this.dataSource = source;
         // Every cell gets the source, visible or not, so rows revealed later by setRowCount
         // already have it.
         for (RowCell cell : cells)
         {
            cell.setDataSource(source);
            if (abortLoops) break;
         }
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   // row checkbox checked
   public boolean isRowChecked(int index)
   {
      boolean ret = false;
      try
      {      
         // An out-of-range index throws here; the exception is logged and the method answers
         // false.
         ret = cells.get(index).isChecked();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
         ret = false;
      }
      return ret;
   }
   
   // row checkbox checked
   public void setRowChecked(int index, boolean checked)
   {
      try
      {
         cells.get(index).setChecked(checked);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   
   public void setRowColor(int index, Color color)
   {
      try
      {
         cells.get(index).setColor(color);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void clearRow(int index)
   {
      try
      {
         cells.get(index).clear();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void setRowText(int index, String text)
   {
      try
      {
         cells.get(index).setText(text);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   @Override
   public void paintComponent(Graphics g)
   {
      try
      {
         Dimension dim = getSize();
         Graphics2D gr = (Graphics2D)g;
         
         // Integer division: a 302-pixel height with three rows gives bands of 100 at y 0, 100 and
         // 200, and the cells leave the last 2 pixels unpainted.
         int h = dim.height / rowCount;
         for (int i = 0; i < rowCount; i++)
         {
            int y = i * h;
            int x = 0;
            Image image = cells.get(i).render(x, y, dim.width, h);
            int y2 = i * h;
            int x2 = 0;
            gr.drawImage(image, x2, y2, null);
            if (abortLoops) break;
         }
         
         
         // Drawn after the rows so the marker lies on top of every cell image.
         gr.setColor(Color.lightGray);
         gr.setStroke(ColorFactory.defaultStroke);
         gr.drawLine(markerX, 0, markerX, dim.height);            
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   protected void setMarkerX(int x)
   {
      try
      {
         this.markerX = x;
         repaint();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void componentHidden(ComponentEvent event) {}

   @Override
   public void componentMoved(ComponentEvent event) {}

   @Override
   public void componentResized(ComponentEvent event)
   {
      try
      {
         repaint();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void componentShown(ComponentEvent event) {}

   @Override
   public void keyPressed(KeyEvent event) {}

   @Override
   public void keyReleased(KeyEvent event) {}

   @Override
   public void keyTyped(KeyEvent event){}

   @Override
   public void mouseClicked(MouseEvent event){}

   @Override
   public void mouseEntered(MouseEvent event)
   {
      try
      {
         // Taking focus on hover lets the key listener registered in the constructor receive key
         // events without a click.
         requestFocus();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void mouseExited(MouseEvent event) {}

   @Override
   public void mousePressed(MouseEvent event)
   {
      try
      {
         for (int i = 0; i < rowCount; i++)       
         {
            // Cells get the first chance at a press; the first one that reports it handled ends
            // the search after a repaint.
            boolean handled = cells.get(i).handleClick(event.getX(), event.getY());
            if (handled)
            {
               repaint();
               return;
            }
            if (abortLoops) break;
         }
         
         // no data source loaded?
         if (dataSource == null) return;
         
         // which of the active rows are affected?
         for (int i = 0; i < rowCount; i++)
         {
            // Only a press inside a visible row reaches the menu logic; a press anywhere else ends
            // without action.
            if (cells.get(i).contains(event.getX(), event.getY()))
            {
               if (cells.get(i).isChecked())
               {
                  showRowMenu(i, event);
               }
               else
               {
                  // A press on an unchecked row shows a modal error dialog instead of the column
                  // menu.
                  JOptionPane.showMessageDialog(null, strings[1], strings[2], JOptionPane.ERROR_MESSAGE);
               }
               return;
            }
            if (abortLoops) break;
         }
         
         // no row has been pressed - flow end
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   protected void showRowMenu(int index, MouseEvent event)
   {
      try
      {
         // A fresh menu is built on each call, so the column list always matches the current data
         // source.
         popupMenu = new JPopupMenu();
            
         // none menu item
         TaggedMenuItem itemNone = new TaggedMenuItem(strings[0]);
         itemNone.setText(strings[0]);
         itemNone.addActionListener(this);
         // actionPerformed uses this checked mark to tell the item apart: choosing it clears the
         // row instead of setting text.
         itemNone.checked = true;
         popupMenu.add(itemNone);

         // key names menu items
         popupMenu.addSeparator();
         ArrayList<String> keys = dataSource.getColumnNames();
         for (String s : keys)
         {            
            TaggedMenuItem item = new TaggedMenuItem(s);
            item.setText(s);
            item.addActionListener(this);
            popupMenu.add(item);
            
            if (abortLoops) break;
         }
         
         // open menu
         this.selectedRow = index;
         popupMenu.show(event.getComponent(), event.getX(), event.getY());
         popupMenu.setVisible(true);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void mouseReleased(MouseEvent event) {}

   @Override
   public void mouseDragged(MouseEvent event) {}

   @Override
   public void mouseMoved(MouseEvent event)
   {
      try
      {
         // Every mouse move repaints the panel through setMarkerX, so the marker tracks the
         // cursor's x.
         setMarkerX(event.getX());
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void mouseWheelMoved(MouseWheelEvent event) {}
   
   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         // Only TaggedMenuItem sources are acted on; any other action source is ignored.
         if (!(event.getSource() instanceof TaggedMenuItem)) return;
         TaggedMenuItem item = (TaggedMenuItem)event.getSource();
         if (item.checked)
            cells.get(selectedRow).clear();
         else
            cells.get(selectedRow).setText(item.tag);
         this.repaint();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
}
