/*
 * Lays out three checkboxes vertically and exposes each one's selection through a getter; their
 * enabled state follows the active flag of the application settings. The constructor runs
 * updateEnabledState once, and it must be called again to reflect later changes to the settings or
 * to RunState.mode.
 */
import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class CheckBoxPanel extends PanelBuilder
{
   protected JLabel statusLabel = new JLabel(strings[6]);
   protected JCheckBox checkOne = new JCheckBox(strings[5]);
   protected JCheckBox checkTwo = new JCheckBox(strings[4]);
   protected JCheckBox checkThree = new JCheckBox(strings[3]);
   
   // definitions -------------------------------------------------------------------
   
   private static final String[] strings;
   
   // decodes the XOR-masked string literals
   static
   {
      String[] encoded = new String[] { "", "", "", "", "", "", "" };
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         char[] chars = encoded[index].toCharArray();
         for (int pos = 0; pos < chars.length; pos++)
         {
            int mask;
            switch (pos % 5)
            {
               case 0:
                  mask = 45;
                  break;
               case 1:
                  mask = 94;
                  break;
               case 2:
                  mask = 65;
                  break;
               case 3:
                  mask = 65;
                  break;
               default:
                  mask = 87;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         strings[index] = new String(chars).intern();
      }
   }
   
   public CheckBoxPanel()
   {
      super(Orientation.Vertical, 0, strings[2]);
      try
      {
         addComponent(checkOne, 0);
         addComponent(checkTwo, 0);
         addComponent(checkThree, 0);
         
         updateEnabledState();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public boolean isThirdSelected()
   {
      return checkThree.isSelected();
   }

   public boolean isSecondSelected()
   {
      return checkTwo.isSelected();
   }

   public boolean isFirstSelected()
   {
      return checkOne.isSelected();
   }
   
   public void updateEnabledState()
   {
      try
      {
         // Reads the active flag fresh on each call, so the panel never caches it.
         boolean enabled = AppContext.getInstance().getSettings().isActive();
         
         checkOne.setEnabled(enabled);
         checkTwo.setEnabled(enabled);
         checkThree.setEnabled(enabled);
         
         // The label keeps strings[0] only when the settings are active and RunState.mode is 0. In
         // every other case, including active with a non-zero mode, it ends on strings[1].
         if (enabled)
         {
            statusLabel.setText(strings[0]);
            if (RunState.mode == 0)
               return;
         }
         statusLabel.setText(strings[1]);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
}
//end of class
