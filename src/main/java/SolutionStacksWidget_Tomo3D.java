import javax.swing.JPanel;

// The Tomo3D solution stacks widget of WidgetMenu; no first-commit code creates its menu item, so it stays empty.
public class SolutionStacksWidget_Tomo3D extends JPanel
{
}
