/*
 * Lays out a horizontal split with a control panel on the left and a ChartPanel on the right, and
 * feeds the chart two named series read from a Transect. setDataSource updates the status label
 * and, when a source is present, reloads both series selectors with the source's data file list,
 * which in turn redraws the chart. updateChart reads each selector's series through getSeriesData,
 * which can run two smoothing passes of CurveProcessor, and hands them to the chart as
 * SERIES_FIRST and SERIES_SECOND. Button, selector and slider events come back through
 * actionPerformed and onSelectionChanged. These either re-read the data source or change only the
 * chart's mode, active series or visible range.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ChartSplitPane extends JSplitPane
    implements ControlListener, ActionListener, ItemListener, Refreshable
{
    /**
     * Created in the constructor before the control panel, so listeners registered while building
     * the panel can already reach it.
     */
    protected ChartPanel chart;
    protected JButton refreshButton;

    //for selecting series to show
    protected SelectorBox firstSelector = new SelectorBox();
    protected SelectorBox secondSelector = new SelectorBox();
    /**
     * Slot indices passed to chart.setSeries and compared against chart.activeSeries.
     */
    public static final int SERIES_FIRST = 0, SERIES_SECOND = 1;

    /**
     * strings is static, so it is filled during class initialization, before instance initializers
     * such as this one read it, even though it is declared further down.
     */
    protected JLabel statusLabel = new JLabel(strings[2],
        SwingConstants.CENTER);

    //for range selection
    protected RangeSlider rangeControl;

    //for filtering options
    protected JCheckBox filterCheckBox;
    /**
     * Its text is read again on every redraw while the filter box is checked.
     */
    protected JTextField filterField;

    //for applying filtering
    protected CurveProcessor processor = new CurveProcessor();

    //for changing presentation mode
    protected JRadioButton toggleButton = new JRadioButton(strings[3]);
    protected JRadioButton sideBySideButton = 
        new JRadioButton(strings[4]);
    /**
     * Makes the toggle and side-by-side buttons exclusive; modeButton is a plain button and is not
     * part of the group.
     */
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected JButton modeButton = new JButton(strings[1]);

    /**
     * Null means no source: the status shows the red message, updateChart clears the chart, and
     * getSeriesData returns null.
     */
    protected Transect dataSource = null;
    public Transect getDataSource()
    {
        return dataSource;
    }
    public void setDataSource(Transect newValue)
    {
        try
        {
            dataSource = newValue;
            // Refreshing right away keeps the label and selector lists in step with the new
            // source.
            refreshStatus();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public void refreshStatus()
    {
        try
        {
			AppContext2.check();
            if (dataSource == null)
            {
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[17]);
            }
            else
            {
                statusLabel.setForeground(Color.blue);
                statusLabel.setText(dataSource.getName());
                // Only a non-null source reloads the lists here, so switching to null leaves the
                // old selector entries in place.
                reloadSeriesLists();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public ChartSplitPane()
    {
        super(HORIZONTAL_SPLIT);
        try
        {           
            // The chart exists before createControlPanel runs, so slider and selector callbacks
            // fired during setup find it.
            chart = new ChartPanel(this);
            JComponent panel = createControlPanel();
            setLeftComponent(panel);
            setRightComponent(chart);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    
    protected JComponent createControlPanel()
    {
        try
        {
            PanelBuilder pbQuality = 
                new PanelBuilder(Orientation.Vertical, 3, null);

            //status panel output
            PanelBuilder pbStatus = pbQuality.addPanel(0, strings[7], 0);
            statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            pbStatus.addComponent(statusLabel, 10);

            
            //create selectors for data series
            int yCount = 0;
            GridPanel gb = pbQuality.addGrid(0, strings[16], 0);
            refreshButton = new JButton(strings[11]);
            refreshButton.addActionListener(this);
            // yCount numbers the grid rows: the refresh button is on row 0 and the two selectors
            // on rows 1 and 2, with labels in column 0 and controls in column 1.
            gb.addCell(refreshButton, yCount++, 1, 0.0, 10.0);
            gb.addCell(new JLabel(strings[6]), yCount, 0, 0.0, 0.0);
            gb.addCell(firstSelector, yCount++, 1, 0.0, 10.0);
            gb.addCell(new JLabel(strings[12]), yCount, 0, 0.0, 0.0);
            gb.addCell(secondSelector, yCount++, 1, 0.0, 10.0);
            // A change in either selector reaches onSelectionChanged, which rebuilds the chart.
            firstSelector.getNotifier().addListener(this);
            secondSelector.getNotifier().addListener(this);

            //create range slider
            rangeControl = new RangeSlider(strings[8], strings[14]);
            rangeControl.getNotifier().addListener(this);
            // The initial range of 250 to 600 is set after this pane is registered as the slider's
            // listener.
            rangeControl.setValues(250.0, 600.0);
            pbQuality.addComponent(rangeControl, 0);

            //create control for smoothing
            filterCheckBox = new JCheckBox(strings[5]);
            // Both a checkbox click and Enter in filterField fall through to the final branch of
            // actionPerformed, which calls updateChart.
            filterCheckBox.addActionListener(this);
            filterField = new JTextField(strings[9]);
            filterField.addActionListener(this);
            PanelBuilder pbFilter = pbQuality.addPanel(3,
                strings[13], 0);
            pbFilter.addComponent(filterCheckBox, 0);
            pbFilter.addComponent(new JLabel(strings[10]), 0);
            pbFilter.addComponent(filterField, 10);

            //create radio buttons and actions
            PanelBuilder pbOptions = 
                pbQuality.addPanel(0, strings[15], 0);
            pbOptions.addComponent(toggleButton, 0);
            pbOptions.addComponent(modeButton, 0);
            pbOptions.addGap(12);
            pbOptions.addComponent(sideBySideButton, 0);
            toggleButton.addActionListener(this);
            modeButton.addActionListener(this);
            sideBySideButton.addActionListener(this);
            // Starts in toggle mode, which is the mode in which modeButton is enabled.
            toggleButton.setSelected(true);
            radioGroup.add(toggleButton);
            radioGroup.add(sideBySideButton);

            // Registers with the shared EventBus, but onEvent does nothing with the notices it
            // receives.
            EventBus.getInstance().addListener(this);
            pbQuality.addGap(10);
            FontUtil.setFontRecursive(pbQuality,
                -2, null, true);
            return pbQuality;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            // On failure the caller gets null instead of a panel.
            return null;
        }
    }
    public DataSet getSeriesData(String seriesName)
    {
        try
        {
			AppContext2.check();

            //bail if no data source
            if (dataSource == null)
            {
                // chart.setSeries then receives null for that slot.
                return null;
            }

            //get the data from the data source
            DataSet result = dataSource.readGrid(seriesName);

            //apply filter, if requested
            if (result != null)
            {
                // Filtering is applied on every read, so a changed width takes effect at the next
                // redraw.
                if (filterCheckBox.isSelected())
                {
                    double width =  SwingHelper.clampFieldDouble(filterField, 
                        40.0, 20.0, 1000.0);
                    processor.setWidth(width);
                    processor.setInput(result);
                    // The second compute takes the output of the first as its input, with the same
                    // width, so the data is smoothed twice.
                    result = processor.compute(0);
                    processor.setInput(result);
                    result = processor.compute(0);
                }
            }
            return result;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
    protected void updateChart()
    {
        try
        {
			AppContext2.check();

            //erase if data source is null
            if (dataSource == null)
            {
                // Clears the chart and returns without reading either selector.
                chart.clear();
                return;
            }

            //update chart values from selected series
            String seriesName = firstSelector.getSelectedName();
            // Each slot is read separately, so picking the same name in both selectors reads and
            // filters that series twice.
            DataSet series = getSeriesData(seriesName);
            chart.setSeries(SERIES_FIRST, seriesName, series);
            seriesName = secondSelector.getSelectedName();
            series = getSeriesData(seriesName);
            chart.setSeries(SERIES_SECOND, seriesName, series);
            chart.repaint();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public void reloadSeriesLists()
    {
        try
        {
			AppContext2.check();
            if (dataSource == null)
            {
                firstSelector.setItems(new ArrayList<String>());
                secondSelector.setItems(new ArrayList<String>());
            }
            else
            {
                // Both selectors get the same list object.
                ArrayList<String> series = dataSource.listDataFiles();
                firstSelector.setItems(series);
                secondSelector.setItems(series);
                // Redraws after the lists are reset so the chart matches the new selections.
                updateChart();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    @Override
    public void actionPerformed(ActionEvent ev)
    {
        try
        {
            if (ev.getSource() == refreshButton)
            {
                reloadSeriesLists();
            }
            else if (toggleButton == ev.getSource())
            {
                // Toggle mode enables modeButton, which flips which series is active; side-by-side
                // mode disables it.
                modeButton.setEnabled(true);
                chart.mode = ChartMode.Toggle;
                chart.repaint();
            }
            else if (sideBySideButton == ev.getSource())
            {
                modeButton.setEnabled(false);
                chart.mode = ChartMode.SideBySide;
                chart.repaint();
            }
            else if (modeButton == ev.getSource())
            {
                // Flips activeSeries; the label shows strings[0] while SERIES_SECOND is active and
                // strings[1] while SERIES_FIRST is, and the button is created with strings[1].
                if (chart.activeSeries == SERIES_FIRST)
                {
                    chart.activeSeries = SERIES_SECOND;
                    modeButton.setText(strings[0]);
                }
                else
                {
                    chart.activeSeries = SERIES_FIRST;
                    modeButton.setText(strings[1]);
                }
                chart.repaint();
            }
            else
            {
                // Remaining sources, such as the filter checkbox and filter field, rebuild the
                // chart from the data source.
                updateChart();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public void onSelectionChanged(Object source, Object component)
    {
        try
        {
            if (source == rangeControl)
            {
                // A range change only updates the view and repaints; the series are not read
                // again.
                chart.view.setRange(rangeControl.getMode(), 
                    rangeControl.getLower(), rangeControl.getUpper());
                chart.repaint();
            }
            else
            {
                updateChart();
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    @Override
    public void itemStateChanged(ItemEvent ev)
    {
        try
        {
            // Any item state change rebuilds both series from the data source.
            updateChart();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
    public void onEvent(Notice notice, Object source, Object param)
    {
    }
    
	/**
	 * Filled once when the class is initialized, before any instance field initializer reads it.
	 */
	private static final String strings[] = 
	{
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode(""), 
		decode("")
	};

    //strings are stored xor-encoded with a five-character cycle
    private static String decode(String encoded)
    {
        // Uses the same position-cycled XOR as in CalibrationTableModel but with its own five
        // keys, then interns the result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
