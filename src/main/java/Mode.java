// How a flow editor (FlowEditor) is used: Interactive lets the user build and run the chain.
public enum Mode
{
    /**
     * The only constant, so values() yields just Interactive.
     */
    Interactive
}
