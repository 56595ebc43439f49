/*
 * Builds a form for exporting every stored frame as an image file and runs that export on demand.
 * The constructor lays out a prefix field, width and height fields, a status label, a run button
 * and a progress bar. The public collaborator fields must be assigned from outside before
 * registerListeners and refreshStatus are called. refreshStatus enables the run button only while
 * the acquisition mode is Shot and the data source's default entry is selected, and the listeners
 * registered on those two sources re-run it on every selection change. Pressing the button calls
 * exportFrames, which loads the frame of each uncomputed row, runs it through the processor,
 * tracker, recorder and sampler, renders it with axes and writes one image per frame.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class ExportPanel extends PanelBuilder implements ActionListener, Refreshable
{
    protected JLabel statusLabel = new JLabel(" ");
    protected JButton runButton;
    /**
     * These initializers read the static strings table, which is filled during class
     * initialization before any instance is built.
     */
    protected JTextField prefixField = new JTextField(strings[6]);
    protected JTextField widthField = new JTextField(strings[7]);
    protected JTextField heightField = new JTextField(strings[2]);
    protected JProgressBar progressBar = new JProgressBar();

    /**
     * Public collaborators with no setter; each must be assigned before use, because the methods
     * below dereference them without null checks and only log the resulting exception.
     */
    public RangeSlider startRange;
    public RangeSlider endRange;
    public DiagramModel processor;
    public Recorder recorder;
    public Renderer renderer;
    public HeaderTablePanel stateUpdater;
    public Tracker tracker;
    public ShotModePanel dataSource;
    public TraceSampler sampler;
    public ModeSelector mode;

    public ExportPanel()
    {
        super(Orientation.Vertical, 0, null);

        try
        {
            addGap(12);

            String title = strings[0];
            JLabel titleLabel = new JLabel(title);
            addComponent(titleLabel, 0);
            addGap(12);
    
            GridPanel grid = addGrid(0, 0);
            grid.addRow(0, new JLabel(strings[4]), prefixField);
            grid.addRow(1, new JLabel(strings[5]), widthField);
            grid.addRow(2, new JLabel(strings[3]), heightField);
    
            addGap(12);
            addComponent(statusLabel, 0);

            addGap(12);
            runButton = addButton(strings[1], this, 0);

            addComponent(progressBar, 0);

            addGap(10);

            // Run last so that the font change reaches every component added above.
            FontUtil.setFontRecursive(this, -2, null, true);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    public void refreshStatus()
    {
        try
        {
            statusLabel.setText(" ");
            // The button starts disabled and is re-enabled only after both checks below pass, so
            // any early return or exception leaves export unavailable.
            runButton.setEnabled(false);

            // Export is checked first by mode, then by data source, and only the message of the
            // first failing check is shown.
            if (this.mode.getSelected() != AcquisitionMode.Shot)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[9]);
                return;
            }
    
            if (!this.dataSource.isDefaultSelected())
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[10]);
                return;
            }
    
            statusLabel.setForeground(Color.blue);
            statusLabel.setText(strings[8]);
            runButton.setEnabled(true);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    public void registerListeners()
    {
        try
        {
            // Both dataSource and mode must already be assigned; otherwise the call throws, the
            // error is logged, and no status updates follow.
            this.dataSource.getListeners().addListener(this);
            mode.getEvents().addListener(this);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    public void onSelectionChanged(Object source, Object data)
    {
        try
        {
            refreshStatus();
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    public void exportFrames()
    {
        try
        {
            String prefix = this.prefixField.getText();

            AppContext context = AppContext.getInstance();
            String folder = context.getDataFolder();
            // Images go into a subfolder of the data folder named by entry 14, then into a folder
            // named by the prefix; filename is that same folder path and becomes the first
            // argument of the output file format.
            String path = FileUtils.combine(folder, strings[14]);

            FileUtils.makeDirectory(FileUtils.combine(path, prefix));
            String filename = FileUtils.combine(path, prefix);

            DataTable table = context.getDataTable();
            int fileCol = table.getColumnIndex(strings[13]);
            int computedCol = table.getColumnIndex(strings[12]);
            int n = table.getRowCount();

            // The bar counts rows, including skipped ones. paintImmediately repaints it at once
            // because this loop runs inside the button's event handler, where ordinary repaint
            // requests would wait until it returns.
            this.progressBar.setMaximum(n);

            this.progressBar.setValue(0);
            this.progressBar.paintImmediately(0, 0, 400, 24);

            int width = SwingHelper.clampFieldInt(this.widthField, 500, 300, 2000);
            int height = SwingHelper.clampFieldInt(this.heightField, 500, 300, 2000);

            int leftAxisWidth = 60;
            int topAxisHeight = 40;

            HeaderRenderer headerRenderer = new HeaderRenderer();
            SideRenderer sideRenderer = new SideRenderer();

            // The output image adds the axis strips to the plot size: a 500 by 500 plot gives a
            // 560 by 540 image, with the header at (60, 0), the left axis at (0, 40) and the plot
            // at (60, 40).
            BufferedImage targetImage = new BufferedImage(width + leftAxisWidth, height + topAxisHeight, BufferedImage.TYPE_INT_ARGB);

            Canvas canvas = new Canvas(width, height);
            // Axis ranges are copied from the sliders once, so all frames of one export share the
            // same ranges.
            canvas.axes.setStartRange(this.startRange.getLower(), this.startRange.getUpper(), this.startRange.getMode());
            canvas.axes.setEndRange(this.endRange.getLower(), this.endRange.getUpper(), this.endRange.getMode());

            Trace trace = new Trace();
           
            // With uniform spacing the sampler also samples every processed set in the loop;
            // otherwise the trace takes the sampler's fixed range with header-based spacing.
            if (this.sampler.isUniformSpacing()) 
            {
                trace.setSpacing(Spacing.UniformSpacing);
            }
            else 
            {
                trace.setRange(this.sampler.getRangeStart(), this.sampler.getRangeEnd());
                trace.setSpacing(Spacing.TraceHeader);
            }

            // The single slot ties the trace to the canvas plot, and the renderer is pointed at
            // the same trace, so the sets added inside the loop are what canvas.render draws.
            Slot slot = new Slot();
            slot.owner = trace;
            slot.index = -9999;
            canvas.plot.getSlots().add(slot);
            this.renderer.setTrace(trace);

            // Both sets are reused for every row: frameSet receives the loaded frame, and
            // rawFrameSet receives a copy of it, which is what gets processed.
            DataSet frameSet = new DataSet();
            DataSet rawFrameSet = new DataSet();

            int i = 0;
            while (i < n)
            {
                this.progressBar.setValue(i);
                this.progressBar.paintImmediately(0, 0, 400, 24);

                // Marks the reused set as not loaded before it is refilled for this row.
                frameSet.setLoaded(false);

                int frameNumber = table.getInt(i, fileCol);

                // Rows whose computed flag is set are skipped: no frame is loaded and no file is
                // written, though the row still counts toward progress.
                if (!table.getBool(i, computedCol))
                {
                    context.loadFrame(frameSet, frameNumber, true);
                    frameSet.finishLoading();
                    frameSet.copyTo(rawFrameSet);

                    // Markers copied from the loaded frame are dropped before the set is handed to
                    // the processor.
                    rawFrameSet.getMarkers().clear();

                    DataSet processedSet = this.processor.process(rawFrameSet);
    
                    // Sampler and tracker are reconfigured from each processed set's schema before
                    // tracking and recording use that set.
                    this.sampler.configure(processedSet.getSchema());
                    this.tracker.configure(processedSet.getSchema());
                    this.stateUpdater.addListener(processedSet);
            
                    this.tracker.track(processedSet);
                    this.recorder.record(processedSet);

                    if (this.sampler.isUniformSpacing()) 
                    {
                        this.sampler.sample(processedSet);
                    }

                    trace.add(processedSet);

                    canvas.render();
                    BufferedImage plotImage = canvas.plot.getImage();
            
                    BufferedImage headerImage = headerRenderer.render(width, topAxisHeight, canvas.axes.getTopStart(), canvas.axes.getTopEnd());
                    BufferedImage leftImage = sideRenderer.render(leftAxisWidth, height, canvas.axes.getLeftStart(), canvas.axes.getLeftEnd());

                    // One target image is reused for every frame; the three parts are drawn onto
                    // it, and it is written to disk before the next row.
                    Graphics2D g = targetImage.createGraphics();
                    g.drawImage(headerImage, leftAxisWidth, 0, null);
                    g.drawImage(leftImage, 0, topAxisHeight, null);
                    g.drawImage(plotImage, leftAxisWidth, topAxisHeight, null);

                    g = null;
                    
                    // The name comes from the format in entry 11 with the folder path and the
                    // frame number, so two rows with the same frame number write the same file and
                    // the later one is kept.
                    String fullPath = String.format(strings[11], filename, frameNumber);
                    File outFile = new File(fullPath);
        
                    ImageIO.write(targetImage, strings[15], outFile);
                }
                
                i++;
            }

            // Resetting the bar to 0 marks the end of the run; System.gc then only requests
            // collection of the images and sets left over from the loop.
            this.progressBar.setValue(0);
            this.progressBar.paintImmediately(0, 0, 400, 24);
            
            System.gc();
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Events from any other source are ignored, so only the run button starts an export.
            if (event.getSource() != this.runButton) return;

            exportFrames();
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }

    private static final String[] strings;

    // Decodes the class's string table
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];

        // Each character is XORed with one of five keys chosen by its position modulo 5; for
        // example, position 0 uses 4 and position 6 uses 75.
        for (int n = 0; n < encoded.length; n++)
        {
            char[] chars = encoded[n].toCharArray();

            for (int c = 0; c < chars.length; c++)
            {
                int key;
                switch (c % 5)
                {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 24;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[c] = (char)(chars[c] ^ key);
            }

            strings[n] = new String(chars).intern();
        }
    }
}
