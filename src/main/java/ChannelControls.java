/*
 * Groups the Swing widgets for one channel (a check box, a selector and min and max text fields)
 * with the options panel that owns them. The constructor builds every widget at once, taking the
 * check box caption and the max field's starting text from a label table filled when the class
 * loads.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

//
// CONTROLS FOR ONE CHANNEL: AN ENABLE CHECK BOX,
// A VALUE SELECTOR AND MIN/MAX FIELDS.
//
public class ChannelControls 
{
    public JCheckBox enabledCheckBox;
    public SelectorBox valueControl;
    public JTextField minField;
    public JTextField maxField;
    final ChannelOptionsPanel owner;
    
    /**
     * Filled once by the static block below: entry 0 captions the check box and entry 1 seeds the
     * max field.
     */
    private static final String[] labels;
    static {
        // decode the label strings
        String[] strings={"",""};
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // keys repeat every five characters.
        for (int n=0;n<strings.length;n++) {
            char[] cs=strings[n].toCharArray();
            for (int k=0;k<cs.length;k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask=58;
                        break;
                    case 1:
                        mask=111;
                        break;
                    case 2:
                        mask=81;
                        break;
                    case 3:
                        mask=54;
                        break;
                    default:
                        mask=88;
                        break;
                }
                cs[k]=(char)(cs[k]^mask);
            }
            strings[n]=new String(cs).intern();
        }
        labels=strings;
    }
    protected ChannelControls(ChannelOptionsPanel m_owner)
    {   owner=m_owner;
        enabledCheckBox=new JCheckBox(labels[0]);
        valueControl=new SelectorBox();
        minField=new JTextField("0");
        maxField=new JTextField(labels[1]);
    }
}
