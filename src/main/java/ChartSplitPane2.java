import java.awt.Color;

import javax.swing.JSplitPane;

/**
 * A two-panel container: a list panel on the left and a titled panel holding
 * a {@link FlowEditor} on the right.
 */
public class ChartSplitPane2 extends JSplitPane {

    public static boolean state;

    private static final String[] strings;

    static {
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Restores a string stored XOR-encoded with a five-character key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    // -----------------------------------------------------------------------
    /**
     * The list shown on the left side of the split pane.
     */
    protected ListPanel leftPanel = new ListPanel();

    /**
     * The component shown on the right side, below the title label.
     */
    protected FlowEditor inspector;

    /**
     * The document passed in on construction and bound to the list entry.
     */
    protected DataSet document;

    /**
     * The model obtained from the inspector.
     */
    protected DiagramModel view;

    /**
     * Creates a split pane with a list on the left and the inspector on the
     * right.
     *
     * @param document the document bound to the list entry
     */
    public ChartSplitPane2(DataSet document) {
        // Place the two components side by side
        super(JSplitPane.HORIZONTAL_SPLIT);

        try {
            this.document = document;

            this.inspector = new FlowEditor(strings[0], Mode.Interactive, AppContext2.getInstance().getDiagramModel());
            this.view = this.inspector.getDiagramModel();

            // Bind the document to the inspector's model in the list panel
            this.leftPanel.addItem( strings[2], new Binding(document, this.view) );

            // Titled panel for the right side
            PanelBuilder config = PanelBuilder.create(3, null);
            config.addLabel(strings[1], 0, 0).setForeground(Color.blue);

            config.addComponent(this.inspector, 10);
            this.setRightComponent(config);

            // Put the list panel on the left side of the split pane.
            this.setLeftComponent(this.leftPanel);

            // Extra space goes to the left component
            this.setResizeWeight( 1.0 );

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
}
