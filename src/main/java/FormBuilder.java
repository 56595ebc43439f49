/*
 * Declares operations for adding options and fields to a form, clearing it, saving it and
 * refreshing it.
 */
import javax.swing.JComponent;

public interface FormBuilder
{
    void addOption(String id, String tip, String name, boolean enabled);

    void addField(JComponent c, String name, String tip);

    void clear();

    void save();
    void refresh();

    JComponent createField(String id, String tip, String name);
}
