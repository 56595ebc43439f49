/**
 * Callback that receives one untyped argument each time it is invoked.
 */
public interface Callback
{
	void handle(Object arg);
}
