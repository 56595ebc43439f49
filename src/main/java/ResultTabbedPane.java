import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tabbed pane showing summary, data and chart views of a table. For some
 * tables in geometry mode a tree of the selected sets is shown as well.
 */
public class ResultTabbedPane
  extends JTabbedPane
{
  public String name;
  protected TableSource displayMode;
  protected boolean detailed = false;

  protected SummaryPanel summaryTab;

  /** Data view tab. */
  protected QueryPanel dataTab;

  protected DataStore dataSource;
  protected ChartPanel chartTab;

  public static boolean debugMode = false;

  public ResultTabbedPane(
      DataStore source,
      String tableName,
      TableSource dataMode)
  {
    try
    {
      // preserve data source
      this.dataSource = source;
      this.name = tableName;
      detailed = tableName.equalsIgnoreCase(strings[2])
          || tableName.equalsIgnoreCase(strings[7]);

      // get data for view
      summaryTab =
          new SummaryPanel(dataSource, name, dataMode);

      dataTab =
          new QueryPanel(dataSource, name, dataMode);

      chartTab =
          new ChartPanel(dataSource, name, dataMode);

      addTab(strings[8], summaryTab);
      if (detailed)
      {
        if (TableSource.Geometry == dataMode)
        {
          addTab(strings[9], createTreePanel(tableName));
        }
      }
      addTab(strings[6], dataTab);
      addTab(strings[5], chartTab);
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
    }
  }// end constructor

  /**
   * Builds a panel listing the selected sets and their elements in a tree.
   */
  protected JComponent createTreePanel(String fileType)
  {
    boolean inLoop = ResultTabbedPane.debugMode;

    try
    {// make organizational box
      PanelBuilder box = new PanelBuilder(
          Orientation.Vertical, 3, null);

      // General Grid handler
      Grid gridhan = null;

      if (fileType.equalsIgnoreCase(strings[2]))
        // get points being displayed
        gridhan = AppContext2.getInstance().getPointGrid();
      else
        // get regions being displayed
        gridhan = AppContext2.getInstance().getRegionGrid();

      int fileCount = gridhan.size();

      // If there are no selected files, say so
      if (fileCount < 1)
      {
        box.addComponent(new JLabel(strings[3]), 0);
        if (inLoop)
          box.addComponent(new JLabel(
              String.format(strings[4], fileCount)), 0);
      }
      else
        // create label for table and count and add to box
        box.addComponent(new JLabel(
            String.format(strings[4], fileCount)), 0);

      JTree viewTree = new JTree();
      // add to a scroll pane in case of large tree
      box.addComponent(new JScrollPane(viewTree), 10);

      DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
      DefaultTreeModel treeData = new DefaultTreeModel(rootNode);

      // If there are no selected files, display nothing
      if (fileCount < 1)
      {
        viewTree.setModel(treeData);
        return box;
      }

      // get selected sets
      ArrayList selections = gridhan.values();
      viewTree.setRootVisible(false);
      // add all selected sets to tree
      for (SetEntry dataSet : (ArrayList<SetEntry>) selections)
      {
        // show set identifiers as part of node
        String topLabel = String.format(strings[1],
            dataSet.id, dataSet.fileId, dataSet.first, dataSet.last);

        DefaultMutableTreeNode setNode =
            new DefaultMutableTreeNode(topLabel);
        rootNode.add(setNode);

        // add elements for each set
        for (SetElement element : (ArrayList<SetElement>) (ArrayList) dataSet.elements)
        {
          String elemName = String.format(
              strings[0], element.label, (float) element.value);
          DefaultMutableTreeNode leaf =
              new DefaultMutableTreeNode(elemName);
          setNode.add(leaf);
          if (inLoop) break;
        }// end for
        if (inLoop) break;
      }// end for

      viewTree.setModel(treeData);

      return box;
    }
    catch (Exception error)
    {
      ErrorLogger.log(error);
      // return an empty label
      return new JLabel();
    }
  }// end createTreePanel

  private static final String[] strings;

  // Decodes the XOR-encoded string table.
  static
  {
    String[] __strings = new String[10];
    for (int __index = 0; __index < __strings.length; ++__index)
    {
      char[] __chars = "".toCharArray();
      for (int i = 0; i < __chars.length; ++i)
      {
        switch (i % 5)
        {
          case 0:
            __chars[i] ^= 0x76;
            break;
          case 1:
            __chars[i] ^= 0x7c;
            break;
          case 2:
            __chars[i] ^= 0x64;
            break;
          case 3:
            __chars[i] ^= 0x14;
            break;
          default:
            __chars[i] ^= 0x78;
            break;
        }
      }
      __strings[__index] = new String(__chars).intern();
    }
    strings = __strings;
  }

}// end class ResultTabbedPane
