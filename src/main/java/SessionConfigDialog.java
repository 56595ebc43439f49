/*
 * A modal dialog that shows a ContentPanel for one entry of the app's selection, above OK and
 * Cancel buttons. showFor refreshes the app context and rejects an index the selection does not
 * accept with an error message. Otherwise it loads the panel for that index and shows the dialog,
 * which blocks until the dialog is hidden. OK has the panel apply its changes before hiding, while
 * Cancel and closing the window only hide it. Texts come from a static array built through decode
 * when the class loads.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Refreshable is satisfied by an onSelectionChanged that does nothing.
 */
public class SessionConfigDialog extends JDialog implements Refreshable, ActionListener
{
	//Ignores selection changes
	public void onSelectionChanged(Object oldValue, Object newValue)
	{ ; }
	
	//Data members
	protected ContentPanel panel;
	/**
	 * Indices into strings, which holds eight entries, 0 to 7. Being static, it is filled before
	 * these instance fields read it.
	 */
	protected JButton cancelButton = new JButton(strings[1]);
	protected JButton okButton = new JButton(strings[4]);
	protected JLabel messageLabel = new JLabel(strings[5]);
	
	//Default Constructor
	public SessionConfigDialog()
    {
        try
        {
	        this.getContentPane().setLayout(new BorderLayout());
	        
	        //Add buttons
            panel = new ContentPanel();
            // Gaps of 10 on both sides of the two buttons.
            PanelBuilder buttonPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
            buttonPanel.addGap(10);
            buttonPanel.addComponent(okButton, 0);
            buttonPanel.addComponent(cancelButton, 0);
            buttonPanel.addGap(10);
            okButton.addActionListener(this);
            cancelButton.addActionListener(this);
            
            //Add panels to the dialog container
	        this.getContentPane().add(panel, BorderLayout.CENTER);
	        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            // Application modal, so setVisible(true) in showFor blocks until the dialog is hidden.
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Closing only hides the window, so the same dialog can be shown again.
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setSize(1050, 850);
            setTitle(strings[2]);
            // A null parent centres the dialog on the screen.
            setLocationRelativeTo(null);
        }
        catch(Exception ex)
        {
            // A failure while building is logged and leaves a partly built dialog.
            ErrorLogger.log(ex);
        }
    }
	
	protected DataStore loadModel()
    {
        try
        {
            // Returns null when the data store cannot be obtained, after logging the error.
            return AppContext2.getInstance().getDataStore();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
        return null;
    }
	
	public void showFor(int selectedIndex)
	{
        try
        {
            //Load new information
            AppContext2.getInstance().refresh();
            
	        //Stop if the selected index is not valid
	        if (!AppContext2.getInstance().getSelection().isValid(selectedIndex))
	        {
	            // Shows an error box using strings 6 and 7 as message and title; the dialog itself
	            // is not shown.
	            JOptionPane.showMessageDialog(null, strings[6], strings[7], JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        
	        //Set up for popup and wait
	        panel.load(selectedIndex);
	        // Blocks here until OK, Cancel or the close button hides the dialog.
	        this.setVisible(true);
	        this.requestFocus();
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
	}
	
    //Listener for incoming buttons
    @Override
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            if (event.getSource() == okButton)
            {
            	// Changes are applied before hiding. If applyChanges throws, the error is logged
            	// and the dialog stays open.
            	panel.applyChanges();
                this.setVisible(false);
                return;
            }
            if (event.getSource() == cancelButton)
            {
                //Keep the same selection made before
                this.setVisible(false);
                return;
            }
        }
        catch(Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
    
    //Strings
    private static final String[] strings = SessionConfigDialog.initStrings();

    /**
     * Each entry passes through decode once, at class load.
     */
    private static String[] initStrings()
    {
        return new String[]
	    {
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode(""), 
            decode("")
        };
    }

    //Strings are stored masked with a repeating five-value XOR key
    private static String decode(String masked)
    {
        // Works on a char copy, so the input string is left as it is.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by position, so the sixth character uses the same
            // key as the first.
            switch (i % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 102;
                    break;
            }
            // XOR with the same key undoes itself, so one routine both masks and unmasks.
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interned, so equal texts share one instance.
        return new String(chars).intern();
    }
}
