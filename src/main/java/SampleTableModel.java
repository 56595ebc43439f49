/*
 * Builds fixed-width windows along a time axis, each starting delta = windowWidth * (1 -
 * overlapPercent/100) after the previous one, and counts the values that fall into each.
 * appendWindows first adds windows until the next start lies beyond the given time, then offers
 * the value to the three windows nearest uTime/delta; applyToWindow adds it only where the time
 * lies inside that window's inclusive x..y range. For example, width 100 and overlap 25 give delta
 * 75; a first call with uTime 160 adds [0,100], [75,175] and [150,250], leaves windowStart at 225,
 * and counts the value in windows 1 and 2. The table shows each window's start, end and count as
 * whole numbers.
 */
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing overlapping windows, one row per window with its start,
 * end and count.
 */
public class SampleTableModel extends AbstractTableModel {

    /**
     * Kept in order of creation, so a list index is the window number that applyToWindow receives.
     */
    public ArrayList<TimedTrace> rows
            = new ArrayList<TimedTrace>();

    //
    // window model
    //
    public double windowStart = 0;
    /**
     * Together with overlapPercent this sets the step between window starts, e.g. 100 and 25 give
     * a step of 75.
     */
    public double windowWidth = 100;
    public double overlapPercent = 25;

    /**
     * Handed to every window that appendWindows creates.
     */
    final Engine owner;

    // -------------------------------------------------------------------

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "", "" };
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
                    key = 56;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    protected SampleTableModel(Engine owner) {
        super();
        this.owner = owner;
    }

    public void appendWindows(double uTime, int index) {
        boolean stop = AcquisitionMode.state;
        try {
            // windowStart is the start of the next window still to be created; the loop keeps
            // adding windows until that start passes uTime.
            double delta = windowWidth * (1.0 - 0.01 * overlapPercent);

            while (uTime >= windowStart) {
                rows.add(new TimedTrace(owner, windowStart, windowStart + windowWidth));
                windowStart += delta;

                if (stop) {
                    break;
                }
            }

            // Overlapping windows: the value may fall into the neighbouring ones too
            int stack = (int) (uTime / delta);
            applyToWindow(stack - 1, uTime, index);
            applyToWindow(stack, uTime, index);
            applyToWindow(stack + 1, uTime, index);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    protected void applyToWindow(int w, double stamp, int value) {
        try {
            // Indices outside the list are ignored, so stack - 1 = -1 or a window not yet created
            // does no harm.
            if (w < 0 || w >= rows.size()) {
                return;
            }

            TimedTrace span = rows.get(w);
            // Both ends are inclusive, so a time exactly on a shared boundary is counted in both
            // windows.
            if (stamp >= span.x && stamp <= span.y) {
                span.add(value);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Columns 0, 1 and 2 are start, end and count; any other index gets a fallback heading.
     */
    @Override
    public String getColumnName(int columnIndex) {
        try {
            if (columnIndex == 0) {
                return strings[1];
            } else if (columnIndex == 1) {
                return strings[0];
            } else if (columnIndex == 2) {
                return strings[4];
            }
            return strings[2];

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return strings[3];
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        try {
            // A row index past the end yields an empty cell rather than an exception.
            if (rowIndex >= rows.size()) {
                return "";

            } else if (columnIndex == 0) {
                // Bounds are truncated to int, e.g. 75.9 is shown as "75".
                return Integer.toString((int) rows.get(rowIndex).x);

            } else if (columnIndex == 1) {
                return Integer.toString((int) rows.get(rowIndex).y);

            } else if (columnIndex == 2) {
                return Integer.toString(rows.get(rowIndex).count);
            }
            return strings[3];

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return strings[3];
    }

}
