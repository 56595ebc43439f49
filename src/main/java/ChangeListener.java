/**
 * Single-method callback that receives one untyped argument describing a change.
 */
public interface ChangeListener {

    void onChanged(Object obj);
}
