/*
 * Provides a settings panel that marks data rows visible or hidden by testing one column's value
 * against a Rotation configured from azimuth and elevation controls, each a text field paired with
 * a slider, plus a dial that draws the current angles. Moving a slider copies its value into the
 * field and fires the panel's notifier. An action in a field adjusts the value and moves its
 * slider, and the updating flag stops that move from echoing back through stateChanged.
 * applyRotation reads the fields, configures the Rotation, updates the dial and sets each row's
 * visibility. Angles are stored as degree text in the fields and returned from the getters in
 * radians.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RotationPanel extends PanelBuilder
	implements ComponentListener, ActionListener, ChangeListener, Refreshable
{
	protected EventDispatcher notifier = new EventDispatcher();

	public EventDispatcher getNotifier()
	{
		return notifier;
	}

	protected JCheckBox enableBox =
		new JCheckBox(strings[0]);

	protected JCheckBox reverseBox =
		new JCheckBox(strings[3]);

	protected JSlider azimuthSlider = new JSlider();
	protected JSlider elevationSlider = new JSlider();

	protected JTextField azimuthField = new JTextField("");
	protected JTextField elevationField = new JTextField(strings[2]);

	/**
	 * The dial is constructed with this panel, and applyRotation gives it its angles in degrees.
	 */
	protected GaugePanel dial = new GaugePanel(this);

	protected PanelBuilder azimuthPanel;
	protected PanelBuilder elevationPanel;

	protected Rotation rotation = new Rotation();

	/**
	 * True only while code moves a slider in setAzimuth, setElevation or actionPerformed, so that
	 * stateChanged neither rewrites the field nor fires the notifier.
	 */
	protected boolean updating = false;

	public RotationPanel()
	{
		// Built during class initialization, so strings can be indexed here and in the field
		// initializers above.
		super(Orientation.Vertical, 3, strings[5]);

		try
		{
			PanelBuilder stackPanel3 = this.addPanel(3, null, 0);

			stackPanel3.addComponent(enableBox, 1);
			stackPanel3.addComponent(reverseBox, 1);

			PanelBuilder stackPanel5 = this.addPanel(3, null, 10);
			azimuthPanel = stackPanel5.addPanel(0, "", 5);

			azimuthPanel.addComponent(new JLabel(strings[4]), 0);
			azimuthPanel.addComponent(azimuthField, 0);
			azimuthPanel.addComponent(azimuthSlider, 0);
			azimuthPanel.addGap(10);

			elevationPanel = stackPanel5.addPanel(0, "", 5);

			elevationPanel.addComponent(new JLabel(strings[1]), 0);
			elevationPanel.addComponent(elevationField, 0);
			elevationPanel.addComponent(elevationSlider, 0);
			elevationPanel.addGap(10);

			// The dial is held square at 70 pixels, with a fresh JLabel's background so it matches
			// the labels around it.
			int size = 70;
			JLabel label = new JLabel("");
			dial.backgroundColor = label.getBackground();
			stackPanel5.addComponent(dial, 5);
			dial.setMinimumSize(new Dimension(size, size));
			dial.setPreferredSize(new Dimension(size, size));

			// The azimuth slider covers whole degrees 0 to 359 and the elevation slider 0 to 180,
			// starting at 45; both are set before the change listeners are attached, so setup
			// fires no events.
			azimuthSlider.setMinimum( 0);
			azimuthSlider.setMaximum(359);
			azimuthSlider.setValue(0);

			elevationSlider.setMinimum( 0);
			elevationSlider.setMaximum(180);
			elevationSlider.setValue(45);

			azimuthSlider.addChangeListener(this);
			elevationSlider.addChangeListener(this);

			enableBox.addActionListener(this);
			reverseBox.addActionListener(this);

			azimuthField.addActionListener(this);
			elevationField.addActionListener(this);

			// The enable box starts unchecked, so both fields and sliders start disabled;
			// actionPerformed applies this enablement again after every action.
			enableBox.setSelected(false);

			azimuthField.setEnabled(enableBox.isSelected());
			azimuthSlider.setEnabled(enableBox.isSelected());
			elevationField.setEnabled(enableBox.isSelected());
			elevationSlider.setEnabled(enableBox.isSelected());

			addComponentListener(this);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void applyRotation(DataSet dataSet, boolean keepGroups)
	{
		try
		{
			if(dataSet == null)
			{
				return;
			}

			// Every row is made visible first, so a disabled filter or an early return leaves no
			// row hidden from an earlier call.
			for(int i = 0; i < dataSet.getRowCount(); i++)
            {
                dataSet.getRow(i).visible = true;
            }

			if(!enableBox.isSelected())
			{
				return;
			}

			// Field degrees become radians, e.g. 90 in the azimuth field gives theta = pi/2, and
			// the dial below converts that back to 90 degrees.
			double theta = Math.PI * SwingHelper.clampFieldDouble(azimuthField, 0.0, -720.0, 720.0) / 180.0;
			double phi = Math.PI * SwingHelper.clampFieldDouble(elevationField, 45.0, 0.0, 180.0) / 180.0;

			rotation.configure(theta, phi, reverseBox.isSelected());

			dial.sweepAngle = 180.0 * phi / Math.PI;
			dial.startAngle = 180.0 * theta / Math.PI;
			dial.dualArc = reverseBox.isSelected();
			dial.repaint();

			Metadata schema = dataSet.getSchema();

			// Without the expected column the filter is skipped and all rows stay visible,
			// although the dial has already been updated.
			if(!schema.hasColumn(strings[6], strings[7]))
			{
				return;
			}

			int columnIndex =
				dataSet.getSchema().indexOf(strings[6], strings[7]);

			for(int i = 0; i < dataSet.getRowCount(); i++)
			{
				DataRow item = dataSet.getRow(i);
				double azimuth = item.getValues().getDouble(columnIndex);
				item.visible = rotation.contains(azimuth);

				// With keepGroups a row's group can only lose its shown flag here and never regain
				// it, so any hidden row clears the flag of its group.
				if(keepGroups)
				{
					item.group.shown =
						item.group.shown && item.visible;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
	}

	public void componentShown(ComponentEvent e)
	{
	}

	public void stateChanged(ChangeEvent event)
	{
		try
		{
			// Slider moves made in code return here, keeping the field text the caller set and
			// sending no extra notification.
			if(updating)
			{
				return;
			}

			if(event.getSource() ==
				azimuthSlider)
			{
				azimuthField.setText(
					Integer.toString(
					azimuthSlider.getValue()));
			}

			if(event.getSource() ==
				elevationSlider)
			{
				elevationField.setText(
					Integer.toString(
					elevationSlider.getValue()));
			}

			notifier.fire(this, null);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void setEnableChecked(boolean value)
	{
		enableBox.setSelected(value);
	}

	public boolean isEnableChecked()
	{
		return enableBox.isSelected();
	}

	public double getAzimuth()
	{
		// Reads the field with default 0 and bounds -360 and 360, then converts the degrees to
		// radians.
		double degrees = SwingHelper.clampFieldDouble(azimuthField, 0, -360, 360);
		return Math.PI * degrees / 180.0;
	}

	public void setAzimuth(double angle)
	{
		try
		{
			// Radians become whole degrees truncated toward zero: 1.0 rad gives 57.29, which
			// becomes 57.
			int degrees = (int)(180.0 * angle / Math.PI);
			azimuthField.setText(Integer.toString(degrees));

			updating = true;
			azimuthSlider.setValue(degrees);
			updating = false;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public double getElevation()
	{
		// Reads the field with default 45 and bounds 0 and 180, then converts the degrees to
		// radians.
		double degrees =
			SwingHelper.clampFieldDouble(elevationField, 45, 0, 180);
		return Math.PI * degrees / 180.0;
	}

	public void setElevation(double angle)
	{
		try
		{
			int degrees =
				(int)(180.0 * angle / Math.PI);

			elevationField.setText(Integer.toString(degrees));

			updating = true;
			elevationSlider.setValue(degrees);
			updating = false;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// An action in the elevation field moves its slider to the value limited to 0..180 and
			// truncated to an int.
			if(elevationField == event.getSource())
			{
				double degrees = SwingHelper.clampFieldDouble(
					elevationField, 45.0, 0.0, 180.0);
                degrees = Math.max(degrees, 0);
                degrees = Math.min(degrees, 180);
				int value = (int) degrees;

                updating = true;
                elevationSlider.setValue(value);
                updating = false;
			}

			if(azimuthField == event.getSource())
			{
				int degrees = (int)SwingHelper.clampFieldDouble(
					azimuthField, 0.0, -720.0, 720.0);

				// Azimuth is wrapped into 0..359 for the slider and written back to the field: -30
				// becomes 330 and 720 becomes 0.
				while(degrees < 0)
				{
					degrees += 360.0;
				}

				while(degrees >= 360.0)
				{
					degrees -= 360.0;
				}

                azimuthField.setText(Integer.toString(degrees));

                updating = true;
                azimuthSlider.setValue(degrees);
                updating = false;
			}

			// Enablement follows the enable box after every action, including the box's own click.
			azimuthField.setEnabled(enableBox.isSelected());
			azimuthSlider.setEnabled(enableBox.isSelected());
			elevationField.setEnabled(enableBox.isSelected());
			elevationSlider.setEnabled(enableBox.isSelected());

			notifier.fire(this, null);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	public void onSelectionChanged(Object sender, Object e)
	{
		try
		{
			// Any selection change reported to this panel is passed on to its listeners.
			notifier.fire(this, null);
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	// each character is XOR-ed with a key value chosen by its position modulo 5
	private static String[] decode(String[] encoded)
	{
		String[] decoded = new String[encoded.length];

		for(int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();

			for(int j = 0; j < chars.length; j++)
			{
				int keyValue;

				switch(j % 5)
				{
					case 0:
						keyValue = 93;
						break;
					case 1:
						keyValue = 106;
						break;
					case 2:
						keyValue = 36;
						break;
					case 3:
						keyValue = 90;
						break;
					default:
						keyValue = 22;
						break;
				}

				chars[j] = (char)(chars[j] ^ keyValue);
			}

			decoded[i] = new String(chars).intern();
		}

		return decoded;
	}

	/**
	 * Built during class initialization, before any instance field initializer indexes it.
	 */
	private static final String[] strings =
		decode(new String[]
		{
			"",
			"",
			"",
			"",
			"",
			"",
			"",
			""
		});
}
