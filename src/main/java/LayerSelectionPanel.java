/*
 * Builds a panel where the user picks a layer category and an item, then shows the matching layer
 * from the shared layer grid in an embedded map view. The constructor fills the category combo,
 * calls refreshItems to fill the item combo for that category, and only then attaches the
 * listeners. A category change refreshes the item list and then applies it. An item change, an
 * overlay toggle or a button press calls applySelection directly. The updating flag is shared
 * between refreshItems and itemStateChanged, so item changes made during a refresh do not trigger
 * applySelection.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class LayerSelectionPanel extends PanelBuilder implements ActionListener, ItemListener {
	public MapView mapView;
	protected JComboBox<String> typeCombo = new JComboBox<String>();
	protected JComboBox<String> itemCombo = new JComboBox<String>();
	/**
	 * The label comes from the static string table, which is filled before any instance field
	 * initialiser runs.
	 */
	protected JCheckBox overlayCheck = new JCheckBox(strings[9]);
	protected JButton actionButton;
	/**
	 * True while refreshItems rebuilds itemCombo, so itemStateChanged ignores the events that
	 * rebuild fires.
	 */
	protected boolean updating = false;
	final MapWindow owner;
	private static final String[] strings;
	
	/**
	 * Any exception while building the panel is logged and not rethrown, so the panel can be left
	 * partly built.
	 */
	public LayerSelectionPanel(MapWindow owner, boolean useSmallLabels) {
		super(Orientation.Vertical, 0, null);
		this.owner = owner;
		try {
			PanelBuilder panel1 = addPanel(0, null, 0);
			panel1.addComponent(new JLabel(strings[15]), 0);
			panel1.addComponent(typeCombo, 0);
			panel1.addComponent(new JLabel(strings[14]), 0);
			panel1.addComponent(itemCombo, 0);
			// The categories are added and the first one is selected before any listener is
			// attached, so neither these calls nor refreshItems trigger applySelection during
			// construction.
			this.typeCombo.addItem(strings[12]);
			this.typeCombo.addItem(strings[13]);
			this.typeCombo.addItem(strings[11]);
			this.typeCombo.setSelectedIndex(0);
			try {
				refreshItems();
				this.typeCombo.addItemListener(this);
				this.itemCombo.addItemListener(this);
				if (useSmallLabels) {
					panel1.addGap(4);
					// With small labels, the first row is shrunk before a new panel replaces
					// panel1, so the second shrink below touches only the new row's components.
					FontUtil.setFontRecursive(panel1, -2, null, true);
					panel1 = addPanel(0, null, 0);
				}
				try {
					panel1.addComponent(this.overlayCheck, 0);
					this.overlayCheck.addActionListener(this);
					this.actionButton = panel1.addButton(strings[10], this, 0);
					panel1.addGap(4);
					if (useSmallLabels) {
						FontUtil.setFontRecursive(panel1, -2, null, true);
					}
					this.mapView = new MapView(true);
					this.mapView.setControls(true, true);
					this.mapView.setControls(true, true);
					addComponent(this.mapView, 10);
				} catch (Exception localException1) {
					throw localException1;
				}
			} catch (Exception localException2) {
				throw localException2;
			}
		} catch (Exception localException3) {
			ErrorLogger.log(localException3);
		}
	}
	
	/**
	 * Maps the category index to a grid getter: 0 calls getPrimaryLayer, 1 calls getSecondaryLayer
	 * and 2 calls getTertiaryLayer. The item index is passed unchanged, so the leading entry added
	 * by refreshItems is passed as index 0.
	 */
	public void applySelection() {
		try {
			LayerGrid g = AppContext2.getInstance().getLayerGrid();
			LayerManager lm = this.mapView.getLayerManager();
			// Every path that passes this call reaches endUpdate, including the early return for a
			// missing grid, unless an exception skips it.
			lm.beginUpdate();
			if (g == null) {
				lm.endUpdate();
				return;
			}
			MatrixLayer lyr = null;
			int idx = this.itemCombo.getSelectedIndex();
			if (this.typeCombo.getSelectedIndex() == 0) {
				lyr = g.getPrimaryLayer(idx);
			}
			if (this.typeCombo.getSelectedIndex() == 1) {
				lyr = g.getSecondaryLayer(idx);
			}
			if (this.typeCombo.getSelectedIndex() == 2) {
				lyr = g.getTertiaryLayer(idx);
			}
			try {
				if (lyr != null) {
					lyr.visible = true;
					lm.addLayer(lyr, 0);
				}
			} catch (Exception localException3) {
				throw localException3;
			}
			// The two overlay layers are added after the selected layer, each with position
			// argument 0. A failure to load them is printed but does not stop the layer type being
			// set or the update ending.
			if (this.overlayCheck.isSelected()) {
				try {
					lm.addLayer(Config.loadLayer(strings[1]), 0);
					lm.addLayer(Config.loadLayer(strings[0]), 0);
				} catch (Exception ec) {
					ec.printStackTrace();
				}
			}
			lm.getSettings().setLayerType(LayerType.Basemap);
			lm.endUpdate();
		} catch (Exception localException1) {
			ErrorLogger.log(localException1);
		}
	}
	
	/**
	 * For categories 0 and 1, fills the list with a heading and then one numbered entry per layer,
	 * so 3 layers give 4 entries. For category 2, the list holds one to four fixed entries,
	 * limited by the layer count. For example, 3 layers give entries 4, 3 and 7 from the string
	 * table.
	 */
	public void refreshItems() {
		int bI = ModelType.flag;
		try {
			this.updating = true;
			this.itemCombo.removeAllItems();
			LayerGrid g = AppContext2.getInstance().getLayerGrid();
			// With no grid, the list stays empty and the flag is cleared before returning.
			if (g == null) {
				this.updating = false;
				return;
			}
			int nLayers = g.getLayerCount();
			if (this.typeCombo.getSelectedIndex() == 0) {
				this.itemCombo.addItem(strings[8]);
				for (int i = 1; i <= nLayers; i++) {
					this.itemCombo.addItem(strings[6] + Integer.toString(i));
					// When ModelType.flag is nonzero, the loop stops after adding the first
					// numbered entry.
					if (bI != 0) {
						break;
					}
				}
				this.itemCombo.setSelectedIndex(0);
			}
			if (this.typeCombo.getSelectedIndex() == 1) {
				this.itemCombo.addItem(strings[5]);
				for (int i = 1; i <= nLayers; i++) {
					this.itemCombo.addItem(strings[6] + Integer.toString(i));
					if (bI != 0) {
						break;
					}
				}
				this.itemCombo.setSelectedIndex(0);
			}
			try {
				if (this.typeCombo.getSelectedIndex() == 2) {
					this.itemCombo.addItem(strings[4]);
					if (nLayers >= 2) {
						this.itemCombo.addItem(strings[3]);
					}
					if (nLayers >= 3) {
						this.itemCombo.addItem(strings[7]);
					}
					if (nLayers >= 4) {
						this.itemCombo.addItem(strings[2]);
					}
					this.itemCombo.setSelectedIndex(0);
				}
				this.updating = false;
			} catch (Exception localException1) {
				throw localException1;
			}
		} catch (Exception localException2) {
			ErrorLogger.log(localException2);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			if (this.updating) {
				return;
			}
			// A category change must refresh the item list before applying it, so the index passed
			// to the grid matches the new list.
			if (e.getSource() == this.typeCombo) {
				refreshItems();
			}
			try {
				if ((e.getSource() != this.typeCombo) && (e.getSource() != this.itemCombo)) {
					return;
				}
				applySelection();
			} catch (Exception localException1) {
				throw localException1;
			}
		} catch (Exception localException2) {
			ErrorLogger.log(localException2);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			applySelection();
		} catch (Exception localException) {
			ErrorLogger.log(localException);
		}
	}
	
	// Decodes the string table.
	static {
		// Runs a small state machine with one pass per entry. mode starts at -1, so the default
		// case fills slot 0. Each case k then fills slot k+1, and case 14 fills slot 15 and
		// publishes all 16 slots.
		String[] result0 = new String[16];
		String[] r0 = result0;
		int idx = 0;
		String cur = "";
		int mode = -1;
		outer: for (;;) {
			int me = mode;
			char[] chars = cur.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] use1 = chars;
			int phase;
			// A one-character entry goes straight to decoding. Longer entries first check whether
			// pos has reached the end.
			if (length == 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			for (;;) {
				if (phase == 0) {
					char[] work = use1;
					int at = pos;
					for (;;) {
						char c = work[at];
						int key;
						// Each character is XORed with one of five keys, picked by its position
						// modulo 5. For example, the character at position 7 uses the key for case
						// 2.
						switch (pos % 5) {
						case 0: 
							key = 124;
							break;
						case 1: 
							key = 87;
							break;
						case 2: 
							key = 14;
							break;
						case 3: 
							key = 90;
							break;
						default: 
							key = 101;
							break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						// For any non-empty entry this breaks after one character, and control
						// then returns to the end-of-entry check.
						if (limit != 0) {
							break;
						}
						work = use1;
						at = limit;
					}
					phase = 1;
					continue;
				}
				if (limit <= pos) {
					String s = new String(use1).intern();
					switch (me) {
					case 0: 
						r0[idx] = s;
						r0 = result0;
						idx = 2;
						cur = "";
						mode = 1;
						continue outer;
					case 1: 
						r0[idx] = s;
						r0 = result0;
						idx = 3;
						cur = "";
						mode = 2;
						continue outer;
					case 2: 
						r0[idx] = s;
						r0 = result0;
						idx = 4;
						cur = "";
						mode = 3;
						continue outer;
					case 3: 
						r0[idx] = s;
						r0 = result0;
						idx = 5;
						cur = "";
						mode = 4;
						continue outer;
					case 4: 
						r0[idx] = s;
						r0 = result0;
						idx = 6;
						cur = "";
						mode = 5;
						continue outer;
					case 5: 
						r0[idx] = s;
						r0 = result0;
						idx = 7;
						cur = "";
						mode = 6;
						continue outer;
					case 6: 
						r0[idx] = s;
						r0 = result0;
						idx = 8;
						cur = "";
						mode = 7;
						continue outer;
					case 7: 
						r0[idx] = s;
						r0 = result0;
						idx = 9;
						cur = "";
						mode = 8;
						continue outer;
					case 8: 
						r0[idx] = s;
						r0 = result0;
						idx = 10;
						cur = "";
						mode = 9;
						continue outer;
					case 9: 
						r0[idx] = s;
						r0 = result0;
						idx = 11;
						cur = "";
						mode = 10;
						continue outer;
					case 10: 
						r0[idx] = s;
						r0 = result0;
						idx = 12;
						cur = "";
						mode = 11;
						continue outer;
					case 11: 
						r0[idx] = s;
						r0 = result0;
						idx = 13;
						cur = "";
						mode = 12;
						continue outer;
					case 12: 
						r0[idx] = s;
						r0 = result0;
						idx = 14;
						cur = "";
						mode = 13;
						continue outer;
					case 13: 
						r0[idx] = s;
						r0 = result0;
						idx = 15;
						cur = "";
						mode = 14;
						continue outer;
					case 14: 
						r0[idx] = s;
						strings = result0;
						break outer;
					default: 
						r0[idx] = s;
						r0 = result0;
						idx = 1;
						cur = "";
						mode = 0;
						continue outer;
					}
				}
				phase = 0;
			}
		}
	}
}
