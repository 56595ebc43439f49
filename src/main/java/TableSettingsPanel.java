/*
 * Provides a form that edits a TableState. Two tables show the state's upper and lower data, a
 * mode combo switches a card panel between an elevation group and a depth group, and a length
 * field sits below. onStop copies the combo and text fields into the state, commit calls onStop
 * and then sets a range in Config, and onStart and onRefresh rebuild the table models from the
 * state.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TableSettingsPanel extends PanelBuilder implements ItemListener, ActionListener, Exportable {

    /**
     * Labels, field defaults and a settings key are taken from this table by index.
     */
    private static final String[] STRINGS = decode(new String[] { "", "", "", "", "", "", "", "", "", "" });

    protected JComboBox<String> modeSelector;
    protected JTextField lengthField;
    protected JTextField depthField;
    protected JTextField offsetField;
    protected JTextField elevationField;
    protected JTable upperTable;
    protected JTable lowerTable;

    protected PanelBuilder depthGroup;
    protected PanelBuilder elevationGroup;
    protected CardLayout cardLayout = new CardLayout();
    protected JPanel cardPanel = new JPanel();
    protected TableState state;

    public TableSettingsPanel(TableState panelState) {
        super(Orientation.Vertical, 0, null);

        // These initial fields are replaced later in the constructor by fields that the groups
        // create; the originals remain only if an exception occurs before that point.
        depthField = new JTextField(STRINGS[5]);
        offsetField = new JTextField("");
        elevationField = new JTextField(STRINGS[2]);
        upperTable = new JTable();
        lowerTable = new JTable();

        state = panelState;

        try {
            addComponent(new JLabel(STRINGS[7]), 0);

            upperTable.setShowGrid(true);
            upperTable.setGridColor(Color.LIGHT_GRAY);
            upperTable.setModel(new DataTableModel(state.upperData));
            addComponent(new JScrollPane(upperTable), 11);

            addComponent(new JLabel(STRINGS[9]), 0);

            lowerTable.setShowGrid(true);
            lowerTable.setGridColor(Color.LIGHT_GRAY);
            lowerTable.setModel(new DataTableModel(state.lowerData));
            addComponent(new JScrollPane(lowerTable), 11);

            cardPanel.setLayout(cardLayout);

            depthGroup = new PanelBuilder(Orientation.Vertical, 0, null);
            elevationGroup = new PanelBuilder(Orientation.Vertical, 0, null);

            depthField = depthGroup.addTextField(STRINGS[6], STRINGS[5], null);
            offsetField = depthGroup.addTextField(STRINGS[1], "", null);
            depthGroup.addGap(10);

            elevationField = elevationGroup.addTextField(STRINGS[3], "", null);
            elevationGroup.addGap(10);

            addGap(14);

            // Items are added in DepthMode.values() order, so a selected index maps back to the
            // same enum constant in onStop.
            modeSelector = addCombo(STRINGS[8], this);
            for (DepthMode mode : DepthMode.values()) {
                modeSelector.addItem(mode.Description);
            }
            modeSelector.setSelectedIndex(0);

            // Cards are named by the mode descriptions. Only these two modes have a card, and
            // CardLayout.show does nothing for a name it does not know.
            cardPanel.add(elevationGroup, DepthMode.FixedElevation.Description);
            cardPanel.add(depthGroup, DepthMode.FixedDepth.Description);
            addComponent(cardPanel, 10);

            lengthField = addTextField(STRINGS[4], STRINGS[2], null);

            addGap(14);

            AppContext2.getInstance();

            // Shows the card for the item at index 0, which was selected above.
            cardLayout.show(cardPanel, (String) modeSelector.getSelectedItem());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Only the upper table is rebuilt here; onRefresh rebuilds both tables.
     */
    @Override
    public void onStart() {
        try {
            upperTable.setModel(new DataTableModel(state.upperData));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    /**
     * onStop runs first so the state holds the current field values before the range -888 to 888
     * is set for the state's key.
     */
    protected void commit() {
        try {
            onStop();
            Config.setRange(state.key, -888.0, 888.0);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Runs on every item event, both the deselect and the select, and always shows the card for
     * the current selection.
     */
    @Override
    public void itemStateChanged(ItemEvent itemEvent) {
        try {
            cardLayout.show(cardPanel, (String) modeSelector.getSelectedItem());
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public EventDispatcher getDispatcher() {
        return null;
    }

    @Override
    public boolean validateInput() {
        return true;
    }

    @Override
    public void onStop() {

        try {
            int mode = modeSelector.getSelectedIndex();
            // The combo index maps directly into DepthMode.values(). With no selection the index
            // is -1, which throws; the error is logged and none of the state fields are updated.
            state.mode = DepthMode.values()[mode];
            // Each field is passed with three numbers; for length these are 200.0, 10.0 and
            // 999999.0. The float literal 999999.0F widens exactly to 999999.0.
            state.length = SwingHelper.clampFieldDouble(lengthField, 200.0, 10.0, 999999.0);
            state.depth = SwingHelper.clampFieldDouble(depthField, 200.0, -999999.0, (double) 999999.0F);
            state.offset = SwingHelper.clampFieldDouble(offsetField, 0.0, 0.0, (double) 999999.0F);
            state.elevation = SwingHelper.clampFieldDouble(elevationField, 0.0, -999999.0, (double) 999999.0F);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void onRefresh() {
        try {
            upperTable.setModel(new DataTableModel(state.upperData));
            lowerTable.setModel(new DataTableModel(state.lowerData));
            // The list returned by Settings is sorted in place by natural order.
            Collections.sort(Settings.getList(STRINGS[0]));
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The same five-key position cycle as in ModelSolver is used here, with different
                // keys.
                switch (i % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 43;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }

}
