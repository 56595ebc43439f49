// A keyboard map: the owner of its key bindings (KeyBinding).
public class KeyMap
{
}
