/**
 * The settings of a model solve: the cell width of the solve (limit), whether the cell limits of the grids are
 * relaxed (for small grids, or for all), and the level series (count = number of levels, at most 9).
 */
public class Adjuster
{
    public static final String LIMIT = "model.cellWidth", RELAX_SMALL = "model.relaxSmall", RELAX_ALL = "model.relaxAll",
        LEVELS = "model.levels";

    public double getLimit()
    {
        // Gives 100.0 when the setting is unset.
        return Settings.getDouble(LIMIT, 100.0);
    }

    /**
     * Reads the RELAX_SMALL key and gives false when it is unset.
     */
    public boolean relaxAllSmall()
    {
        return Settings.getBoolean(RELAX_SMALL, false);
    }

    public boolean relaxAll()
    {
        return Settings.getBoolean(RELAX_ALL, false);
    }

    public DataSeries getSeries()
    {
        DataSeries series = new DataSeries(null, 0.0, 0.0);
        // The level count is kept within 1 to 9: a stored 0 gives 1, 12 gives 9, and 4 stays 4.
        series.count = Math.max(1, Math.min(9, Settings.getInt(LEVELS, 1)));
        return series;
    }
}
