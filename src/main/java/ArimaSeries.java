/**
 * The per-day forecast series: for each day 1..lookback days a model of an intercept, a slope and a bound width.
 * forecast(day, x, y) gives primaryResult = intercept + slope * x + y and secondaryResult = primaryResult + bound.
 * The models are kept under a key in the user's settings folder.
 */
public class ArimaSeries
{
    // guard flag; stays false
    public static boolean singlePass = false;

    /**
     * Highest day that has a model; 0 while no day has one.
     */
    protected int lookbackDays = 0;
    /**
     * Indexed by day; hasModel only accepts days 1 to 6, so forecast never reads slot 0.
     */
    protected double[] intercepts = new double[7], slopes = new double[7], bounds = new double[7];
    protected boolean[] models = new boolean[7];
    protected StateStorage storage;

    /**
     * Outputs of the last successful forecast; a call for a day without a model leaves them as
     * they were.
     */
    public double primaryResult, secondaryResult;

    public int getLookbackDays()
    {
        return lookbackDays;
    }

    // the model of a day (1..6); the lookback days reach the last day with a model
    public void setModel(int day, double intercept, double slope, double bound)
    {
        intercepts[day] = intercept;
        slopes[day] = slope;
        bounds[day] = bound;
        models[day] = true;
        // Only grows: replacing day 2 after day 5 was set keeps the lookback at 5.
        lookbackDays = Math.max(lookbackDays, day);
    }

    public boolean hasModel(int day)
    {
        // Day 0, negative days and days above 6 all count as having no model.
        return day >= 1 && day <= 6 && models[day];
    }

    // false if the day has no model
    public boolean forecast(int day, double x, double y)
    {
        if (!hasModel(day)) return false;
        // Example: intercept 1, slope 2, x 3 and y 4 give a primary of 11; with bound 0.5 the
        // secondary is 11.5.
        primaryResult = intercepts[day] + slopes[day] * x + y;
        secondaryResult = primaryResult + bounds[day];
        return true;
    }

    // rows whose day (the field of that name) has no model are set to day 0, so that no day's terms apply to them
    public void computeResiduals(DataSet data, String dayField) throws Exception
    {
        // A data set without that field is left untouched.
        int key = data.getSchema().names.indexOf(dayField);
        if (key < 0) return;
        for (int r = 0; r < data.getRowCount(); r++)
        {
            CellWriter values = data.getRow(r).getValues();
            // With models for days 1 and 3 only, a row whose day is 2 becomes day 0.
            if (!hasModel(values.getInt(key))) values.setInt(key, 0);
        }
    }

    public void setStorage(StateStorage storage)
    {
        this.storage = storage;
    }

    public StateStorage getStorage()
    {
        return storage;
    }

    public void load(String key) throws Exception
    {
        SettingsStore store = new SettingsStore();
        store.load(key);
        // Reset, then set to each day found with a model, so it ends at the last one: models on
        // days 2 and 4 give 4.
        lookbackDays = 0;
        for (int day = 1; day <= 6; day++)
        {
            // Absent keys read as 0, so a day never saved has no model.
            models[day] = store.get("model" + day, 0) != 0;
            intercepts[day] = store.get("intercept" + day, 0.0);
            slopes[day] = store.get("slope" + day, 0.0);
            bounds[day] = store.get("bound" + day, 0.0);
            if (models[day]) lookbackDays = day;
        }
    }

    public void save(String key) throws Exception
    {
        SettingsStore store = new SettingsStore();
        for (int day = 1; day <= 6; day++)
        {
            // Every day is written, with or without a model, under the same keys that load reads.
            store.put("model" + day, models[day] ? 1 : 0);
            store.put("intercept" + day, intercepts[day]);
            store.put("slope" + day, slopes[day]);
            store.put("bound" + day, bounds[day]);
        }
        store.save(key);
    }
}
