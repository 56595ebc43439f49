/*
 * Lays out a color-scale chart above a row that holds a clear button, a checkbox and lower and
 * upper number fields, and keeps these in step with the chart's ColorScale. When the chart reports
 * a change through rangeChanged, the two fields are refilled. A committed change is passed on to
 * an optional callback, which is held only through a weak reference. Editing a field clamps both
 * bounds, writes them into the scale as a user range, repaints and notifies; the checkbox turns
 * the user range and the fields on or off, and the clear button resets the range. Each handler
 * logs its exceptions instead of letting them escape.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class ChartRangeControl extends PanelBuilder implements ColorScaleListener, ActionListener
{
	/**
	 * Held weakly so this control does not keep the callback alive; it stays null when the
	 * constructor is given no sender.
	 */
	protected WeakReference<Callback> listener;
	protected ColorScaleView chart;
	protected JButton clearButton;
	protected JTextField upperField = new JTextField(" ");
	protected JTextField lowerField = new JTextField(" ");
	/**
	 * Its label comes from checkLabel, which the static block sets once when the class loads,
	 * before any instance initializer reads it.
	 */
	protected JCheckBox enableCheck = new JCheckBox(checkLabel);
	
	private static final String checkLabel;
	
	public ChartRangeControl(Callback sender)
	{
		super(Orientation.Vertical, 0, null);
		try
		{
			if (sender != null)
			{
				listener = new WeakReference<>(sender);
			}

			chart = new ColorScaleView(this);
			addComponent(chart, 10);

			PanelBuilder row = addPanel(Orientation.Horizontal, 0, null, 0);

			clearButton = ButtonFactory.createButton(row, ButtonType.ClearDead, this);
			row.addComponent(clearButton, 0);
			row.addComponent(enableCheck, 0);

			row.addComponent(lowerField, 10);
			row.addComponent(upperField, 10);
			// Both fields start greyed out and become editable only while the checkbox is ticked.
			enableCheck.setSelected(false);
			lowerField.setEnabled(false);
			upperField.setEnabled(false);

			// Pressing Enter in either field and toggling the checkbox all arrive in
			// actionPerformed, which tells them apart by event source.
			lowerField.addActionListener(this);
			upperField.addActionListener(this);
			enableCheck.addActionListener(this);

			FontUtil.setFontRecursive(this, -2, null, true);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void rangeChanged(Object newRangeObj)
	{
		try
		{
			double min = this.getRange().getMinimum();
			double max = this.getRange().getMaximum();
			// The span is passed as the second argument to each format call; for a range of 0 to
			// 50, both calls get 50.
			this.lowerField.setText(TextUtils.format(min, max - min));
			this.upperField.setText(TextUtils.format(max, max - min));
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	@Override
	public void rangeCommitted(Object newRangeObj)
	{
		try
		{
			this.notifyListener();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public void repaintChart()
	{
		this.chart.repaint();
	}

	public void setTitle(String title)
	{
		try
		{
			this.chart.setTitle(title);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	protected void notifyListener()
	{
		try
		{
			if (this.listener != null)
			{
				// The weak reference may have been cleared once the callback was collected; in
				// that case nothing is called.
				Callback callback = this.listener.get();

				try
				{
					if (callback != null)
					{
						callback.handle(this);
					}
				}
				catch (Exception e)
				{
					throw e;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	public ColorScale getRange()
	{
		return this.chart.getScale();
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			if (event.getSource() == this.enableCheck)
			{
				boolean enabled = this.enableCheck.isSelected();

				try
				{
					this.lowerField.setEnabled(enabled);
					this.upperField.setEnabled(enabled);
					this.chart.getScale().setUserRangeEnabled(enabled);
					// Only turning the range off repaints and notifies at once; turning it on
					// waits until a bound is entered in a field.
					if (!enabled)
					{
						this.chart.repaint();
						this.notifyListener();
					}
				}
				catch (Exception e)
				{
					throw e;
				}

				return;
			}

			if (event.getSource() == this.lowerField)
			{
				// Lower field edited: lower is held within plus or minus 1e20, then upper is kept
				// at least 0.01 above it, so a lower of 5 pushes an upper below 5.01 up to 5.01.
				double lower = SwingHelper.clampFieldDouble(this.lowerField, this.getRange().getMinimum(), -1.0E20D, 1.0E20D);
				double upper = SwingHelper.clampFieldDouble(this.upperField, this.getRange().getMaximum(), lower + 0.01D, 1.0E20D);
				// The user range is switched off around setRange and back on afterwards, so it
				// always ends enabled.
				this.getRange().setUserRangeEnabled(false);
				this.getRange().setRange(lower, upper);
				this.getRange().setUserRangeEnabled(true);
				this.chart.repaint();
				this.notifyListener();
				return;
			}

			// Any other source does nothing unless it is the clear button, which resets the
			// scale's range, repaints and notifies.
			if (event.getSource() != this.lowerField && event.getSource() != this.upperField)
			{
				if (event.getSource() == this.clearButton)
				{
					this.getRange().resetRange();
					this.chart.repaint();
					this.notifyListener();
				}

				return;
			}

			// Upper field edited: upper is clamped first and lower is capped at upper minus 0.01,
			// so an upper of 10 allows a lower of at most 9.99.
			double upper = SwingHelper.clampFieldDouble(this.upperField, this.getRange().getMaximum(), -1.0E20D, 1.0E20D);
			double lower = SwingHelper.clampFieldDouble(this.lowerField, this.getRange().getMinimum(), -1.0E20D, upper - 0.01D);
			this.getRange().setUserRangeEnabled(false);
			this.getRange().setRange(lower, upper);
			this.getRange().setUserRangeEnabled(true);
			this.chart.repaint();
			this.notifyListener();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

	}

	/**
	 * Builds checkLabel once at class load by XORing each character with a key chosen by its
	 * position modulo 5.
	 */
	static
	{
		char[] chars = "".toCharArray();

		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 71;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 25;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}

		checkLabel = new String(chars).intern();
	}
}
