// Receives the notices posted on the EventBus.
public interface ControlListener
{
    /**
     * From ControlBar: notice is null, source the bar, data the scale.
     */
    void onEvent(Notice notice, Object source, Object data);
}
