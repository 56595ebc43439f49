// A response curve sampled by value (frequency in Hz) that tells its users when it changed.
public abstract class Envelope
{
    /**
     * Starts true, so a new envelope counts as changed until clearChanged is first called.
     */
    protected boolean changed = true;

    public abstract float valueAt(float x);

    public boolean hasChanged()
    {
        return changed;
    }

    public void clearChanged()
    {
        changed = false;
    }
}
