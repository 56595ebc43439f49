/**
 * One-method callback that is handed a source object.
 */
public interface Receiver
    {
    void receive(Object source);
    }
