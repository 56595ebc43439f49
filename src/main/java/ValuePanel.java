/*
 * A two-row grid that lets the user pick a name and then one of that name's values from a Metadata
 * profile, remembering the last pair chosen for each AcquisitionMode. Choosing a name reloads the
 * value list. Any selection change the user makes is forwarded to listeners on the
 * EventDispatcher. The updating flag is set while the code fills or selects the boxes itself, so
 * those changes are not taken as user input.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JLabel;

public class ValuePanel extends GridPanel implements ActionListener,Refreshable{
    protected AcquisitionMode mode=AcquisitionMode.Shot;
    protected Metadata profile=new Metadata();
    /**
     * Starts true, so selection events are ignored until setProfile or setMode finishes a fill and
     * clears the flag.
     */
    protected boolean updating=true;
    protected EventDispatcher notifier=new EventDispatcher();      
    protected SelectorBox nameField=new SelectorBox(strings[0]);
    protected SelectorBox valueField=new SelectorBox(strings[3]);
    /**
     * Both maps are keyed by the mode's Description string, not by the mode itself.
     */
    protected HashMap<String,String> nameByMode=new HashMap<>();
    protected HashMap<String,String> valueByMode=new HashMap<>();
    
    public EventDispatcher getNotifier(){return notifier;}
    
    public ValuePanel(int columns,String title){
        super(columns,title);
        boolean b=verbose;
        
        try{
          
            addRow(0,new JLabel(strings[5]),nameField); 
            addRow(1,new JLabel(strings[4]),valueField);
           
            nameField.getNotifier().addListener(this);
            valueField.getNotifier().addListener(this);
            
            // Seeds default texts for each mode; when verbose is set, the loop stops after the
            // first mode.
            for(AcquisitionMode m:AcquisitionMode.values()){
                nameByMode.put(m.Description,strings[2]);
                valueByMode.put(m.Description,strings[1]);
                if(b)break;
                }
                              
            }
        catch(Exception e){ErrorLogger.log(e);}        
        }    
    
    public void setNameAndValue(String nm, String va){
        try{
            nameField.select(nm); 
            valueField.select(va);
            }
        catch(Exception e){ErrorLogger.log(e);}            
        }    
    
    /**
     * Besides returning the selection, records a non-empty one as the remembered value for the
     * current mode; empty selections leave the memory unchanged.
     */
    public String getValue(){
        try{
            String s=valueField.getSelectedName();
            if(!s.isEmpty()){
                valueByMode.put(mode.Description,s);
                }
            return s;   
            }
        catch(Exception e){ErrorLogger.log(e);}
        // Fallback on error is the same text the value box was created with.
        return strings[3];
        } 
           
    public String getSelectedName(){
        try{
            String s=nameField.getSelectedName();
            if(!s.isEmpty()){
                nameByMode.put(mode.Description,s);
                }
            return s;
            }
        catch(Exception e){ErrorLogger.log(e);}
        return strings[0];        
        }      
         
    public void setProfile(Metadata newProfile){
        try{
            if(newProfile==null)return;
            // The profile is copied only when it differs, so repeated calls with an equal profile
            // keep the current instance.
            if(!newProfile.sameAs(profile))profile=newProfile.copy();
                       
            updating=true;
            
            nameField.setItems(profile.getNames());
            String key=nameField.getSelectedName();
            // The value list is built for whichever name the name box holds after being refilled.
            valueField.setItems(profile.getValues(key));  
            
            updating=false;    
            }
        catch(Exception e){ErrorLogger.log(e);}
        }       
        
    public void putModeTexts(AcquisitionMode mode,String name,String value){
        try{
            
            // Null and empty texts both fall back to the same defaults used in the constructor.
            if(name==null)name=strings[2];
            if(name.isEmpty())name=strings[2];
            if(value==null)value=strings[1];
            if(value.isEmpty())value=strings[1];
            
            nameByMode.put(mode.Description,name);
            valueByMode.put(mode.Description,value);
            }
        catch(Exception e){ErrorLogger.log(e);}
        }          
    
    public void setMode(AcquisitionMode mode){
        try{           
            this.mode=mode;
            updating=true;
            
            // Values are loaded for the mode's remembered name, not the current selection, and
            // before the names, so the two lists match once the remembered name is selected below.
            valueField.setItems(profile.getValues(nameByMode.get(this.mode.Description)));
            nameField.setItems(profile.getNames());
            
            valueField.select(valueByMode.get(this.mode.Description));
            nameField.select(nameByMode.get(this.mode.Description));
                        
            updating=false;            
            }
        catch(Exception e){ErrorLogger.log(e);}
        } 
              
    public void actionPerformed(ActionEvent e){
        try{            
                       
            }
        catch(Exception b){ErrorLogger.log(b);} 
        }
        
    public void onSelectionChanged(Object source, Object parameter) {
        try{
            // Changes caused by this class's own filling are dropped here and never reach
            // listeners.
            if(updating)return;                        
            
            if(source == nameField) { 
                updating=true;
                
                String key=nameField.getSelectedName();
                // A new name replaces the value list, then the value remembered for the current
                // mode is selected again.
                valueField.setItems(profile.getValues(key));
                valueField.select(valueByMode.get(mode.Description));
                
                updating=false;
                }            
            // Fired for changes in either box, always with this panel as source and a null
            // parameter.
            notifier.fire(this, null);
            }
        catch(Exception e){ErrorLogger.log(e);}
        }
            
 
    /**
     * Checked once in each constructor; when set, only the first mode gets default texts.
     */
    public static boolean verbose;
    private final static String[] strings;
    static{
        String[] encoded={"","","","","",""};
        strings=new String[encoded.length];
        for(int j=0;j<encoded.length;j++){
            char[] ca=encoded[j].toCharArray();
            // cyclic XOR key over the character position
            for(int i1=0;i1<ca.length;i1++){
                int count;
                // The key repeats every five characters by position.
                switch(i1%5){
                    case(0):count=126; break;
                    case(1):count=66; break;
                    case(2):count=113; break;
                    case(3):count=85; break;
                    default:count=63;
                    }
                ca[i1]^=count;
                }     
            strings[j]=new String(ca).intern();
            }        
        }                    

}
