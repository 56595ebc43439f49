/*
 * Provides a chart plugin's options panel and a step that smooths each data row's samples by
 * averaging them with neighbouring rows. Swing controls built once in createPanel are read back by
 * saveParams on every edit, which clamps the values, stores them in Settings and fires a change
 * event. setInput reads those settings, splits the input into groups and sorts each one. For each
 * group of five or more rows it runs computeWeights to build a scaled RenderState curve per row,
 * then smoothNeighbors to replace each row's samples with the mean of nearby curves, optionally
 * shifted by a lag from findBestLag. The channelStates list is reused across groups and indexed by
 * row position within the current group.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class CorrelationPanel extends OptionsBase implements ChartPlugin, ActionListener, ItemListener {
    Preprocessor preprocessor = new Preprocessor();
    protected SmoothingFilter smoother = new SmoothingFilter();
    /**
     * One RenderState per row position, reused by every group; computeWeights grows it to the
     * current row count and never shrinks it.
     */
    protected ArrayList<RenderState> channelStates = new ArrayList<RenderState>();

    protected DataSet input = null;
    protected float[] buffer = null;

    protected javax.swing.JTabbedPane tabs;
    protected javax.swing.JTextField rangeField;
    protected javax.swing.JTextField spanField;
    protected javax.swing.JCheckBox flagCheck;
    protected javax.swing.JComboBox<String> sizeCombo;
    protected javax.swing.JCheckBox enabledCheck;
    protected javax.swing.JTextField countField;
    protected javax.swing.JTextField thresholdField;
    protected javax.swing.JCheckBox weightCheck;
    /**
     * Spacing in x between the points computeWeights stores in each state's buffer; it stays at 4.
     */
    protected float stepSize = 4.0f;
    /**
     * Half-width of the x window for the state buffers and the lag search; setInput overwrites it
     * from Settings.
     */
    protected float range = 200.0f;
    /**
     * Largest lag, in either direction, that findBestLag tries; setInput reloads it from Settings.
     */
    protected float span = 60.0f;
    /**
     * When set by setInput, smoothNeighbors shifts each neighbour by its best lag before
     * averaging.
     */
    protected boolean useCorrelation = false;
    /**
     * Scratch buffer for one row's samples, grown on demand and shared by all rows in
     * computeWeights.
     */
    protected float[] workBuffer = new float[20];

    /**
     * Table of 38 strings, indexed throughout for Settings keys, control text, tab titles and port
     * names.
     */
    private static final String[] labels;

    // Decodes the label table.
    static {
        labels = new String[38];
        for (int index = 0; index < labels.length; index++) {
            char[] charArray = "".toCharArray();
            for (int i = 0, n = charArray.length; i < n; i++) {
                char c = charArray[i];
                switch (i % 5) {
                case 0: c = (char) (c ^ 122); break;
                case 1: c = (char) (c ^ 2); break;
                case 2: c = (char) (c ^ 32); break;
                case 3: c = (char) (c ^ 17); break;
                default: c = (char) (c ^ 82); break;
                }
                charArray[i] = c;
            }
            labels[index] = new String(charArray).intern();
        }
    }

    /**
     * Marks the plugin as configurable and enabled, taking its name, category and description from
     * the label table.
     */
    public CorrelationPanel() {
        try {
            this.configurable = true;
            this.name = labels[13];
            this.category = labels[15];
            this.description = labels[14];
            this.enabled = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public String getTitle() {
        return labels[22];
    }

    public void refresh(Object data) {
        try {
            // Unlike saveSettings, this does not check that the panel exists; before createPanel
            // the null controls make saveParams throw inside its own try, where the exception is
            // logged.
            saveParams(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void saveSettings() {
        try {
            // saveParams reads every control, so nothing is saved until createPanel has built
            // them.
            if (tabs == null) {
                return;
            }
            // Passes false so a plain save stores values without firing a change event.
            saveParams(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public boolean isConfigurable() {
        return true;
    }

    @Override
    public JComponent createPanel() throws Exception {
        int flag = RenderState.instanceCount;
        try {
            // Built only on the first call; later calls return the same tabs, so the controls and
            // their listeners exist once.
            if (tabs == null) {
                tabs = new JTabbedPane();
                AppContext.getInstance().getSettings();
                String title = labels[28];
                JLabel header = new JLabel(title);
                header.setForeground(Color.blue);
                header.setBorder(BorderFactory.createRaisedBevelBorder());
                PanelBuilder root = PanelBuilder.create(0, null);
                root.addComponent(header, 0);
                PanelBuilder sizeGroup = root.addPanel(Orientation.Vertical, 0, labels[34], 0);
                // The stored window size maps to a combo index, e.g. stored 7 gives 7 / 2 - 1 = 2;
                // saveParams reverses this with 3 + 2 * index.
                int selectedIndex = Settings.getInt(labels[5], 3) / 2 - 1;
                sizeCombo = new JComboBox<>();
                // Ten entries for i = 1..10, each formatted with the window size 1 + 2i (3 to 21)
                // and the radius i.
                for (int i = 1; i < 11; i++) {
                    String entry = String.format(labels[33], Integer.valueOf(1 + 2 * i), Integer.valueOf(i));
                    sizeCombo.addItem(entry);
                    if (flag != 0) {
                        break;
                    }
                }
                sizeCombo.setSelectedIndex(selectedIndex);
                sizeCombo.addItemListener(this);
                sizeGroup.addComponent(sizeCombo, 0);
                root.addGap(10);
                tabs.addTab(labels[25], root);

                PanelBuilder filterPanel = PanelBuilder.create(0, null);
                PanelBuilder elements = filterPanel.addPanel(Orientation.Vertical, 0, labels[26], 0);
                // The stored threshold is clamped to 0.01–1.0 and the sample count to 5–500 before
                // display; computeWeights applies the same limits when it reads them.
                double threshold = Math.min(1.0, Math.max(0.01, Settings.getDouble(labels[2], 0.03)));
                thresholdField = new JTextField(Double.toString(threshold));
                thresholdField.addActionListener(this);
                int samples = Math.min(500, Math.max(5, Settings.getInt(labels[1], 20)));
                countField = new JTextField(Integer.toString(samples));
                countField.addActionListener(this);
                enabledCheck = new JCheckBox(labels[23]);
                enabledCheck.addActionListener(this);
                // This check's value is stored under the key that computeWeights reads as its
                // normalize switch.
                enabledCheck.setSelected(Settings.getBoolean(labels[4], false));
                elements.addComponent(enabledCheck, 0);
                elements.addGap(10);
                elements.addComponent(new JLabel(labels[32]), 0);
                elements.addComponent(countField, 0);
                elements.addGap(10);
                elements.addComponent(new JLabel(labels[27]), 0);
                elements.addComponent(thresholdField, 0);
                PanelBuilder weightGroup = filterPanel.addPanel(Orientation.Vertical, 0, labels[29], 0);
                weightCheck = new JCheckBox(labels[36]);
                weightCheck.addActionListener(this);
                weightCheck.setSelected(Settings.getBoolean(labels[8], false));
                weightGroup.addComponent(weightCheck, 0);
                filterPanel.addGap(10);
                tabs.addTab(labels[4], filterPanel);

                // The span and range shown here are the values setInput loads into span and range.
                double spanVal = Settings.getDouble(labels[6], 60.0);
                double rangeVal = Settings.getDouble(labels[0], 300.0);
                spanField = new JTextField(Double.toString(spanVal));
                spanField.addActionListener(this);
                rangeField = new JTextField(Double.toString(rangeVal));
                rangeField.addActionListener(this);
                PanelBuilder alignPanel = PanelBuilder.create(0, null);
                JLabel warning = new JLabel(labels[30]);
                warning.setForeground(Color.red);
                warning.setBorder(BorderFactory.createRaisedBevelBorder());
                alignPanel.addComponent(warning, 0);
                flagCheck = new JCheckBox(labels[35]);
                flagCheck.addActionListener(this);
                flagCheck.setSelected(Settings.getBoolean(labels[3], false));
                alignPanel.addComponent(flagCheck, 0);
                GridPanel grid = alignPanel.addGrid(3, 0);
                grid.addRow(0, new JLabel(labels[24]), rangeField);
                grid.addRow(1, new JLabel(labels[31]), spanField);
                alignPanel.addGap(10);
                tabs.addTab(labels[37], alignPanel);
                FontUtil.setFontRecursive(tabs, -2, null, true);
            }
            return tabs;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // Rethrown after logging so the caller still sees that the panel could not be built.
            throw e;
        }
    }

    protected void saveParams(boolean redraw) {
        try {
            // Inverse of the mapping in createPanel: index 2 is stored as 3 + 2 * 2 = 7, an odd
            // window size that smoothNeighbors halves into a radius.
            int selectedIndex = 3 + 2 * sizeCombo.getSelectedIndex();
            Settings.putInt(labels[5], selectedIndex);
            boolean enabled = enabledCheck.isSelected();
            Settings.setBoolean(labels[4], enabled);
            // Each text field is parsed and limited by SwingHelper before storing, so a bad entry
            // never reaches Settings as typed.
            double threshold = SwingHelper.clampFieldDouble(thresholdField, 0.03, 0.01, 1.0);
            Settings.putDouble(labels[2], threshold);
            int samples = SwingHelper.clampFieldInt(countField, 20, 10, 1000);
            Settings.putInt(labels[1], samples);
            boolean weighting = weightCheck.isSelected();
            Settings.setBoolean(labels[8], weighting);
            double rangeVal = SwingHelper.clampFieldDouble(rangeField, 300.0, 50.0, 500.0);
            Settings.putDouble(labels[0], rangeVal);
            double spanVal = SwingHelper.clampFieldDouble(spanField, 50.0, 20.0, 500.0);
            Settings.putDouble(labels[6], spanVal);
            Settings.setBoolean(labels[3], flagCheck.isSelected());
            // Only edits and refresh request a redraw; saveSettings passes false.
            if (redraw) {
                fireChanged(this, labels[7]);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public String getSummary() {
        try {
            // Returns a fixed prefix followed by a stored string, or an empty string if reading
            // fails.
            return labels[9] + Settings.getString(labels[10], "");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Every combo change stores the whole parameter set, not just the changed control.
            saveParams(true);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Text fields fire on Enter and check boxes on toggle; each saves all parameters and
            // requests a redraw.
            saveParams(true);
        } catch (Exception e2) {
            ErrorLogger.log(e2);
        }
    }

    /**
     * Cross-correlates two curves: for each whole-number lag it sums v1(x) * v2(x + lag) over the
     * x window and returns the lag with the highest sum, or 0 if either curve is invalid.
     */
    protected float findBestLag(RenderState s1, RenderState s2) {
        int flag = RenderState.instanceCount;
        try {
            if (!s1.style.isValid()) {
                return 0.0f;
            }

            if (!s2.style.isValid()) {
                return 0.0f;
            }

            // The result stays 0 unless some lag scores above zero, so curves that only correlate
            // negatively give no shift.
            float bestLag = 0.0f;
            float bestScore = 0.0f;

            // Lags step by 1 from -span to +span; with span 50 that is 101 candidates, each
            // costing one inner pass.
            for (float delta = -span; delta <= span; ++delta) {
                float score = 0.0f;

                // The x step is the literal 4, not stepSize; with range 300 the inner loop visits
                // 150 points, from -300 to 296.
                for (float x = -range; x < range; x += 4.0f) {
                    float v1 = s1.style.valueAt(x);
                    float v2 = s2.style.valueAt(x + delta);
                    score += v1 * v2;
                    if (flag != 0) {
                        break;
                    }
                }

                // Strict comparison keeps the first, most negative, lag on ties.
                if (score > bestScore) {
                    bestScore = score;
                    bestLag = delta;
                }
                if (flag != 0) {
                    break;
                }
            }

            return bestLag;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return 0.0f;
        }
    }

    protected void prepareChannels(DataSet data) {
        int flag = RenderState.instanceCount;
        try {
            for (int i = 0; i < data.getRowCount(); ++i) {
                DataRow row = data.getRow(i);

                RenderState state = channelStates.get(i);
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * For each row this resets its RenderState, scales a copy of the samples by optional weight
     * and normalization factors, loads them into the state's style, and samples that curve at
     * fixed x steps into the state buffer.
     */
    protected void computeWeights(DataSet data) {
        int flag = RenderState.instanceCount;
        try {
            boolean weighting = Settings.getBoolean(labels[8], false);
            // Placeholder index, read only inside the weighting branch where the lookup has
            // replaced it.
            int wIdx = -9999;

            if (weighting) {
                // The preprocessor runs before the schema lookup, so the weight column index is
                // taken from the processed data set.
                preprocessor.process(data);
                wIdx = data.getSchema().indexOf(labels[11], labels[12]);
            }

            boolean normalize = Settings.getBoolean(labels[4], false);
            double threshold = Math.min(1.0, Math.max(0.01, Settings.getDouble(labels[2], 0.03)));
            int samples = Math.min(500, Math.max(5, Settings.getInt(labels[1], 20)));

            // Number of buffer points spanning -range to +range: range 300 and stepSize 4 give 1 +
            // 2 * 75 = 151.
            int count = 1 + 2 * (int) (range / stepSize);

            // Adds states until every row in this group has one; states left from a larger earlier
            // group stay unused.
            while (channelStates.size() < data.getRowCount()) {
                channelStates.add(new RenderState(this));
                if (flag != 0) {
                    break;
                }
            }

            for (int i = 0; i < data.getRowCount(); ++i) {
                DataRow row = data.getRow(i);
                RenderState state = channelStates.get(i);
                Samples s = row.getSamples();

                // Defaults are reset first, so a row skipped below keeps no visibility or scale
                // from an earlier group or call.
                state.visible = false;
                state.originX = (float) s.getSampleInterval();
                state.originY = (float) s.getStartTime();

                state.width = 1.0f;
                state.height = 1.0f;
                state.scaleX = 1.0f;
                state.scaleY = 1.0f;
                // Reallocated only when the point count changed, i.e. when range differs from the
                // last call.
                if (state.buffer == null) {
                    state.buffer = new float[count];
                } else if (state.buffer.length != count) {
                    state.buffer = new float[count];
                }
                // Rows with 10 or fewer samples, or disabled rows, stay invisible and are left out
                // of neighbour averages.
                if (s.getSampleCount() <= 10 || !row.isEnabled()) {
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }

                state.visible = true;

                // Grows with 100 spare slots when the buffer is not strictly longer than the
                // sample count, so later rows of similar size reuse it.
                if (workBuffer.length <= s.getSampleCount()) {
                    workBuffer = new float[100 + s.getSampleCount()];
                }

                s.copyTo(workBuffer);
                // Zeroes the tail after the copied samples so values from a longer earlier row do
                // not leak into this curve.
                java.util.Arrays.fill(workBuffer, s.getSampleCount(), workBuffer.length, 0.0f);
                // Width is 100 times the smoother's result and height falls as width grows: with
                // threshold 0.03 and a result of 0.47, width 47 and height 100 / 47.03 ≈ 2.13.
                state.width = 100.0f * smoother.apply(workBuffer, samples);
                state.height = 100.0f / ((float) threshold + state.width);

                // Inverse-square weight from the row's weight column: 0.1 gives 1 / (0.0001 +
                // 0.01) ≈ 99; the small constant keeps a zero value finite.
                if (weighting) {
                    float variance = row.getValues().getFloat(wIdx);
                    state.scaleX = 1.0f / (1.0E-4f + variance * variance);
                    state.scaleY *= state.scaleX;
                }

                // scaleY starts at 1, so it ends as the weight, the height, their product, or 1.
                if (normalize) {
                    state.scaleY *= state.height;
                }

                // The scale is applied to the whole buffer, including the zeroed tail.
                for (int x = 0; x < workBuffer.length; ++x) {
                    workBuffer[x] *= state.scaleY;
                    if (flag != 0) {
                        break;
                    }
                }
                // Argument order is start time, then sample interval, matching how originY and
                // originX were set above.
                state.style.setSamples(workBuffer, state.originY, state.originX);

                // Point x sits at -range + x * stepSize: with range 300, point 0 is at -300, point
                // 75 at 0 and point 150 at +300.
                for (int x = 0; x < count; ++x) {
                    float dx = -range + x * stepSize;
                    state.buffer[x] = state.style.valueAt(dx);
                    if (flag != 0) {
                        break;
                    }
                }
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Replaces each valid row's samples with the mean of the visible curves within rDelta rows of
     * it, read on that row's own time grid; it relies on computeWeights having run on the same
     * data first.
     */
    protected void smoothNeighbors(DataSet data) {
        int flag = RenderState.instanceCount;
        try {
            // Radius from the stored odd window size, limited to 1–10: stored 3 gives 1 (rows i-1
            // to i+1), stored 21 gives 10.
            int rDelta = Math.min(10, Math.max(1, Settings.getInt(labels[5], 3) / 2));
            float[] neighborBuffer = new float[10];

            for (int i = 0; i < data.getRowCount(); ++i) {
                RenderState state = channelStates.get(i);
                DataRow row = data.getRow(i);
                Samples s = row.getSamples();

                // Rows without a usable curve or with 10 or fewer samples keep their original
                // samples.
                if (!state.style.isValid() || s.getSampleCount() <= 10) {
                    if (flag != 0) {
                        break;
                    }
                    continue;
                }

                // Sized to this row's sample count so the averaged result has exactly as many
                // samples as the row.
                if (neighborBuffer.length != s.getSampleCount()) {
                    neighborBuffer = new float[s.getSampleCount()];
                }

                // Cleared before summing because the buffer is reused when consecutive rows have
                // the same length.
                for (int x = 0; x < neighborBuffer.length; ++x) {
                    neighborBuffer[x] = 0.0f;
                    if (flag != 0) {
                        break;
                    }
                }

                // Build mean neighborhood.

                float start = (float) s.getStartTime();
                float step = (float) s.getSampleInterval();
                int count = 0;

                // The window includes row i itself; indices outside the group are skipped, so edge
                // rows average fewer curves.
                for (int j = i - rDelta; j <= i + rDelta; ++j) {
                    if ((j >= 0) && (j < data.getRowCount())) {
                        RenderState neighbor = channelStates.get(j);

                        if (neighbor.visible && neighbor.style.isValid()) {
                            ++count;

                            float disp = 0.0f;

                            // With correlation on, each neighbour is shifted by its best lag
                            // against this row; for the row itself this compares a curve with
                            // itself.
                            if (useCorrelation) {
                                disp = findBestLag(state, neighbor);
                            }

                            float x = start;

                            // Samples the neighbour at this row's own times, start + u * step, so
                            // rows with different timing are compared at the same moments.
                            for (int u = 0; u < neighborBuffer.length; ++u) {
                                float v = neighbor.style.valueAt(x + disp);
                                neighborBuffer[u] += v;
                                x += step;
                                if (flag != 0) {
                                    break;
                                }
                            }
                        }
                    }
                    if (flag != 0) {
                        break;
                    }
                }

                // Samples are replaced only when at least two curves were summed; one alone would
                // copy a single curve.
                if (count >= 2) {
                    float ratio = 1.0f / count;

                    for (int u = 0; u < neighborBuffer.length; ++u) {
                        neighborBuffer[u] *= ratio;
                        if (flag != 0) {
                            break;
                        }
                    }
                    s.setSamples(neighborBuffer, neighborBuffer.length);
                }
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Stores the input, loads span, range and the correlation switch from Settings, then smooths
     * each group in place; any failure is logged and recorded in ok and errorMessage.
     */
    public void setInput(DataSet data) throws Exception {
        int flag = RenderState.instanceCount;
        try {
            input = data;
            Settings.getInt(labels[5], 3);
            useCorrelation = Settings.getBoolean(labels[3], false);
            range = (float) Settings.getDouble(labels[0], 300.0);
            span = (float) Settings.getDouble(labels[6], 50.0);

            ChannelGroup groups = new ChannelGroup();
            groups.setDataSet(input);
            // Rows are grouped by stored keys and each group is sorted before processing, so the
            // neighbour windows in smoothNeighbors follow that sort order.
            groups.groupBy(labels[19], labels[17]);
            for (int i = 0; i < groups.entries.size(); ++i) {
                ChannelGroupEntry group = groups.entries.get(i);
                DataSet groupData = group.data;
                groupData.sortBy(0, labels[19], labels[16], labels[19], labels[18]);
                // Groups with fewer than five rows pass through unchanged.
                if (groupData.getRowCount() >= 5) {
                    computeWeights(groupData);
                    smoothNeighbors(groupData);
                }
                if (flag != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            ok = false;
            errorMessage = e.getMessage();
        }
    }

    /**
     * The plugin exposes a single port, index 0, which is the input data set.
     */
    public int getInputCount() {
        return 1;
    }

    /**
     * True only for index 0 once setInput has supplied a data set.
     */
    public boolean hasInput(int index) throws Exception {
        try {
            if (index != 0) {
                return false;
            }
            return input != null;
        } catch (Exception e) {
            throw e;
        }
    }

    public String getPortName(int index) throws Exception {
        try {
            if (index == 0) {
                // Index 0 gets its own name; every other index shares a second name.
                return labels[21];
            }
        } catch (Exception e) {
            throw e;
        }

        return labels[20];
    }

    @Override
    public DataSet getTableAt(int index) throws Exception {
        try {
            if (index == 0) {
                // Only index 0 returns a table, the unchanged reference passed to setInput; other
                // indices give null.
                return input;
            }
        } catch (Exception e) {
            throw e;
        }

        return null;
    }
}
