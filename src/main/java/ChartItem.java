// An item of a ChartLayer record.
public class ChartItem {
}
