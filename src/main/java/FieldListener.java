/**
 * Two callbacks, one for a change and one for an action, each passing the ObservedTextField
 * concerned and whether it is dirty.
 */
public interface FieldListener
{
  void onChange(ObservedTextField field, boolean dirty);

  void onAction(ObservedTextField field, boolean dirty);
}
