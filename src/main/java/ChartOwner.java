// Owner of the ChartLayer record.
public class ChartOwner {
}
