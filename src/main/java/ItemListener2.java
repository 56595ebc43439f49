public interface ItemListener2 {
	void itemAdded(Item event);
	void itemRemoved(Item event);
}
