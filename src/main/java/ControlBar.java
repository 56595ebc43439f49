/*
 * Wraps a 1..100 slider starting at 10 and a label echoing its value; listeners added through
 * addListener get the value once each drag ends.
 */
import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

// A bar with the display scale of the traces; each change of the scale goes to the bar's listeners.
public class ControlBar extends JPanel
{
	public static int mode = 0;

	protected JSlider scaleSlider = new JSlider(1, 100, 10);
	protected JLabel valueLabel = new JLabel("10");
	protected ArrayList<ControlListener> listeners = new ArrayList<ControlListener>();

	public ControlBar()
	{
		super(new BorderLayout(4, 0));
		add(scaleSlider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		scaleSlider.addChangeListener(e -> {
			valueLabel.setText(String.valueOf(scaleSlider.getValue()));
			// The label follows every move, but listeners hear only the settled value, with a null
			// notice, the bar as source and the scale as data, on a copy of the list.
			if (!scaleSlider.getValueIsAdjusting())
				for (ControlListener l : new ArrayList<ControlListener>(listeners))
				{
					try
					{
						l.onEvent(null, this, scaleSlider.getValue());
					}
					catch (Exception ex)
					{
						// A failing listener is logged and the rest are still called.
						ErrorLogger.log(ex);
					}
				}
		});
	}

	// the bar is its own model: it keeps the scale and its listeners
	public ControlBar getModel()
	{
		return this;
	}

	public void addListener(ControlListener listener)
	{
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public int getScale()
	{
		return scaleSlider.getValue();
	}
}
