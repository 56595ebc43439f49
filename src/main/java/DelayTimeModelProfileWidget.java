/*
 * Provides an editor panel that pairs a map of model layers with a grid of up to four bin ranges,
 * and lets the user draw line segments on the map to set those ranges. The constructor builds the
 * controls and map, creates the range grid, fills the profile list and draws the map once. It then
 * installs a line-drawing tool whose finished segments come back through onSelectionChanged. Each
 * finished segment is written into the range at currentIndex, which then advances and wraps, and
 * every control change funnels into updateView to rebuild the map's layers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget
extends JSplitPane
implements Refreshable, ActionListener, ItemListener, OptionItem {
    protected JRadioButton defaultRadio = new JRadioButton(strings[10]);
    protected JRadioButton customRadio = new JRadioButton(strings[12]);
    protected ButtonGroup radioGroup = new ButtonGroup();
    protected SelectorBox profileSelector = new SelectorBox();
    protected JButton refreshButton;
    protected JButton applyButton;
    protected MapView mapView;

    /**
     * Holds one BinRange and one MapView per slot; it is created after buildLeftPanel, so it is
     * still null while the left panel is being built.
     */
    protected HistogramGrid viewerPanel;
    /**
     * Line-drawing tool installed on the map; its start and end world coordinates are what
     * applyCurrentProfile writes into a range.
     */
    protected LineDrawTool interactionState = new LineDrawTool();
    
    protected JRadioButton firstModeRadio = new JRadioButton(strings[8]);
    protected JRadioButton secondModeRadio = new JRadioButton(strings[9]);
    protected ButtonGroup modeGroup = new ButtonGroup();    
    protected JTextField valueField = new JTextField(strings[11]);
    /**
     * Number of range slots: it sizes both the HistogramGrid and the count combo, so the combo's
     * highest index is profileCount - 1 and always names an existing range.
     */
    protected int profileCount = 4;
    /**
     * Slot that the next finished segment fills; it is reset to 0 whenever the visible count
     * changes and wraps back to 0 once it passes the last visible slot.
     */
    protected int currentIndex = 0;
    
    protected JComboBox<String> countCombo = new JComboBox<>();
    protected JCheckBox optionCheckBox = new JCheckBox(strings[7]);
    @Override
    public String getLabel(){ return strings[13]; }
    @Override
    public String getTooltip(){ return strings[18]; }
    @Override
    public String getUnit(){ return strings[17]; }
    @Override
    public boolean isEditable(){ return true; }

    public DelayTimeModelProfileWidget() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        try {
            // The left panel must be built first because it creates mapView, which the later steps
            // use.
            setLeftComponent(buildLeftPanel());
            viewerPanel = new HistogramGrid(profileCount);
            setRightComponent(viewerPanel);
            // The combo was preset to index 2 in buildLeftPanel, so three of the four ranges start
            // visible.
            viewerPanel.setVisibleCount(countCombo.getSelectedIndex() + 1);
            loadProfiles();
            // updateView reads viewerPanel.ranges, so it can only run after the grid exists.
            updateView();
            interactionState.hideSegment = false;
            interactionState.addListener(DelayTimeModelProfileWidget.this);
            mapView.getLayerManager().setTool(interactionState);
            mapView.getLayerManager().refresh();
        } catch(Exception e) { ErrorLogger.log(e); }
    }
    protected JComponent buildLeftPanel() {
        try {
            PanelBuilder panel = new PanelBuilder(Orientation.Vertical, 0, null);

            for(int i = 1; i <= profileCount; i++) {
                // Items read as 1 to profileCount followed by a shared suffix, so item index i
                // stands for i + 1 visible ranges.
                String s = Integer.toString(i) + strings[2];
                countCombo.addItem(s);
            }
            // The selection is set before the item listener is attached, so it fires no
            // itemStateChanged while viewerPanel is still null.
            countCombo.setSelectedIndex(2);
            countCombo.addItemListener(this);
            panel.addComponent(countCombo, 0);
            panel.addComponent(optionCheckBox, 0);
            optionCheckBox.setSelected(true);
            optionCheckBox.addActionListener(this);
            GridPanel buttonPanel = panel.addGrid(3, strings[6], 0);
            int y = 0;
            buttonPanel.addRow(y++, firstModeRadio, secondModeRadio);
            buttonPanel.addRow(y++, new JLabel(strings[3]), valueField);
            modeGroup.add(firstModeRadio);
            modeGroup.add(secondModeRadio);
            // The second mode starts selected; applyCurrentProfile passes this radio's state to
            // BinRange.update as its flag.
            secondModeRadio.setSelected(true);
            PanelBuilder radioGroup2 = panel.addPanel(0, strings[5], 0);
            radioGroup2.addComponent(defaultRadio, 0);
            radioGroup2.addComponent(customRadio, 0);
            radioGroup2.addComponent(profileSelector, 0);
            refreshButton = radioGroup2.addButton(strings[4], this, 0);
            applyButton  = radioGroup2.addButton(strings[1], this, 0);

            profileSelector.setCaption(strings[0]);
            // The selector stays disabled until the custom radio is chosen; actionPerformed keeps
            // its enabled state in step with that radio.
            profileSelector.setEnabled(false);
            // Selector notifications arrive in onSelectionChanged, which redraws the map for the
            // newly chosen profile.
            profileSelector.getNotifier().addListener(this);

            radioGroup.add(defaultRadio);
            radioGroup.add(customRadio);
            defaultRadio.setSelected(true);
            defaultRadio.addActionListener(this);
            customRadio.addActionListener(this);

            FontUtil.setFontRecursive(panel,-2,null,true);

            mapView = new MapView(true);
            mapView.setControls(false, false);
            panel.addComponent(mapView, 10);
            return panel;
        } catch(Exception e) { ErrorLogger.log(e); }
        return null;
    }
    /**
     * Rebuilds the map from scratch on each call: the layer manager is cleared first, so layers
     * added by earlier calls are not kept.
     */
    protected void updateView() {
        try {
            System.out.println(strings[16]);
            LayerManager mapView2 = mapView.getLayerManager();
            mapView.setTitle("");
            mapView2.clear();            
            // Default mode shows two layers loaded by fixed name, both drawn with filled square
            // markers.
            if(defaultRadio.isSelected()) {
                MapLayer m = Config.loadLayer(strings[15]);
                m.markerShape = MarkerShape.FilledSquare; 
                mapView2.addLayer(m,-9999);
                MapLayer m2 = Config.loadLayer(strings[14]);
                m2.markerShape = MarkerShape.FilledSquare; 
                mapView2.addLayer(m2,-9999);                
            }
            // Custom mode loads the same two layers from the profile named in the selector and
            // titles the map with that name.
            if(customRadio.isSelected()) {
                String name = profileSelector.getSelectedName();
                mapView.setTitle(name);
                mapView2.addLayer(Config.loadModelLayer(strings[15], name),-9999);
                mapView2.addLayer(Config.loadModelLayer(strings[14], name),-9999);
            }
            // The bound is inclusive, so combo index 2 adds ranges 0, 1 and 2.
            for(int i = 0; i <= countCombo.getSelectedIndex(); i++) {
                BinRange viewer = viewerPanel.ranges.get(i);
                mapView2.addLayer(viewer, BinRange.DEFAULT_LEVEL);
            }
            mapView2.getSettings().setLayerType(LayerType.Basemap);
            mapView2.repaint();
        } catch(Exception e) { ErrorLogger.log(e); }
    }
    protected void loadProfiles() {
        try {
            ArrayList<String> p = Config.listProfiles();
            profileSelector.setItems(p);
        } catch(Exception e) { ErrorLogger.log(e); }
    }
    @Override
    public void itemStateChanged(ItemEvent e) {
        try {
            // Only the count combo is listened to; events from any other source are ignored.
            if(e.getSource() != countCombo) return;
            // Changing the count restarts filling at the first slot, so a segment never lands in a
            // range that just became hidden.
            currentIndex = 0;
            viewerPanel.setVisibleCount(countCombo.getSelectedIndex() + 1);
            updateView();
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            ActivityMonitor.noteActivity();
            if(e.getSource() == optionCheckBox) {
                viewerPanel.setAllActive(optionCheckBox.isSelected());
            }
            if(e.getSource() == refreshButton) {
                loadProfiles();
                // Returning here means the refresh only reloads the profile list and leaves the
                // map as it is.
                return;
            }
            if( defaultRadio == e.getSource() || 
                customRadio == e.getSource() ||
                applyButton == e.getSource()) {
                // Both radios and the apply button end here: the selector is usable only in custom
                // mode, and the map is rebuilt for the current choice.
                profileSelector.setEnabled(customRadio.isSelected());
                updateView();
                return;
            }            
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    protected void applyCurrentProfile() {
        try {            
            while(currentIndex < 0) currentIndex++;
            // Example: with combo index 2 (three visible ranges), successive segments fill slots
            // 0, 1 and 2, and the fourth finds currentIndex 3 and wraps to 0.
            if(currentIndex > countCombo.getSelectedIndex()) currentIndex = 0;
            BinRange range = viewerPanel.ranges.get(currentIndex);
            double value = SwingHelper.clampFieldDouble(valueField, 100.0, 1.0, 10000.0);
            // The drawn segment's world endpoints, the mode radio's state and the field value are
            // handed to the range.
            range.update(interactionState.startWorldX, interactionState.startWorldY, 
                interactionState.endWorldX, interactionState.endWorldY, 
                secondModeRadio.isSelected(), value);
            MapView plot = viewerPanel.panels.get(currentIndex);
            // Redraws the slot's own plot in the grid, then rebuilds the main map so it shows the
            // changed range as well.
            plot.getLayerManager().redraw();
            updateView();
            // Advancing last means an exception above leaves the same slot to be filled by the
            // next segment.
            currentIndex++;
        } catch(Exception ex) { ErrorLogger.log(ex); }
    }
    public void onSelectionChanged(Object source, Object evt) {
        try {
            do {
                if(source == interactionState) {
                    // Segments still being dragged, or made by a plain click, are ignored; only a
                    // finished drag updates a range.
                    if(interactionState.dragging) return;
                    else if (interactionState.isClick) return;
                    else applyCurrentProfile();
                }
                if(source == profileSelector) updateView();
            } while(false);
        } catch(Exception e) { ErrorLogger.log(e); }
    }

    /**
     * Text table indexed by position, filled once when the class is initialized, which happens
     * before any instance field or accessor above reads it.
     */
    private static final String[] strings;
    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        // One output entry per input entry, in the same order, so every index keeps its meaning.
        strings = new String[encoded.length];
        // Each character is XOR-ed with a five-value repeating mask
        for(int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int mask;
                // The mask depends only on the character's position modulo 5, so it restarts every
                // five characters and is the same for every entry.
                switch(i % 5) {
                    case 0: mask = 44; break;
                    case 1: mask = 89; break;
                    case 2: mask = 32; break;
                    case 3: mask = 101; break;
                    default: mask = 55; break;
                }
                chars[i] = (char)(chars[i] ^ mask);
            }
            // Each result is interned before it is stored.
            strings[n] = new String(chars).intern();
        }
    }
}
