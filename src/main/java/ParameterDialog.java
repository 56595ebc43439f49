/*
 * Builds a modal settings dialog that loads colour, range and angle settings from the AppContext2
 * singleton into checkboxes and text fields beside a preview of the diagram model. The OK button
 * writes the values back, limiting each number to a fixed range and turning degrees back into
 * radians. Everything, layout included, happens in the constructor, and errors in either the
 * constructor or the handler are passed to ErrorLogger instead of being thrown.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class ParameterDialog extends JDialog implements ActionListener{        
    /**
     * Preview of the shared diagram model; it is placed below the setting grids with a black line
     * border.
     */
    protected PreviewPanel preview;
    protected JCheckBox invertCheck=new JCheckBox(strings[9]);
    protected JTextField rangeMinField=new JTextField("");
    protected JTextField rangeMaxField=new JTextField(strings[5]);    
    protected JCheckBox angleCheck=new JCheckBox(strings[7]);
    protected JTextField startAngleField=new JTextField(strings[1]);
    protected JTextField endAngleField=new JTextField(strings[15]);
    protected JCheckBox autoCheck=new JCheckBox(strings[6]);    
    protected JButton okButton;
    /**
     * Fires every 1000 ms with this dialog as listener, so ticks arrive at actionPerformed
     * alongside button clicks.
     */
    protected Timer refreshTimer=new Timer(1000,this);
    
    public ParameterDialog(){
        try{
            AppContext2 ca=AppContext2.getInstance();            
            PanelBuilder b=PanelBuilder.create(5,null);
                        
            getContentPane().setLayout(new BorderLayout());
            
            // make view panel
            DiagramModel view = AppContext2.getInstance().getDiagramModel();
            // The shared model is reset before the preview wraps it, and item 0 is selected
            // afterwards.
            view.reset();
            
            preview=new PreviewPanel(view);
            view.select(0);                                                               

            // make color panel            
            autoCheck.setSelected(ca.isAutoColor());
            b.addComponent(autoCheck,0);            
            
            GridPanel b2;            
            b2=b.addGrid(0,strings[14],0);
            b2.addRow(0,new JLabel(""),invertCheck);
            b2.addRow(1,new JLabel(strings[10]),rangeMinField);            
            b2.addRow(2,new JLabel(strings[2]),rangeMaxField);

            invertCheck.setSelected(ca.isInverted());
            // Fields show the stored values through Double.toString, so a range minimum of 0
            // appears as "0.0".
            rangeMinField.setText(Double.toString(ca.getRangeMin()));
            rangeMaxField.setText(Double.toString(ca.getRangeMax()));
                       
            // make angle panel 
            b2=b.addGrid(0,strings[13],0);
            b2.addRow(0,new JLabel(""),angleCheck);
            b2.addRow(1,new JLabel(strings[12]),startAngleField);
            b2.addRow(2,new JLabel(strings[8]),endAngleField);
            
            angleCheck.setSelected(ca.isAngleLimited());
            // Stored angles are in radians and shown in degrees, so PI/2 becomes 90.0.
            startAngleField.setText(Double.toString(180.0*ca.getStartAngle()/Math.PI));
            endAngleField.setText(Double.toString(180.0*ca.getEndAngle()/Math.PI));
                       
            // show view panel
            b.addComponent(preview,10);
            preview.setBorder(BorderFactory.createLineBorder(Color.black));
                      
                       
            getContentPane().add(b,BorderLayout.CENTER);
            
            PanelBuilder c=new PanelBuilder(Orientation.Horizontal,3,null);
            c.addGap(10);
            okButton=c.addButton(strings[11],this,0);            
            c.addGap(10);

            getContentPane().add(c,BorderLayout.SOUTH); 
                          
            
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            // The packed size is enlarged by 190 pixels in width and 500 in height to give the
            // preview room.
            setSize(this.getSize().width+190,this.getSize().height+500);
           
            setTitle(strings[3]);
            setLocationRelativeTo(null);
            // The timer starts before the dialog is shown because setVisible blocks on a modal
            // dialog.
            refreshTimer.start();
            // With application modality this call does not return until the dialog is disposed, so
            // the constructor finishes only after OK or closing.
            setVisible(true);
            requestFocus();  
        }
        catch(Exception e){ErrorLogger.log(e);}
    } 
    
   
    /**
     * Handles both OK clicks and timer ticks, telling them apart by event source.
     */
    public void actionPerformed(ActionEvent event){    
        try{        
            AppContext2 ca=AppContext2.getInstance();
            if(event.getSource()==okButton){
                ca.setAutoColor(autoCheck.isSelected());
                // Colour settings are applied right after the auto flag is stored, before invert
                // and range are updated.
                ca.applyColorSettings();                            
                
                ca.setInverted(invertCheck.isSelected());                
                double rangeMin=SwingHelper.clampFieldDouble(rangeMinField,0,0,30000);
                // The maximum's limits depend on the minimum read just above, so the minimum must
                // be read first; both values are capped at 30000.
                double rangeMax=SwingHelper.clampFieldDouble(rangeMaxField,rangeMin+100,rangeMin+100,30000);
                ca.setRangeMin(rangeMin);
                ca.setRangeMax(rangeMax);
             
                // The field holds degrees limited to -360..360 and is stored as radians, so 180
                // becomes PI.
                double startAngle=Math.PI*SwingHelper.clampFieldDouble(startAngleField,0,-360,360)/180;
                // The end angle is limited to 2..90 degrees, with 45 also passed in, and then
                // converted to radians.
                double endAngle=Math.PI*SwingHelper.clampFieldDouble(endAngleField,45,2,90)/180;
                ca.setAngleLimited(angleCheck.isSelected());
                ca.setStartAngle(startAngle);
                ca.setEndAngle(endAngle);
                
                // The dialog closes only after every setting is written; the return stops this
                // event from being checked against the timer as well.
                this.dispose();
                return;
                }
                
            if(event.getSource()==refreshTimer){
                return;
                }                                     
            }
        catch(Exception e){ErrorLogger.log(e);}    
        }
        
    /**
     * Display texts for labels, checkboxes, title and button, filled by the static block when the
     * class is initialised and before any instance fields use them.
     */
    private static final String[] strings;
    static{
        String[] encoded={"","","","","","","","","","","","","","","",""};
        strings=new String[encoded.length];
        for(int j=0;j<encoded.length;j++){
            char[] ca=encoded[j].toCharArray();
            // cyclic XOR key over the character position
            for(int i1=0;i1<ca.length;i1++){
                int count;
                // The XOR key repeats every five characters, so character 6 uses the same key as
                // character 1.
                switch(i1%5){
                    case(0):count=95; break;
                    case(1):count=84; break;
                    case(2):count=77; break;
                    case(3):count=24; break;
                    default:count=5;
                    }
                // XOR is its own inverse, so this turns the stored characters back into readable
                // text.
                ca[i1]^=count;
                }     
            strings[j]=new String(ca).intern();
            }        
        }                        
    }
