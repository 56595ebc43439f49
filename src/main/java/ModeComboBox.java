/*
 * Combo box offering every MarkerShape and converting between list position and enum value. The
 * constructor adds the values in declaration order, so index i always means
 * MarkerShape.values()[i].
 */
import javax.swing.JComboBox;

//------------------------------------------------------------------------------
public class ModeComboBox extends JComboBox<String>
	{

		//===========================================================================
		public ModeComboBox()
			{
			try
				{
				for(MarkerShape mode : MarkerShape.values())
					addItem(mode.toString());
				setSelectedIndex(0);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}
		//===========================================================================
		public void setMode(MarkerShape mode)
			{
			try
				{
				// If mode is null or absent from the list, the selection is left unchanged.
				for(int i = 0; i < MarkerShape.values().length; ++i)
					if(MarkerShape.values()[i] == mode)
						setSelectedIndex(i);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			}
		//===========================================================================
		public MarkerShape getMode()
			{
			try
				{
				// With no selection the index is -1, the array access throws, and the method logs
				// it and returns MarkerShape.X.
				return(MarkerShape.values()[getSelectedIndex()]);
				}
			catch(Exception e)
				{
				ErrorLogger.log(e);
				}
			return(MarkerShape.X);
			}
	}
//------------------------------------------------------------------------------
/* EOF */
