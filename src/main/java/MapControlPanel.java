import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Panel containing a map and various controls.
 */
public class MapControlPanel
  extends PanelBuilder
  implements ActionListener, Refreshable, ControlListener
{
  /** Map used to display the data set. */
  protected MapView mapView;
  protected JButton placeButton, deleteButton;
  protected JLabel statusLabel = new JLabel("", SwingConstants.CENTER);
  /** Data set being displayed. */
  protected DataSet currentData;
  /** Layer passed on to the map view. */
  protected AcquisitionMode currentLayer;
  protected JTextField thresholdField = new JTextField(strings[13]);
  protected JButton applyButton;
  protected JCheckBox branchCheckBox = new JCheckBox(strings[7]);
  protected EventDispatcher eventHandler = new EventDispatcher();

  public EventDispatcher getEventHandler()
  {
    return eventHandler;
  }

  public MapControlPanel()
  {
    // We put map and controls horizontally into a box
    super(Orientation.Horizontal, 0, null);

    try
    {
      // retrieve application context for use
      AppContext2 appContext = AppContext2.getInstance();

      mapView = new MapView(false);
      // register us as listener of map events
      mapView.getEventHandler().addListener(this);

      // add map view to us
      addComponent(mapView, 10);

      // make panel for controls etc.
      PanelBuilder bottomBox = addPanel(4, null, 0);
      bottomBox.addComponent(statusLabel, 0);
      statusLabel.setForeground(Color.blue);
      statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());

      placeButton = bottomBox.addButton(strings[10], this, 0);
      deleteButton = bottomBox.addButton(strings[5], this, 0);

      // add panel for filter controls
      PanelBuilder filterBox = bottomBox.addPanel(0, null, 0);
      filterBox.setBorder(BorderFactory.createRaisedBevelBorder());

      applyButton = filterBox.addButton(strings[8], this, 0);
      filterBox.addPair(new JLabel(strings[11]), 0, thresholdField, 9);
      // spacer
      bottomBox.addGap(10);
      bottomBox.addLabel(strings[9], 2, 0);
      // spacer
      bottomBox.addGap(10);
      // add tiny box and option-related stuff here
      PanelBuilder optionBox = bottomBox.addPanel(0, null, 0);
      optionBox.addComponent(new JLabel(strings[12]), 0);
      optionBox.addComponent(new JLabel(strings[6]), 0);
      optionBox.addComponent(branchCheckBox, 0);
      branchCheckBox.addActionListener(this);
      branchCheckBox.setSelected(appContext.updateBranch);

      FontUtil.setFontRecursive(this, -2, null, true);

      // listen for option changes
      EventBus.getInstance().addListener(this);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }

  public void onEvent(
      Notice event,
      Object context1,
      Object context2)
  {
    try
    {
      if (event != Notice.UpdateBranchOptionChanged)
        return;

      AppContext2 appContext = AppContext2.getInstance();
      branchCheckBox.setSelected(appContext.updateBranch);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }

  /**
   * Called to indicate one of our associated views has changed.
   */
  public void onSelectionChanged(
      Object view,
      Object context)
  {
    try
    {
      // if map is sender of view change
      if (view == mapView)
        eventHandler.fire(this, null);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end onViewChanged

  /**
   * Sets layer used by the map view.
   */
  public void setLayer(AcquisitionMode layer)
  {
    currentLayer = layer;
    mapView.setLayer(currentLayer);
    repaint();
  }

  /**
   * Sets data set which we are currently displaying and whose elements we
   * represent in the map.
   */
  public void setData(DataSet data)
  {
    try
    {
      currentData = data;
      mapView.setData(currentData);

      // compute diagonal length of data region
      if (currentData != null)
      {
        RegionBounds rect = currentData.getBounds();
        double diag =
            Math.sqrt(1.0e-6 + rect.width * rect.width + rect.height * rect.height);
        double angle = 180.0 * Math.atan2(rect.height, rect.width) / 3.1416;

        statusLabel.setText(
            strings[3] +
                Integer.toString((int) (0.5 + diag)) + strings[4]);
        if (LabelGroupOwner.debugMode)
          statusLabel.setText(" ");
      }
      else
        statusLabel.setText(" ");
      repaint();
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end setData

  /**
   * Clears the flag field of elements whose value exceeds the threshold
   * entered and flags their linked rows in the application table.
   */
  protected void applyFilter()
  {
    boolean inLoop = LabelGroupOwner.debugMode;

    try
    {
      // If there is no data, we have nothing to do
      if (currentData == null)
        return;

      IntColumn selectors = new IntColumn();
      // get threshold
      float threshold = (float) SwingHelper.clampFieldDouble(
          thresholdField, 20.0, 5.0, 500.0);

      // get flag field
      int fieldIndex = currentData.getSchema().indexOf(
          strings[2], strings[0]);

      // get field holding the linked id
      int linkedIdIndex = currentData.getSchema().indexOf(
          strings[2], strings[1]);

      // number of objects meeting criteria
      int matchCount = 0;

      RecordLoader.getInstance().load(currentData);
      for (int i = 0; i < currentData.getRowCount(); ++i)
      {
        RecordSummary record = currentData.getRow(i).getSummary();

        // Only elements with at least one entry and a value above the
        // threshold are handled.
        if (record.count >= 1
            && record.value > threshold)
        {
          // clear flag field in current set
          currentData.getRow(i).getValues().setFloat(fieldIndex, -9999.0f);
          // We also need to get the linked id
          int linkedId =
              currentData.getRow(i).getValues().getInt(linkedIdIndex);

          selectors.set(matchCount, linkedId);
          ++matchCount;
        }
        if (inLoop) break;
      }// end for

      // did we get any?
      if (matchCount > 0)
      {// now flag the linked rows
        AppContext2 appContext = AppContext2.getInstance();
        // get field of table containing selection info
        int flagIndex = appContext.getPrimaryTable().getColumnIndex(
            strings[0]);

        if (matchCount >= 2)
          selectors.sort(matchCount);

        for (int i = 0; i < matchCount; ++i)
        {
          int fileId = selectors.get(i);
          // flag for selection
          appContext.getPrimaryTable().setFloat(fileId, flagIndex, -9999.0f);
          if (inLoop) break;
        }// end for
        // apply changes
        appContext.getPrimaryTable().setModified(true);
        // inform world of finding
        eventHandler.fire(this, null);
      }// end if

    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end applyFilter()

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      AppContext2 appContext = AppContext2.getInstance();
      if (event.getSource() == branchCheckBox)
      {
        // change appContext setting
        appContext.updateBranch =
            branchCheckBox.isSelected();
        // and notify all interested parties
        EventBus.post(
            Notice.UpdateBranchOptionChanged, this, null);
      }
      else if (event.getSource() == applyButton)
        applyFilter();
      else if (event.getSource() == deleteButton)
      {
        int deleteId = Drawer.pointId(currentData);
        int deleteRegionId = Drawer.regionId(currentData);

        if (deleteId >= 1)
          appContext.deletePoint(currentData, deleteId);
        if (deleteRegionId >= 1)
          appContext.deleteRegion(currentData, deleteRegionId);
      }
      else if (event.getSource() == placeButton)
      {
        RegionBounds rect = currentData.getBounds();
        // Compute placement point from data region
        double x = rect.x + rect.width;
        double y = rect.y + rect.height;

        int placeId = Drawer.pointId(currentData);
        int applyRegionId = Drawer.regionId(currentData);
        if (applyRegionId >= 1)
          appContext.placeRegion(applyRegionId, x, y);
        else if (placeId >= 1)
          appContext.placePoint(placeId, x, y);
      }
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end actionPerformed

  private static final String[] strings;

  // Decodes the XOR-encoded string table.
  static
  {
    String[] __strings = new String[14];
    for (int __index = 0; __index < __strings.length; ++__index)
    {
      char[] __chars = "".toCharArray();
      for (int i = 0; i < __chars.length; ++i)
      {
        switch (i % 5)
        {
          case 0:
            __chars[i] ^= 0x3a;
            break;
          case 1:
            __chars[i] ^= 0x03;
            break;
          case 2:
            __chars[i] ^= 0x13;
            break;
          case 3:
            __chars[i] ^= 0x51;
            break;
          default:
            __chars[i] ^= 0x1d;
            break;
        }
      }
      __strings[__index] = new String(__chars).intern();
    }
    strings = __strings;
  }

}// end class MapControlPanel
