/*
 * Modal dialog for editing the parameter kind and value held in AppContext2. showDialog resets
 * accepted, preloads the current value and kind, and shows the dialog. OK converts the radio index
 * back to a kind, stores it, stores the clamped text-field value, sets accepted and disposes;
 * Cancel only disposes. Callers read accepted after the modal dialog closes to learn whether new
 * values were stored.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ParameterInputDialog extends JDialog implements ActionListener, Refreshable {

	protected AppContext2 model;
	protected RadioPanel modeSelector;
	protected JTextField valueField = new JTextField(strings[1]);
	protected JButton okButton = new JButton(strings[6]);
	protected JButton cancelButton = new JButton(strings[2]);
	/**
	 * True only after OK has stored both values; cancelling or closing the window leaves it false.
	 */
	public boolean accepted = false;
	
	public ParameterInputDialog()
	{
		try
		{
			model =  AppContext2.getInstance();
			getContentPane().setLayout(new BorderLayout());
			PanelBuilder pb = new PanelBuilder(Orientation.Vertical, 3, null);  
			// Offers the descriptions of the first three ChoiceKind values as the radio choices,
			// in that order.
			modeSelector = new RadioPanel(Orientation.Vertical, strings[4], ChoiceKind.values()[0].Description, ChoiceKind.values()[1].Description,ChoiceKind.values()[2].Description);
			pb.addComponent(modeSelector, 0);
			pb.addPair(new JLabel(strings[3]), 0, valueField, 11);
			PanelBuilder btnPanel = new PanelBuilder(Orientation.Horizontal, 3, null);
			btnPanel.addComponent(okButton, 0);
			btnPanel.addComponent(cancelButton, 0);
			btnPanel.addGap(10);
			okButton.addActionListener(this);
			cancelButton.addActionListener(this);
			getContentPane().add(pb, BorderLayout.CENTER);
			getContentPane().add(btnPanel, BorderLayout.SOUTH);
			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			// Closing the window only hides it, whereas OK and Cancel dispose it.
			setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			pack();
			setTitle(strings[5]);
			setLocationRelativeTo(null);
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	public void showDialog()
	{
		try
		{
			accepted = false;
			try
			{
				double dval = this.model.getParameterValue();
				this.valueField.setText(Double.toString(dval));
			}
			catch(Exception ex) { }
			try
			{
				int selectedIndex = Converter.toIndex(this.model.getParameterKind());
				this.modeSelector.selectIndex(selectedIndex);
			}
			catch(Exception ex) { }
			setVisible(true);
			requestFocus();
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}

	/**
	 * No reaction to selection changes; the radio choice is read only when OK is pressed.
	 */
	@Override
	public void onSelectionChanged(Object source, Object value) 
	{
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{		
		try
		{
			if (e.getSource() == okButton) 
			{								
				ChoiceKind selectedKind = Converter.toKind(this.modeSelector.getSelectedIndex());
				// The kind is stored before the value, so if clamping throws, the new kind is kept
				// while accepted stays false.
				this.model.setParameterKind(selectedKind);
				double value = SwingHelper.clampFieldDouble(this.valueField, 5000.0, 100.0, 12000.0);
				this.model.setParameterValue(value);
				accepted = true;
				dispose();
			}
			if(e.getSource() == this.cancelButton)
			{
				dispose();
			}
		}
		catch (Exception ex) 
		{
			ErrorLogger.log(ex); 
		}
	}

	/**
	 * Button, field and title texts, built once when the class loads.
	 */
	private static final String[] strings;
	static 
	{
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] temp = new String[8];
		for (int i = 0; i < temp.length; i++)
		{
			// XOR each character with a repeating five-character key
			char[] c = encoded[i].toCharArray();
			for (int k = 0; k < c.length; k++)
			{
				int n;
				switch(k % 5)
				{
				case 0:
					n = 42;
					break;
				case 1:
					n = 2;
					break;
				case 2:
					n = 121;
					break;
				case 3:
					n = 46;
					break;
				default:
					n = 96;
					break;
				}
				c[k] = (char)(c[k]^n);
			}
			temp[i] = new String(c).intern();
		}
		strings = temp;
	}
}
