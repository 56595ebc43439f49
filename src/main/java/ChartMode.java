// How ChartPanel shows its two series: the active one alone, or both side by side.
public enum ChartMode
{
    /**
     * Toggle draws slot activeSeries over the whole panel; SideBySide draws slot 0 on the left and
     * slot 1 on the right.
     */
    Toggle, SideBySide
}
