// Owner of the PlotRange and SolverParams records.
public class SettingsOwner {
}
