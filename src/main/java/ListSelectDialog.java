/*
 * Shows a modal picker that lists the sub-folders of the statics directory and lets the user enter
 * a new name through a NameInputPanel and pick one or more folders. On OK it packages these
 * choices into a single Task inside a TaskRunner. The constructor builds the layout, fills the
 * list and shows the dialog, so construction itself waits until the dialog closes. OK is enabled
 * only while the name is valid and at least one row is selected, and updateOkEnabled enforces this
 * on each list change. Cancel or closing leaves getResult null.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectDialog extends JDialog implements ActionListener, Refreshable, ListSelectionListener{
    
    protected JButton okButton = new JButton(strings[2]);
    protected JButton cancelButton = new JButton(strings[1]);
    protected JCheckBox checkBox = new JCheckBox(strings[0]);
    protected NameInputPanel namePanel = new NameInputPanel(3);
    protected JList<String> list = new JList<>();
    protected DefaultListModel<String> listModel = new DefaultListModel<>();
    /**
     * Kept in the same order as listModel, so a selected list index maps straight to a folder name
     * in actionPerformed.
     */
    protected ArrayList<String> names = new ArrayList<>();    
    /**
     * Stays null until OK succeeds; a caller that sees null after the dialog closes should treat
     * it as cancelled.
     */
    protected TaskRunner result = null;
    
    public ListSelectDialog(){
        
        try{
            getContentPane().setLayout(new BorderLayout());
            PanelBuilder typeBuilder = new PanelBuilder(Orientation.Vertical, 3, null);
            
            JLabel nameTitle = new JLabel(strings[4]);
            nameTitle.setBorder(BorderFactory.createRaisedBevelBorder());
            typeBuilder.addComponent(nameTitle,0);
            typeBuilder.addGap(12);
            typeBuilder.addComponent(this.namePanel,0);
            
            typeBuilder.addComponent( new JLabel(strings[7]) ,0);
            typeBuilder.addComponent( new JScrollPane(this.list),10);
            list.addListSelectionListener(this);
            
            PanelBuilder okPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
            okPanel.addComponent(this.okButton, 0);
            okPanel.addComponent(this.cancelButton,0);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
             
            okPanel.addGap(10);
            okPanel.addComponent( this.checkBox,0);
            // The checkbox starts ticked, so the flag stored in the task is true unless the user
            // clears it.
            checkBox.setSelected(true);
            
            getContentPane().add(typeBuilder, BorderLayout.CENTER);
            getContentPane().add(okPanel, BorderLayout.SOUTH); 
            
            // Application-modal means the setVisible(true) at the end of the constructor blocks
            // until the dialog is hidden or disposed.
            this.setModalityType(ModalityType.APPLICATION_MODAL);
            // Closing with the window button only hides the dialog and leaves result unchanged.
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            setSize(350, 600);
            setTitle(strings[6]);
            setLocationRelativeTo(null);
            refreshList();
            setVisible(true);
            requestFocus();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    protected void refreshList(){
        try{
            listModel.clear();
            names.clear();
            String dirPath = AppContext.getStaticsDirectory();
            // This local list shadows the JList field, which is why the model is installed through
            // this.list below.
            ArrayList<String> list = FileUtils.listFileNames(dirPath, false);
            Collections.sort(list);
            for (String name : list){
                // The entry name is appended to the directory string with no separator added here,
                // and only entries that exist as directories are listed.
                String path = dirPath + "" + name;
                if (FileUtils.directoryExists(path)){
                    listModel.addElement(name);
                    names.add(name);
                }
            }
            this.list.setModel(this.listModel);
            updateOkEnabled();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        try{
            updateOkEnabled();
        }catch(Exception ex){
            ErrorLogger.log(ex);
        }
    }
    
    public void reset(){
        try{
            refreshList();
            setVisible(true);
            requestFocus();
            updateOkEnabled();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    protected boolean updateOkEnabled(){
        try{
            // OK is disabled first so every early return leaves it off; it is enabled only after
            // the name check and a non-empty selection both pass.
            okButton.setEnabled(false);
            if (!namePanel.validateInput())
                return false;
            int[] indices = list.getSelectedIndices();
            if (indices == null)
                return false;
            if (indices.length < 1)
                return false;
            okButton.setEnabled(true);
            return true;
        }catch(Exception e){
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void onSelectionChanged(Object sender, Object param){
        try{
            updateOkEnabled();
        }catch(Exception e){
            ErrorLogger.log(e);
        }
    }
    
    public TaskRunner getResult(){
        return this.result;
    }
    
    public String getEnteredName(){
        try{
            return namePanel.getText();
        }catch(Exception e){
            ErrorLogger.log(e);
            return strings[8];
        }
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        try{
            if (ae.getSource() == okButton){
                // Re-checks the same conditions at click time, so a stale enabled state cannot
                // produce a task with an invalid name or no selection.
                if (!this.updateOkEnabled())
                    return;
                result = new TaskRunner();
                ArrayList<String> selected = new ArrayList<>();
                for (int i : list.getSelectedIndices()){
                    selected.add(names.get(i));
                }
                Task task = new Task();
                String dirPath = AppContext.getStaticsDirectory();
                // The task carries four entries: the statics directory, the entered name, the list
                // of selected folder names and the checkbox state, each under a key from the
                // decoded string table.
                task.parameters.put(strings[9],dirPath);
                task.parameters.put(strings[12],namePanel.getText());
                task.parameters.put(strings[10],selected);
                task.parameters.put(strings[11],this.checkBox.isSelected());
                result.addJob(task);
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
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
        int[] key = { 92, 2, 113, 19, 66 };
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
