/*
 * Swing row of a status label and a Process button, bound to one document and one diagram.
 * Pressing the button calls process, which hands the project's traces (from
 * LauncherWidget.projectTraces, not this document) to diagram.process and shows the document's row
 * count beside the result's. Errors during processing are logged and their message replaces the
 * counts.
 */
import java.awt.FlowLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A document bound to a diagram: shows the document's trace count and passes the document through
// the diagram's chain on request, showing what came out.
public class Binding extends JPanel
{
    protected DataSet document;
    protected DiagramModel diagram;
    protected JLabel status = new JLabel();

    public Binding(DataSet document, DiagramModel diagram)
    {
        super(new FlowLayout(FlowLayout.LEFT));
        // A null document becomes an empty DataSet, so the row count in the label and in process
        // can always be read.
        this.document = document == null ? new DataSet() : document;
        this.diagram = diagram;
        JButton process = new JButton("Process");
        process.addActionListener(e -> process());
        add(status);
        add(process);
        status.setText(this.document.getRowCount() + " traces");
    }

    // the project's traces as read through the chain (the nodes change the samples they are handed)
    public void process()
    {
        try
        {
            DataSet result = diagram.process(LauncherWidget.projectTraces());
            // A null result is shown as zero traces out.
            status.setText(document.getRowCount() + " traces, " + (result == null ? 0 : result.getRowCount()) + " out");
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            status.setText(e.getMessage());
        }
    }
}
