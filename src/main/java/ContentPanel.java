/*
 * load must run first, since it sets the path and editor that applyChanges uses; each call
 * replaces the previous editor and configuration.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The connection configuration of one stored session (by its index in the session list), in a column editor;
 * applyChanges writes the edits back to the session's configuration file.
 */
public class ContentPanel extends JPanel
{
    protected ConnectionConfig config = new ConnectionConfig();
    protected ColumnEditorPanel editor;
    protected String path;

    public ContentPanel()
    {
        super(new BorderLayout());
    }

    public void load(int index) throws Exception
    {
        AppContext2 context = AppContext2.getInstance();
        String name = context.getSelection().getEntries().get(index);
        path = context.getSessionStore().getConfigPath(name);
        config = new ConnectionConfig();
        config.load(path);
        // Drops the previous editor before adding the new one; revalidate lays the panel out
        // again.
        removeAll();
        editor = new ColumnEditorPanel(config, context.getMainFrame());
        add(editor, BorderLayout.CENTER);
        revalidate();
    }

    public void applyChanges() throws Exception
    {
        if (editor == null) return;
        // Commits the edits still pending in the editor first, so the save writes them.
        editor.commitEdits();
        config.save(path);
    }

    public ConnectionConfig getConfig()
    {
        return config;
    }
}
