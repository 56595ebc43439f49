/**
 * Mutable record of a change state, a payload and four boolean flags, tied to a fixed
 * SequenceModel; a new instance starts as SequenceModified with a null payload and all flags
 * false.
 */
public class NodeState {
    public ChangeType state;
    public Object payload;
    public boolean dirty;
    public boolean locked;
    public boolean selected;
    public boolean hidden;

    final SequenceModel owner;

    public NodeState(SequenceModel owner) {
        this.owner = owner;

        this.state = ChangeType.SequenceModified;
        this.payload = null;
    }
}
