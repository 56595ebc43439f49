/*
 * Lets the user pick one of three ways to fill shotOutput: a default selection, a name and value
 * from the shotChooser value panel (receiver radio), or an integer range typed into rangeField.
 * Radio clicks, Enter in the range field and chooser selection changes all run updateOutput, which
 * points shotOutput at the current data set and applies the chosen branch, and then notify
 * listeners. setSelectedItem supplies that data set, whose metadata also feeds the chooser. The
 * form registrations let applyConfig and clearForm load or reset the widgets together.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShotModePanel extends PanelBuilder implements ActionListener, Refreshable
{
   protected Form form = new Form();
   /**
    * setShotMode passes this on to shotChooser, which switches to the texts registered for that
    * mode with putModeTexts.
    */
   protected AcquisitionMode shotMode = AcquisitionMode.Shot;
   protected String primaryText;
   protected String secondaryText;
   
   protected Metadata valueModel = new Metadata();
   protected DataSet selectedItem = null;
   /**
    * updateOutput rebuilds this on each radio, range field or chooser change, and callers read it
    * through getOutput.
    */
   protected ChannelGroup shotOutput = new ChannelGroup();
   protected boolean active = true;
   /**
    * Fired with this panel as source after each user change, once shotOutput is up to date.
    */
   protected EventDispatcher listeners = new EventDispatcher();

   protected JRadioButton defaultRadio = new JRadioButton(strings[4]);
   protected JRadioButton receiverRadio = new JRadioButton(strings[2]);
   protected JRadioButton rangeRadio = new JRadioButton(strings[7]);
   protected ButtonGroup radioGroup = new ButtonGroup();
   
   protected ValuePanel shotChooser;
   protected JTextField rangeField = new JTextField(strings[12]);

   /**
    * Raised around the quiet selection methods; actionPerformed does not read it, and setSelected
    * fires no ActionEvent to begin with.
    */
   protected boolean updating = false;
   
   // definitions --------------------------------------------
   
   private static final String[] strings;
   
   // decodes the XOR-masked string literals
   static
   {
      String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
                  mask = 72;
                  break;
               case 1:
                  mask = 123;
                  break;
               case 2:
                  mask = 64;
                  break;
               case 3:
                  mask = 119;
                  break;
               default:
                  mask = 115;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
         }
         strings[index] = new String(chars).intern();
      }
   }
   
   public ChannelGroup getOutput()
   {
      return shotOutput;
   }
   
   public EventDispatcher getListeners()
   {
      return listeners;
   }
   
   public ShotModePanel()
   {
      super(Orientation.Vertical, 4, null);
      
      try
      {         
         defaultRadio.addActionListener(this);
         receiverRadio.addActionListener(this);
         rangeRadio.addActionListener(this);
         // Registering the text field means pressing Enter in it recomputes the range output.
         rangeField.addActionListener(this);
         
         shotChooser = new ValuePanel(0, strings[11]);
         // Selection changes in the chooser come back through onSelectionChanged.
         shotChooser.getNotifier().addListener(this);
         shotChooser.putModeTexts(AcquisitionMode.Shot, strings[10], strings[9]);
         shotChooser.putModeTexts(AcquisitionMode.Receiver, strings[6], strings[9]);
         shotChooser.putModeTexts(AcquisitionMode.Bin, strings[10], strings[9]);
         
         // CONTENT
         radioGroup.add(defaultRadio);
         radioGroup.add(receiverRadio);
         radioGroup.add(rangeRadio);

         addComponent(defaultRadio, 0);
         addGap(12);
         addComponent(receiverRadio, 0);
         addComponent(shotChooser, 0);
         addGap(12);
         addComponent(rangeRadio, 0);
         addGrid(3, 0).addRow(0, new JLabel(strings[5]), rangeField);
         addGap(12);
         addGap(10);
   
         // ENABLED STATES
         receiverRadio.setSelected(true);
         // These initial enabled states match what actionPerformed sets when the receiver radio is
         // chosen.
         shotChooser.setEnabled(true);
         rangeField.setEnabled(false);
                  
         // FONT SIZE
         FontUtil.setFontRecursive(this, -2, null, true);
         
         // The form ties each key to its widgets so applyConfig can load them and clearForm can
         // reset them; the three radios share one key.
         form.register(strings[8], rangeField, strings[12]);
         form.register(strings[1], 1);
         form.register(strings[1], defaultRadio);
         form.register(strings[1], receiverRadio);
         form.register(strings[1], rangeRadio);
         form.register(strings[3], shotChooser, strings[10], strings[9]);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void selectDefault()
   {
      try
      {
         // A programmatic selection like this does not recompute shotOutput, change enabled states
         // or fire listeners.
         defaultRadio.setSelected(true);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public boolean isDefaultSelected()
   {
      return defaultRadio.isSelected();
   }
   
   // shot value source
   public void setSelectedItem (DataSet dataSet)
   {
      try
      {
         // A null data set is ignored, keeping the previous item and output.
         if (dataSet == null)
            return;
         this.selectedItem = dataSet;
         Metadata profile = selectedItem.getMetadata();
         // The chooser takes its profile from the new data set's metadata before the output is
         // recomputed, so the receiver branch reads values for that set.
         shotChooser.setProfile(profile);
         updateOutput();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void applyConfig(SettingsNode column)
   {
      try
      {
         // Values come from the child of the given node named strings[0], not from the node
         // itself.
         form.load(column.getChild(strings[0]));
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void clearForm()
   {
      try
      {
         form.reset();
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void setShotMode(AcquisitionMode mode)
   {
      try
      {
         this.shotMode = mode;
         shotChooser.setMode(mode);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   public void updateOutput()
   {
      try
      {
         // The data set is attached before the mode branch so each branch works on the current
         // item; until setSelectedItem runs it is still null.
         shotOutput.setDataSet(selectedItem);
   
         // The radios share radioGroup, so at most one is selected; the final else covers the
         // receiver radio.
         if (defaultRadio.isSelected())
         {
            shotOutput.selectDefault();
         }
         else if (rangeRadio.isSelected())
         {
            int value = SwingHelper.clampFieldInt(rangeField, 100, 10, 1000);
            shotOutput.setRange(value);
         }
         else
         {
            String name = shotChooser.getSelectedName();
            String value = shotChooser.getValue();
            shotOutput.setTexts(name, value);
         }
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
   
   // soft select default
   public void selectDefaultQuietly()
   {
      try
      {
         updating = true;
         // JRadioButton.setSelected fires no ActionEvent, so this updates neither the enabled
         // states nor shotOutput, and listeners are not notified.
         defaultRadio.setSelected(true);
         updating = false;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
      // Resetting again outside the try keeps the flag false even when setSelected throws.
      updating = false;
   }
   
   // soft select receiver
   public void selectReceiverQuietly()
   {
      try
      {
         updating = true;
         receiverRadio.setSelected(true);
         updating = false;
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
      updating = false;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      try
      {
         // Only the control for the chosen mode stays editable: the chooser for receiver, the text
         // field for range.
         shotChooser.setEnabled(receiverRadio.isSelected());
         rangeField.setEnabled(rangeRadio.isSelected());
         
         updateOutput();
         listeners.fire(this, null);
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void onSelectionChanged(Object source, Object value)
   {
      try
      {
         // Events from any source other than shotChooser are ignored.
         if (source == shotChooser)
         {
            updateOutput();
            listeners.fire(this, null);
         }
      }
      catch (Exception e)
      {
         ErrorLogger.log(e);
      }
   }
}
//end of class
