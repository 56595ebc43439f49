// Owner of the OptionEntry records.
public class OptionContainer {
}
