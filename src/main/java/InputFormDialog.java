/*
 * Builds a modal form with one label and one text field per prompt, laid out as numbered rows
 * above an OK/Cancel button bar. A caller shows it with showDialog or showWithButtonText, which
 * block because the dialog is modal, then reads confirmed and the field values by zero-based
 * prompt index. Button clicks set confirmed and dispose the dialog, and disposing is what returns
 * control to the caller. Errors are logged, and the field accessors also rethrow them.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class InputFormDialog extends JDialog implements ActionListener{
    
    protected PanelBuilder buttonPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
    protected GridPanel formPanel = new GridPanel(3, null);
    protected JButton okButton = new JButton(strings[1]);
    protected JButton cancelButton = new JButton(strings[3]);
    /**
     * labels and fields stay parallel: entry n of each belongs to prompt n, and that position is
     * the index every field accessor takes.
     */
    protected ArrayList<JLabel> labels = new ArrayList<>();
    protected ArrayList<JTextField> fields = new ArrayList<>();
    /**
     * Set only by the OK button and cleared on every show, so a confirmation from an earlier
     * showing does not carry over; Cancel or closing the window leaves it false.
     */
    public boolean confirmed = false;
    
    public InputFormDialog(Frame anchor, String name,String... prompts){
        super(anchor,name,true);
        try{
            getContentPane().setLayout(new BorderLayout());
            int i = 0;
            for(String prompt : prompts){
                JLabel propLabel = new JLabel(prompt);
                labels.add(propLabel);
                JTextField propValue = new JTextField("");
                fields.add(propValue);
                formPanel.addRow(i++,propLabel,propValue);
            }
            getContentPane().add(formPanel, BorderLayout.CENTER);
            this.okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            buttonPanel.addComponent(okButton,0);
            buttonPanel.addComponent(cancelButton,0);
            buttonPanel.addGap(10);
            getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // Widens the packed size by 50 pixels and keeps the packed height; pack must run first
            // so getSize reflects the laid-out rows.
            this.setSize(getSize().width + 50,getSize().height);
            setLocationRelativeTo(null);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    public void showWithButtonText(String text){
        try{
            okButton.setText(text);
            confirmed = false;
            // For this modal dialog setVisible returns only after the dialog is disposed, so
            // confirmed is final by the time the method returns.
            this.setVisible(true);
            this.requestFocus();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    
    public void showDialog(){
        try{
            confirmed = false;
            this.setVisible(true);
            this.requestFocus();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    public void setFieldText(int index, String value) throws Exception{
        try{
            // An index outside 0 to prompts-1 makes ArrayList.get throw IndexOutOfBoundsException,
            // which is logged and then rethrown to the caller.
            fields.get(index).setText(value);
        }catch(Exception e){
            ErrorLogger.log(e);
            throw e;
        }
    }
    
    public String getFieldText(int index) throws Exception{
        try{
            return fields.get(index).getText();
        }catch(Exception e){
            ErrorLogger.log(e);
            throw e;
        }
    }
    
    public double getDoubleField(int index,double min,double max,double def) throws Exception{
        try{
            // The helper receives the field and the default first, then the bounds, which differs
            // from this method's (min, max, def) order, so keep the reordering if either signature
            // changes.
            return SwingHelper.clampFieldDouble(fields.get(index),def,min,max);
        }catch(Exception e){
            ErrorLogger.log(e);
            throw e;
        }
    }
    
    public int getIntField(int index,int min,int max,int def) throws Exception{
        try{
            return SwingHelper.clampFieldInt(fields.get(index),def,min,max);
        }catch(Exception e){
            ErrorLogger.log(e);
            throw e;
        }
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        try{
            if (ae.getSource() == okButton){
                // confirmed must be set before dispose, because disposing ends the modal wait and
                // the caller reads the flag right after.
                confirmed = true;
                dispose();
            }
            if (ae.getSource() == cancelButton){
                dispose();
            }
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;

    // UI texts are kept XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "", "" };
        int[] key = { 116, 44, 117, 94, 81 };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key[j % 5];
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

}
