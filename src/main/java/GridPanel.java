/*
 * Builds Swing panels on a GridBagLayout, placing labels, text fields, buttons and other
 * components into row and column cells. Every helper ends in placeCell, which fills a fresh
 * GridBagConstraints with the cell position, spans, weights and an equal inset of padding pixels
 * on each side, then adds the component. The addRow overloads place two to four components across
 * columns 0 to 3 of one row, mostly giving horizontal weight to the columns after the first so
 * they take up extra width. Failures are logged through ErrorLogger: the add helpers rethrow them,
 * while the constructors and addRow swallow them.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GridPanel extends JPanel
{
    protected GridBagLayout layout;
    /**
     * Pixels of inset on every side of each cell; the constructors clamp negative input to 0.
     */
    protected int padding = 2;

    public GridPanel(int padding)
    {
        try
        {
            layout = new GridBagLayout();
            this.padding = Math.max(0, padding);
            setLayout(layout);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * setBorder replaces any earlier border, so a titled border stays only when borderText is
     * non-null and ViewState.enabled is false. In every other case the raised bevel wins.
     */
    public GridPanel(int padding, String borderText)
    {
        try
        {
            layout = new GridBagLayout();
            this.padding = Math.max(0, padding);
            if (borderText != null)
                setBorder( BorderFactory.createTitledBorder( borderText));
            if (borderText == null || ViewState.enabled)
                setBorder( BorderFactory.createRaisedBevelBorder() );
            setLayout(layout);

        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public JLabel addLabel(String label, int row, int col) throws Exception
    {
        try
        {
            return addLabel(label,row,col,0,0,1,1);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
    /**
     * Here x and y pass straight through to placeCell, where x is the vertical weight and y the
     * horizontal one.
     */
    public JLabel addLabel(String label, int row, int col, double x, double y, int h, int w) throws Exception
    {
        try
        {
            JLabel lb = new JLabel(label);
            placeCell(lb, row,col,x,y ,h,w);
            return lb;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }


    }
    /**
     * sy becomes the JLabel horizontal alignment; the label itself gets a single unweighted cell.
     */
    public JLabel addLabel(String label, int row, int col, int sx, int sy) throws Exception
    {
        try
        {
            JLabel lb = new JLabel(label,sy);
            placeCell(lb, row,col,0,0,1,1);
            return lb;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public JTextField addTextField(String label, int row, int col, double x, double y, int h, int w) throws Exception
    {
        try
        {
            JTextField lb = new JTextField(label);
            placeCell(lb, row,col,x,y, h, w);
            return lb;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }


    /**
     * The listener is attached only when non-null. The button takes a single cell with zero
     * weight.
     */
    public JButton addButton(String s, ActionListener listener, int row, int col) throws Exception
    {
        try
        {
            JButton b = new JButton(s);
            if (listener !=null)
                b.addActionListener(listener);
            addCell(b, row, col);
            return b;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    public void addCell(Component c, int row, int col) throws Exception
    {

        try
        {
            placeCell(c,row,col,0,0,1,1);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }
    /**
     * Column 0 gets no weight and column 1 gets horizontal weight 9, so the second component
     * absorbs all extra width.
     */
    public void addRow(int row, Component a, Component b)
    {
        try
        {
            addCell(a,row,0, 0, 0);
            addCell(b,row,1, 0, 9);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    /**
     * Columns 1 and 2 both carry weight 9, so extra width is split evenly between them and column
     * 0 keeps its preferred width.
     */
    public void addRow(int row, Component a, Component b, Component c)
    {
        try
        {
            addCell(a,row,0, 0, 0);
            addCell(b,row,1, 0, 9);
            addCell(c,row,2, 0, 9);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * cx, cy and cz are the horizontal weights of columns 0 to 2; for example 0, 1, 3 gives column
     * 2 three quarters of the extra width.
     */
    public void addRow(int row, Component a, Component b, Component c, int cx, int cy, int cz)
    {
        try
        {
            addCell(a,row,0, 0, cx);
            addCell(b,row,1, 0, cy);
            addCell(c,row,2, 0, cz);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    /**
     * All four columns carry weight 9 and so share extra width equally.
     */
    public void addRow(int row, Component a, Component b, Component c, Component d)
    {
        try
        {
            addCell(a,row,0, 0, 9);
            addCell(b,row,1, 0, 9);
            addCell(c,row,2, 0, 9);
            addCell(d,row,3, 0, 9);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public void addRow(int row, Component a, Component b, Component c, Component d, int cx, int cy, int cz, int cw)
    {
        try
        {
            addCell(a,row,0, 0, cx);
            addCell(b,row,1, 0, cy);
            addCell(c,row,2, 0, cz);
            addCell(d,row,3, 0, cw);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * x becomes the vertical weight and y the horizontal one, as in placeCell.
     */
    public void addCell(Component c, int row, int col, double x, double y) throws Exception
    {
        try
        {
            placeCell(c,row,col,x,y,1,1);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }
    }

    // x is the vertical weight, y the horizontal one
    public void placeCell(Component c, int row, int col, double x, double y, int h, int w) throws Exception
    {
        // ViewState.enabled is sampled once and decides below whether this placement toggles the
        // shared ErrorLogger.flag.
        boolean flag = ViewState.enabled;

        try
        {
            GridBagConstraints bc = new GridBagConstraints();
            
            // Column maps to gridx and row to gridy. For example, row 2 and col 1 puts the
            // component in the third row and second column.
            bc.gridx = col;
            bc.gridy = row;
            
           
            // Weights are swapped on purpose: y feeds weightx and x feeds weighty. Negative values
            // clamp to 0, so placeCell(c, 0, 1, 0, 9, 1, 1) gets weightx 9 and weighty 0.
            bc.weightx = Math.max( y, 0);
            bc.weighty = Math.max( x, 0);
            bc.anchor = GridBagConstraints.CENTER;
            bc.fill = GridBagConstraints.BOTH;
           
            // Spans below 1 are raised to 1, so 0 or negative values still take one cell.
            bc.gridheight = Math.max( h,1);
            bc.gridwidth = Math.max( w,1);
            int p = Math.max( padding, 0);
            bc.insets = new Insets( p, p , p, p);
            layout.setConstraints(c, bc);
            add(c);

            // Each placement made while ViewState.enabled was set flips ErrorLogger.flag, which
            // DataRecord construction reads.
            if (flag) ErrorLogger.flag = !ErrorLogger.flag;


        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            throw e;
        }

    }
}
