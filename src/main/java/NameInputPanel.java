/*
 * Provides a four-row grid with a name field, a status line and a path preview, and checks on
 * every edit whether the typed name could become a new folder under the base directory chosen by
 * mode. Each document event runs validateInput, which colours the status red on the first failed
 * rule or blue on success, and then fires the validator dispatcher so listeners can react. Other
 * code can call validateInput directly to get the same verdict without waiting for an edit.
 */
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NameInputPanel extends GridPanel implements DocumentListener{
    
    /**
     * Read by each validateInput call, so changing it takes effect at the next edit or explicit
     * validation; it starts as Statics.
     */
    public DataKind mode;
    protected EventDispatcher validator;    
    protected JTextField nameField;
    protected JLabel statusLabel;
    protected JLabel previewLabel;
    
    public static boolean bypassCheck = false;
    
    public NameInputPanel(int gap){
        super(gap,strings[8]);
        
        mode = DataKind.Statics;
        validator = new EventDispatcher();
        nameField = new JTextField("");
        statusLabel = new JLabel("",JLabel.LEFT);
        previewLabel = new JLabel("",JLabel.LEFT);
        
        try{
            this.nameField.getDocument().addDocumentListener(this);      
            
            int index = 0;
            
            this.addCell(new JLabel(strings[7]),index,1,0.0,10.0);
            index++;
            
            this.addCell(new JLabel(strings[10]),index,0,0.0,0.0);
            this.addCell(nameField,index,1,0.0,10.0);
            index++;
            
            this.addCell(new JLabel(strings[9]),index,0);
            this.addCell(this.statusLabel,index,1,1.0,10.0);
            index++;
            
            this.addCell(new JLabel(strings[11]),index,0,0.0,0.0);
            this.addCell(this.previewLabel,index,1,1.0,10.0);
            FontUtil.setFontSize(previewLabel, -2);
            index++;
            
            // Runs once so the status and preview show the verdict for the initial field content
            // before any typing.
            validateInput();
            
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    public EventDispatcher getValidator(){
        return validator;
    }
    
    public String getText(){
        return this.nameField.getText();
    }
    
    public boolean validateInput(){
        try{
            String name = this.nameField.getText();
            String directory = "";
            statusLabel.setText("");
            // Rules run in a fixed order and the first failure wins: for example "ab" (length 2)
            // stops here, while "abc" moves on to the character check.
            if (name.length() < 3){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[6]);
                return false;
            }
            if (!TextUtils.hasValidCharacters(name,true,true,true)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[2]);
                return false;
            }
            if (!TextUtils.isValidName(name)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[4]);
                return false;
            }
            if (mode == DataKind.Statics){
                directory = AppContext.getStaticsDirectory();
            } else if (mode == DataKind.AVO){
                directory = AppContext.getAvoDirectory();
            } else if( mode== DataKind.Velocity){
                directory = AppContext.getVelocityDirectory();
            }
            // The preview is updated before the directory checks, so it shows the would-be path
            // even when validation then fails.
            String fullPath = directory + "" + name;
            this.previewLabel.setText(fullPath);
            // A missing base directory is rejected, and so is a name whose folder already exists,
            // since the name must denote a folder not yet on disk.
            if (!FileUtils.directoryExists(directory)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[1]);
                return false;
            }
            if (FileUtils.directoryExists(fullPath)){
                statusLabel.setForeground(Color.red);
                statusLabel.setText(strings[0]);
                return false;
            }
            this.statusLabel.setForeground(Color.blue);
            this.statusLabel.setText(strings[3]);
            return true;
        }catch(Exception e){
            ErrorLogger.log(e);
            // On an exception only the text changes, so the status keeps whatever colour the last
            // check set.
            this.statusLabel.setText(strings[5]);
            return false;
        }
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        try{
            validateInput();
            // Listeners are notified after validation, so they see a status that already matches
            // the new text; the sender is this panel and the parameter is null.
            validator.fire(this,null);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        try{
            validateInput();
            validator.fire(this,null);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        try{
            validateInput();
            validator.fire(this,null);
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    private static final String[] strings;

    // UI texts are kept XOR-encoded and decoded once when the class is loaded
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 12, 37, 39, 85, 60 };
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
