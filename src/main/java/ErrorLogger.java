/*
 * Prints every reported exception's stack trace and, only when a display exists, also opens a new
 * dialog per call that lists the trace.
 */
import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Reports caught exceptions: prints the stack trace and, where there is a screen,
 * shows it as a table (StackTraceModel) in a non-modal window.
 */
public class ErrorLogger
{
  public static boolean flag;
  public static boolean flipFlag;
  public static boolean toggled;

  public static void log(Exception e)
  {
    e.printStackTrace();
    if (GraphicsEnvironment.isHeadless()) return;
    // invokeLater builds the dialog on the Swing event thread, so log may be called from any
    // thread.
    SwingUtilities.invokeLater(() -> {
      JDialog dialog = new JDialog((java.awt.Frame) null, e.toString(), false);
      dialog.add(new JScrollPane(new JTable(new StackTraceModel(e))));
      dialog.setSize(700, 300);
      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
    });
  }
}
