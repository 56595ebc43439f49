/**
 * Callback pair through which an Item is reported as added or removed.
 */
public interface ItemChangeListener {
	void itemAdded(Item event);
	void itemRemoved(Item event);
}
