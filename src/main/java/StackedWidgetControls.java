/*
 * Builds two check boxes and a ControlBar for a TwoDStackedDatabaseWidget and wires them to
 * listeners supplied by the caller: both boxes report to the same ActionListener, and the
 * ControlBar's model reports to the ControlListener.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class StackedWidgetControls {
	public JCheckBox primaryCheckBox;		
	public JCheckBox secondaryCheckBox;
	public ControlBar 	controls;		
	protected PanelBuilder leftPanel;
	protected PanelBuilder rightPanel;

	final TwoDStackedDatabaseWidget widget;

	private static final String[] strings = {"", ""}; 

	public StackedWidgetControls(TwoDStackedDatabaseWidget aWidget , ActionListener al, ControlListener tcl) {
		widget = aWidget;

		primaryCheckBox = new JCheckBox(strings[0]);
		secondaryCheckBox = new JCheckBox(strings[1]);
		controls = new ControlBar();

		primaryCheckBox.addActionListener(al);
		secondaryCheckBox.addActionListener(al);       
		controls.getModel().addListener(tcl);
		// While TraceSettings.traceEnabled is set, each construction flips SharedState.toggleFlag.
		if (TraceSettings.traceEnabled) SharedState.toggleFlag = !SharedState.toggleFlag;
	}

}
