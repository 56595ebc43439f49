/*
 * A check box menu item captioned with an internal frame's title, holding that frame and its
 * owning menu; building one flips AppContext2.toggled whenever DesktopFrame.flag is nonzero.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;

//
// CHECK BOX MENU ITEM FOR AN INTERNAL FRAME
//
class WindowMenuItem extends JCheckBoxMenuItem 
{
  private JInternalFrame frame;
  final WindowMenu owner;
  
  public WindowMenuItem(WindowMenu menu, JInternalFrame frame) 
  { super(frame.getTitle());
    owner=menu;
    this.frame=frame;
 
   if (DesktopFrame.flag!=0)
       AppContext2.toggled=!AppContext2.toggled;
  }
  
  public JInternalFrame getFrame() { return frame; }
}
