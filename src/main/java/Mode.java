// How a flow editor (Config4) is used: Interactive lets the user build and run the chain.
public enum Mode
{
    Interactive
}
