/**
 * Callback receiving the AbstractPanel that changed and a data object.
 */
public interface PanelListener
{
  void panelChanged(AbstractPanel panel, Object data);
}
