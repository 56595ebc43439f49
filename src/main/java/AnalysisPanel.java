/*
 * A Swing panel that scans audio files listed in a shared model and shows the decoded records as
 * tables, count summaries, a map and a chart. The load button fills the file combo box, and each
 * selection opens that file into the shared fileInfo object, which both the info tab and the chart
 * read. The run button checks every file first, then reads each in fixed-size chunks, decoding
 * records through the model's layout into two fresh data tables and their counters, and finally
 * binds the tables and rebuilds the map. Layout events and refreshes revalidate the layout to
 * update the status label. Every visible text comes from the static labels table, built when the
 * class loads.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class AnalysisPanel extends PanelBuilder
    implements Exportable, ActionListener, Refreshable, ItemListener
{

    /**
     * Returned by getDispatcher; nothing else in this class posts to it.
     */
    protected EventDispatcher state = new EventDispatcher();
    protected StateModel model;
    protected LowerInfoPanel infoPanel;
    /**
     * One instance shared by infoPanel and, after a selection, by chartView; itemStateChanged
     * reopens it in place, so both views see the newly chosen file.
     */
    protected AudioFile fileInfo = new AudioFile();
    protected JLabel statusLabel = new JLabel(" ", SwingConstants.CENTER);
    protected JLabel errorLabel = new JLabel(" ");
    protected JButton runButton;
    protected JProgressBar progressBar = new JProgressBar();
    protected JLabel messageLabel = new JLabel("", SwingConstants.CENTER);
    protected JRadioButton fullRadio = new JRadioButton(labels[27]);
    protected JRadioButton limitRadio = new JRadioButton(labels[22]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JTextField limitField = new JTextField(labels[20]);
    protected JTable primaryTable = new JTable();
    protected JTable secondaryTable = new JTable();
    protected DataTable primaryData;
    protected SizeCounter primaryCounter;
    protected DataTable secondaryData;
    protected SizeCounter secondaryCounter;
    /**
     * Progress numerator and denominator, reset by each run. bytesDone grows by decoded rows per
     * chunk and totalBytes is the sum of each file's getLength(), which processFile treats as a
     * record count.
     */
    protected long bytesDone = 0;
    protected long totalBytes = 0;
    protected JTable primaryStatsTable = new JTable();
    protected JTable secondaryStatsTable = new JTable();
    protected MapView mapView;
    protected ChartView chartView;
    protected JButton loadButton;
    protected JComboBox<String> fileCombo = new JComboBox<>();
    /**
     * Record cap per file used by processFile; runAnalysis resets it to this value before each
     * run.
     */
    protected int maxRecords = 1000000000;

    public AnalysisPanel(StateModel model)
    {
        // The tabs fill the panel and the status strip sits below them; any exception in the body
        // is only logged, so fields assigned later in the try may stay null.
        super(Orientation.Vertical, 3, null);

        try
        {
            this.model = model;
            // Registers this panel for layout events, which reach onSelectionChanged and
            // revalidate the status text.
            this.model.layout.active = false;
            this.model.layout.getListeners().addListener(this);

            infoPanel = new LowerInfoPanel(fileInfo, this.model.layout);

            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(labels[26], infoPanel);
            tabs.addTab(labels[25], createTablesTab());

            PanelBuilder chartPanel = PanelBuilder.create(0, null);
            PanelBuilder loadPanel = chartPanel.addPanel(3, null, 0);
            loadButton = loadPanel.addButton(labels[21], this, 0);
            loadPanel.addComponent(fileCombo, 10);
            fileCombo.addItemListener(this);

            // Starts with a blank AudioFile; it is bound to real file data only once a combo
            // selection or refreshFileList replaces it.
            chartView = new ChartView(new AudioFile(), this.model.layout);
            chartPanel.addComponent(this.chartView, 10);
            tabs.addTab(labels[24], chartPanel);

            addComponent(tabs, 10);

            PanelBuilder statusPanel = addPanel(0, null, 0);
            statusPanel.addComponent(statusLabel, 10);
            FontUtil.setFontSize(statusLabel, 3);
            statusLabel.setForeground(Color.red);
            statusLabel.setText(labels[23]);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * Builds the controls row (full or limited record count, run button, progress bar, message)
     * and the four result tables plus the map. Returns null if construction throws.
     */
    protected JComponent createTablesTab()
    {
        try
        {
            PanelBuilder panel = PanelBuilder.create(0, null);
            PanelBuilder controls = panel.addPanel(3, null, 0);

            radioGroup.add(fullRadio);
            radioGroup.add(limitRadio);
            controls.addComponent(fullRadio, 0);
            controls.addComponent(limitRadio, 0);
            controls.addComponent(limitField, 2);
            // Limited mode is the default, so a run uses the limit field unless the full radio
            // button is picked.
            limitRadio.setSelected(true);

            runButton = controls.addButton(labels[14], this, 0);
            controls.addComponent(progressBar, 4);
            controls.addComponent(messageLabel, 12);

            // A 0..1000 range, matching the scale used in processFile, gives tenth-of-a-percent
            // steps.
            progressBar.setMaximum(1000);
            progressBar.setMinimum(0);

            // add subtabs for tables etc.
            JTabbedPane dataTabs = new JTabbedPane();
            dataTabs.addTab(labels[13], new JScrollPane(primaryTable));
            primaryTable.setGridColor(Color.black);
            primaryTable.setShowGrid(true);
            dataTabs.addTab(labels[11], new JScrollPane(secondaryTable));
            secondaryTable.setGridColor(Color.black);
            secondaryTable.setShowGrid(true);
            dataTabs.addTab(labels[12], new JScrollPane(primaryStatsTable));
            primaryStatsTable.setGridColor(Color.black);
            primaryStatsTable.setShowGrid(true);
            dataTabs.addTab(labels[16], new JScrollPane(secondaryStatsTable));
            secondaryStatsTable.setGridColor(Color.black);
            secondaryStatsTable.setShowGrid(true);

            mapView = new MapView(false);
            mapView.setControls(true, true);
            dataTabs.addTab(labels[15], mapView);

            panel.addComponent(dataTabs, 10);

            return panel;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        return null;
    }



    /**
     * Reloads the combo box from model.fileNames. With no names the chart is reset to a blank
     * file; otherwise the first entry is selected, and any selection change goes through
     * itemStateChanged, which opens that file.
     */
    protected void refreshFileList()
    {
        try
        {
            fileCombo.removeAllItems();
            if (model.fileNames.size() < 1)
            {
                chartView.setFile(new AudioFile());
            }
            else
            {
                for (String fn : model.fileNames)
                    fileCombo.addItem(fn);
                fileCombo.setSelectedIndex(0);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * Runs on the event thread from actionPerformed, so the whole scan blocks the UI. The tables
     * are cleared first, so an early return leaves them empty.
     */
    protected void runAnalysis()
    {
        try
        {
            primaryTable.setModel(new DefaultTableModel());
            secondaryTable.setModel(new DefaultTableModel());
            primaryStatsTable.setModel(new DefaultTableModel());
            secondaryStatsTable.setModel(new DefaultTableModel());
            progressBar.setValue(0);

            // Each run builds new tables and counters, so results from an earlier run are
            // discarded, not merged.
            primaryData = new DataTable2();
            primaryData.setName(labels[7]);
            primaryCounter = new SizeCounter(primaryData);
            secondaryData = new DataTable2();
            secondaryData.setName(labels[6]);
            secondaryCounter = new SizeCounter(secondaryData);

            // open audiofile and check compatibility
            ArrayList<AudioFile> filesToHandle = new ArrayList<>();
            totalBytes = 0;
            bytesDone = 0;
            messageLabel.setForeground(Color.red);
            // Every file is opened and checked before any is processed. The first invalid file
            // stops the run with a red message naming it, and nothing is scanned.
            for (String fn : model.fileNames)
            {
                AudioFile f = new AudioFile();
                f.open(fn);

                if (!f.isValid())
                {
                    messageLabel.setText(fn + labels[8]);
                    return;
                }

                filesToHandle.add(f);
                // Sums lengths across all files so the progress bar spans the whole run, not one
                // file.
                totalBytes += f.getLength();
            }

            // set record limit
            maxRecords = 1000000000;
            // With the full radio button selected, maxRecords stays at 1000000000, which leaves
            // the per-file count bounded only by the file length.
            if (limitRadio.isSelected())
                maxRecords = SwingHelper.clampFieldInt(limitField, 100000, 1000, 1000000000);

            // The combined count of both counters is tested before each file, so once it reaches
            // 100000 the remaining files are skipped; processFile applies the same test per chunk.
            for (AudioFile f : filesToHandle)
            {

                // stop once enough records are collected
                if (secondaryCounter.getCount() + primaryCounter.getCount() < 100000)
                    processFile(f);
            }

            progressBar.setValue(0);

            // display message
            if (secondaryCounter.getCount() + primaryCounter.getCount() > 0)
            {
                // Blue text with the row counts of both tables and the summed length (cast to int)
                // when anything was counted; red text otherwise.
                messageLabel.setForeground(Color.blue);
                messageLabel.setText(String.format(labels[9],
                    primaryData.getRowCount(),
                    secondaryData.getRowCount(),
                    (int)totalBytes));
            }
            else
            {
                messageLabel.setForeground(Color.red);
                messageLabel.setText(labels[10]);
            }

            primaryTable.setModel(new DataTableModel(primaryData));
            secondaryTable.setModel(new DataTableModel(secondaryData));
            primaryStatsTable.setModel(new DataTableModel(primaryCounter.getTable()));
            secondaryStatsTable.setModel(new DataTableModel(secondaryCounter.getTable()));
            updateMap();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * Replaces every map layer with two marker layers drawn from the same two label-named columns:
     * plus markers plot secondaryData and X markers plot primaryData. The basemap setting and
     * redraw are in a separate try, so the map is still redrawn if layer setup fails.
     */
    protected void updateMap()
    {
        try
        {
            mapView.getLayerManager().clearLayers();
            mapView.setTitle(labels[18]);

            MapLayer primaryLayer = new MapLayer();
            primaryLayer.setData(secondaryData);
            primaryLayer.setTitle(labels[18]);
            primaryLayer.showMarkers = true;
            primaryLayer.markerSize = 3;
            primaryLayer.markerShape = MarkerShape.Plus;
            primaryLayer.setXColumn(labels[19]);
            primaryLayer.setYColumn(labels[17]);
            mapView.getLayerManager().addLayer(primaryLayer, -9999);

            MapLayer secondaryLayer = new MapLayer();
            secondaryLayer.setData(primaryData);
            secondaryLayer.setTitle(labels[18]);
            secondaryLayer.showMarkers = true;
            secondaryLayer.markerSize = 3;
            secondaryLayer.markerShape = MarkerShape.X;
            secondaryLayer.setXColumn(labels[19]);
            secondaryLayer.setYColumn(labels[17]);
            mapView.getLayerManager().addLayer(secondaryLayer, -9999);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }

        try
        {
            var m = mapView.getLayerManager().getSettings();
            m.setLayerType(LayerType.Basemap);

            mapView.getLayerManager().redraw();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * Reads one file as fixed-size binary records in chunks of 2000, decoding each record into a
     * row of a reused DataSet and adding each chunk to both counters. The loop ends once
     * startOffset reaches the smaller of the file length and maxRecords, or once the combined
     * count reaches 100000.
     */
    protected void processFile(AudioFile f)
    {
        try
        {
            DataSet dataSet = new DataSet();
            // The data set's schema comes from the shared layout, so decode below fills rows in
            // the layout's column order.
            model.layout.configure(dataSet.getSchema());

            int startOffset = 0;
            int chunksize = 2000;

            // read file by chunks at a time
            ByteBuffer chunk = BufferFactory.allocate(0, chunksize * f.getRecordSize());
            // Byte order follows the file's binary header, so multi-byte fields decode the same
            // way on any platform.
            chunk.order(f.getBinaryHeader().byteOrder);

            // open file with binary access
            RandomAccessFile r = new RandomAccessFile(
                f.getPath(), "r");

            // read next chunk until done
            long totalCount = secondaryCounter.getCount() + primaryCounter.getCount();
            // Example: a file of 4500 records with maxRecords 3000 runs chunks starting at 0 and
            // 2000. The chunk end is clamped only by the file length, so the second chunk still
            // reads 2000 records, for 4000 in total.
            int statRecords = Math.min(f.getLength(), maxRecords);
            while (startOffset < statRecords && totalCount < 100000)
            {
                // process chunk

                int endOffset = Math.min(
                    startOffset + chunksize - 1,
                    f.getLength() - 1);
                int chunkRecords = endOffset - startOffset + 1;
                // Clears the rows before each chunk, so the counters and progress see only this
                // chunk's records.
                dataSet.clear(false);

                if (chunkRecords >= 1)
                {
                    // records start after a 3600-byte header
                    r.seek(3600L + (long)startOffset * f.getRecordSize());
                    r.read(chunk.array(), 0, chunkRecords * f.getRecordSize());
                    for (int i = 0; i < chunkRecords; i++)
                    {
                        DataRow row = dataSet.addRow();
                        // Each record is decoded from its offset i * recordSize inside the chunk
                        // buffer.
                        model.layout.decode(chunk, i * f.getRecordSize(), row.getValues());
                    }
                    Drawer.apply(dataSet, labels[2], labels[1], 0, 1, 0);
                    Drawer.apply(dataSet, labels[2], labels[0], 0, 1, 1);

                    // update counts
                    primaryCounter.add(dataSet);
                    secondaryCounter.add(dataSet);
                    // Recomputed after each chunk so the while condition sees the 100000 cap as it
                    // is reached.
                    totalCount = secondaryCounter.getCount() + primaryCounter.getCount();
                }
                // Adds 0 when no records were read, so the bar stands still rather than jumping.
                bytesDone += dataSet.getRowCount();

                // update progress bar
                int scale = 1000;
                // Example: after 2000 rows out of a summed length of 8000, the value is 1000 *
                // 2000 / 8000 = 250.
                progressBar.setValue((int)((double)scale *
                    bytesDone / totalBytes));
                // The scan holds the event thread, so a queued repaint would not run until it
                // ends; this repaints the bar at once.
                progressBar.paintImmediately(0, 0, scale, 40);

                startOffset += chunksize;
            }

            // Only reached when no exception occurs; on an exception the handler logs it and r is
            // not closed here.
            r.close();
            System.gc();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    @Override
    public void itemStateChanged(ItemEvent e)
    {
        try
        {
            // Events come only from fileCombo here, but the source is checked so that another
            // registration would be ignored.
            if (e.getSource() != fileCombo)
                return;

            // Skips events fired while the combo box is empty, as while it is being cleared.
            if (fileCombo.getItemCount() < 1)
                return;

            String fname = (String)fileCombo.getSelectedItem();
            // The state of the event is not checked, so both deselect and select events reopen the
            // currently selected file.
            fileInfo.open(fname);
            chartView.setFile(fileInfo);
        }
        catch (Exception error)
        {
            ErrorLogger.log(error);
        }
    }



    /**
     * Called for layout selection events; it only refreshes the status text via validateInput.
     */
    public void onSelectionChanged(
        Object source,
        Object data)
    {
        try
        {
            validateInput();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * Left empty: nothing needs to happen when the panel starts.
     */
    @Override
    public void onStart()
    {
    }



    @Override
    public EventDispatcher getDispatcher()
    {
        return state;
    }



    /**
     * Returns false when the layout is invalid (error text on both labels) or incomplete (red
     * status), and true with blue status only when the layout is both valid and complete. An
     * exception also yields false.
     */
    @Override
    public boolean validateInput()
    {
        try
        {
            // Cleared first so a stale message never remains once the checks below run.
            statusLabel.setText("");

            if (!model.layout.isValid())
            {
                errorLabel.setForeground(Color.red);
                errorLabel.setText(labels[3]);
                statusLabel.setForeground(Color.red);
                statusLabel.setText(labels[3]);
                return false;
            }
            else
                errorLabel.setText(" ");

            if (model.layout.isComplete())
            {
                statusLabel.setForeground(Color.blue);
                statusLabel.setText(labels[5]);
            }
            else
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(labels[4]);
                return false;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }

        return true;
    }



    /**
     * Left empty: nothing needs to happen when the panel stops.
     */
    @Override
    public void onStop()
    {
    }



    /**
     * Refresh only re-runs validation; data tables and the map change only when the analysis is
     * run.
     */
    @Override
    public void onRefresh()
    {
        try
        {
            validateInput();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }



    /**
     * The load button reloads the file list, the run button starts the analysis, and any other
     * source is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            if (e.getSource() == loadButton)
                refreshFileList();
            else if (e.getSource() != runButton)
                return;
            else
                runAnalysis();
        }
        catch (Exception exception)
        {
            ErrorLogger.log(exception);
        }
    }



    /**
     * Initialized when the class loads and before any instance field initializer, so the field
     * initializers above can index it.
     */
    private static final String[] labels = decodeLabels();
  /**
   * Builds the 28-entry labels table. Each pass XORs the characters of s with a key that repeats
   * every five positions, interns the result and stores it at the next index. On the first pass
   * mode is -1, which matches no case, so the code after the switch stores entry 0 and sets mode
   * 0. Modes 0 through 25 each store one entry and advance, and mode 26 stores entry 27 and
   * returns: 1 + 27 = 28 entries, which fills the array exactly.
   */
  private static String[] decodeLabels() {
   String[] target = new String[28];
   int index = 0;
   int mode = -1;
   String s = "";
   while (true) {
    char[] chars = s.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++) {
     // The key depends on i % 5, so characters at positions 0, 5, 10 and so on share one key
     // value.
     chars[i] = (char)(chars[i] ^ switch (i % 5) {
      case 0 -> 108;
      case 1 -> 41;
      case 2 -> 113;
      case 3 -> 8;
      default -> 10;
     });
    }
    // Interning makes equal labels share one String instance.
    String result = new String(chars).intern();
    switch (mode) {
     case 0 -> {
      target[index++] = result;
      mode = 1;
      s = "";
      continue;
     }
     case 1 -> {
      target[index++] = result;
      mode = 2;
      s = "";
      continue;
     }
     case 2 -> {
      target[index++] = result;
      mode = 3;
      s = "";
      continue;
     }
     case 3 -> {
      target[index++] = result;
      mode = 4;
      s = "";
      continue;
     }
     case 4 -> {
      target[index++] = result;
      mode = 5;
      s = "";
      continue;
     }
     case 5 -> {
      target[index++] = result;
      mode = 6;
      s = "";
      continue;
     }
     case 6 -> {
      target[index++] = result;
      mode = 7;
      s = "";
      continue;
     }
     case 7 -> {
      target[index++] = result;
      mode = 8;
      s = "";
      continue;
     }
     case 8 -> {
      target[index++] = result;
      mode = 9;
      s = "";
      continue;
     }
     case 9 -> {
      target[index++] = result;
      mode = 10;
      s = "";
      continue;
     }
     case 10 -> {
      target[index++] = result;
      mode = 11;
      s = "";
      continue;
     }
     case 11 -> {
      target[index++] = result;
      mode = 12;
      s = "";
      continue;
     }
     case 12 -> {
      target[index++] = result;
      mode = 13;
      s = "";
      continue;
     }
     case 13 -> {
      target[index++] = result;
      mode = 14;
      s = "";
      continue;
     }
     case 14 -> {
      target[index++] = result;
      mode = 15;
      s = "";
      continue;
     }
     case 15 -> {
      target[index++] = result;
      mode = 16;
      s = "";
      continue;
     }
     case 16 -> {
      target[index++] = result;
      mode = 17;
      s = "";
      continue;
     }
     case 17 -> {
      target[index++] = result;
      mode = 18;
      s = "";
      continue;
     }
     case 18 -> {
      target[index++] = result;
      mode = 19;
      s = "";
      continue;
     }
     case 19 -> {
      target[index++] = result;
      mode = 20;
      s = "";
      continue;
     }
     case 20 -> {
      target[index++] = result;
      mode = 21;
      s = "";
      continue;
     }
     case 21 -> {
      target[index++] = result;
      mode = 22;
      s = "";
      continue;
     }
     case 22 -> {
      target[index++] = result;
      mode = 23;
      s = "";
      continue;
     }
     case 23 -> {
      target[index++] = result;
      mode = 24;
      s = "";
      continue;
     }
     case 24 -> {
      target[index++] = result;
      mode = 25;
      s = "";
      continue;
     }
     case 25 -> {
      target[index++] = result;
      mode = 26;
      s = "";
      continue;
     }
     case 26 -> {
      target[index++] = result;
      return target;
     }
    }
    // Reached only from the initial mode -1, since every case either continues or returns.
    target[index++] = result;
    mode = 0;
    s = "";
   }
  }
}
