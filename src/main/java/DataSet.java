/*
 * Holds rows that share one Metadata schema, plus per-set extras: selection keys, titles, markers,
 * styles, load state, forecast keys and fit results. Field keys from the schema address row values
 * in sortBy, getMetadata, prepare and getBounds. copyTo and getTimes give another set a copied
 * schema and marker list but the same DataRow objects, so value changes show in both sets while
 * adding or removing rows does not. prepare must run before the per-day key arrays are read, which
 * hold 0 until then.
 */
import java.util.ArrayList;

/**
 * A set of rows (traces) sharing one list of header fields.
 */
public class DataSet
{
  /**
   * Static, so one flag is shared by every data set.
   */
  public static int stopFlag = 0;
  protected Metadata schema = new Metadata();
  protected ArrayList<DataRow> rows = new ArrayList<DataRow>();
  public Metadata getSchema()
  {
    return schema;
  }
  public DataRow addRow()
  {
    // The new row is empty; the caller fills it through its values.
    DataRow row = new DataRow();
    rows.add(row);
    return row;
  }
  public DataRow getRow(int index)
  {
    return rows.get(index);
  }
  public int getRowCount()
  {
    return rows.size();
  }
  /** Removes the rows and, if clearSchema, the fields (every first-commit caller passes false and keeps its fields). */
  public void clear(boolean clearSchema)
  {
    rows.clear();
    // Replaces the Metadata rather than emptying it, so a schema fetched earlier keeps its fields.
    if (clearSchema) schema = new Metadata();
  }

  /** Sorts the rows by the field (group1, name1), then by (group2, name2); descending when order is not 0. */
  public void sortBy(int order, String group1, String name1, String group2, String name2)
  {
    // Keys are looked up once; a missing field gives -1, which value turns into 0 for every row.
    final int k1 = schema.indexOf(group1, name1), k2 = schema.indexOf(group2, name2);
    java.util.Comparator<DataRow> c = java.util.Comparator.comparingDouble(r -> value(r, k1));
    c = c.thenComparingDouble(r -> value(r, k2));
    // List.sort is stable, so rows tied on both fields keep their order; reversed turns both keys
    // descending.
    rows.sort(order == 0 ? c : c.reversed());
  }

  private static double value(DataRow row, int key)
  {
    try
    {
      return key < 0 ? 0 : row.getValues().getDouble(key);
    }
    catch (Exception e)
    {
      // A value that cannot be read sorts as 0 instead of stopping the sort.
      return 0;
    }
  }


  /** A copy of the fields with, for each field, the distinct values its rows hold, in the order they first occur. */
  public Metadata getMetadata() throws Exception
  {
    Metadata m = schema.copy();
    ArrayList<String> names = m.getNames();
    for (int key = 0; key < names.size(); ++key)
    {
      // Compared as strings in first-seen order: values 3, 1, 3 give "3", "1".
      java.util.LinkedHashSet<String> seen = new java.util.LinkedHashSet<String>();
      for (DataRow row : rows) seen.add(row.getValues().getString(key));
      m.setValues(names.get(key), new ArrayList<String>(seen));
    }
    return m;
  }
  /** The selection keys set on this data set: for each, its level and its header name/value pairs. */
  public ArrayList<String[]> keys = new ArrayList<String[]>();
  public ArrayList<Integer> keyLevels = new ArrayList<Integer>();
  public void addKeys(int level, String... nameValuePairs)
  {
    keyLevels.add(level);
    // Cloned so later changes to the caller's array do not reach the stored keys.
    keys.add(nameValuePairs.clone());
  }
  /** How the data set's series are drawn. */
  protected SeriesStyles style = new SeriesStyles();
  public SeriesStyles getStyle()
  {
    return style;
  }
  // an inactive set is being refilled; AppContext2.refresh makes it active again
  public boolean active = true;
  public void setActive(boolean active)
  {
    this.active = active;
  }
  // whether the set holds what it was loaded with
  protected boolean loaded = false;
  public void setLoaded(boolean loaded)
  {
    this.loaded = loaded;
  }
  public boolean isLoaded()
  {
    return loaded;
  }
  // the titles shown with the set's view number index: its title and the titles of its X and Y axes and values
  protected ArrayList<String[]> titles = new ArrayList<String[]>();
  public void setTitles(int index, String title, String xTitle, String yTitle, String valueTitle)
  {
    while (titles.size() <= index) titles.add(new String[4]);
    // Pads with empty four-slot arrays up to index: index 2 on an empty list adds three arrays,
    // then replaces the third.
    titles.set(index, new String[] { title, xTitle, yTitle, valueTitle });
  }
  /** The markers (picked rows) of the set: their row indexes. */
  protected ArrayList<Integer> markers = new ArrayList<Integer>();
  public ArrayList<Integer> getMarkers()
  {
    return markers;
  }
  /** A loaded set is complete: it holds what it was loaded with. */
  public void finishLoading()
  {
    loaded = true;
  }
  /** Makes the other set a copy of this one: the same fields, rows (header values and samples) and markers. */
  public void copyTo(DataSet other)
  {
    other.schema = schema.copy();
    // A new list holding the same DataRow objects; keys, titles, style and active are not copied.
    other.rows = new ArrayList<DataRow>(rows);
    other.markers = new ArrayList<Integer>(markers);
    other.loaded = loaded;
  }

  // the keys of the per-day forecast fields (index = day 1..6), set by prepare()
  public int[] upperMeanColumns = new int[7], lowerMeanColumns = new int[7], offsetColumns = new int[7],
    meanResidualColumns = new int[7], levelColumns = new int[7], firstPhaseColumns = new int[7],
    firstAmplitudeColumns = new int[7], secondPhaseColumns = new int[7], secondAmplitudeColumns = new int[7];

  public static final String FORECAST_GROUP = "forecast";

  // makes sure the per-day forecast fields are there (group "forecast", names like "upperMean3") and keeps their keys
  public void prepare()
  {
    // The arrays have 7 slots so day numbers index them directly: the key of upperMean3 goes to
    // upperMeanColumns[3].
    for (int day = 1; day <= 6; day++)
    {
      upperMeanColumns[day] = schema.addColumn(FORECAST_GROUP, "upperMean" + day, DataType.Float);
      lowerMeanColumns[day] = schema.addColumn(FORECAST_GROUP, "lowerMean" + day, DataType.Float);
      offsetColumns[day] = schema.addColumn(FORECAST_GROUP, "offset" + day, DataType.Float);
      meanResidualColumns[day] = schema.addColumn(FORECAST_GROUP, "meanResidual" + day, DataType.Float);
      levelColumns[day] = schema.addColumn(FORECAST_GROUP, "level" + day, DataType.Float);
      firstPhaseColumns[day] = schema.addColumn(FORECAST_GROUP, "firstPhase" + day, DataType.Float);
      firstAmplitudeColumns[day] = schema.addColumn(FORECAST_GROUP, "firstAmplitude" + day, DataType.Float);
      secondPhaseColumns[day] = schema.addColumn(FORECAST_GROUP, "secondPhase" + day, DataType.Float);
      secondAmplitudeColumns[day] = schema.addColumn(FORECAST_GROUP, "secondAmplitude" + day, DataType.Float);
    }
  }

  /** The set's traces in time: a set of their own holding the same fields and rows (their samples are the times). */
  public DataSet getTimes()
  {
    DataSet times = new DataSet();
    // The rows are shared with this set, as copyTo leaves them.
    copyTo(times);
    return times;
  }

  // the extent of the rows' source and group positions (fields SourceX/Y and GroupX/Y in any group); empty when none
  public RegionBounds getBounds() throws Exception
  {
    RegionBounds r = new RegionBounds();
    String[][] pairs = { { "SourceX", "SourceY" }, { "GroupX", "GroupY" } };
    // first makes the first point found set both corners; both pairs feed one shared extent.
    boolean first = true;
    double x1 = 0, y1 = 0;
    for (String[] p : pairs)
    {
      int xk = schema.indexOf(String.valueOf(schema.groupOf(p[0])), p[0]), yk = schema.indexOf(String.valueOf(schema.groupOf(p[1])), p[1]);
      // A pair whose X or Y field is missing is skipped.
      for (int i = 0; xk >= 0 && yk >= 0 && i < rows.size(); ++i)
      {
        double x = rows.get(i).getValues().getDouble(xk), y = rows.get(i).getValues().getDouble(yk);
        r.x = first ? x : Math.min(r.x, x);
        r.y = first ? y : Math.min(r.y, y);
        x1 = first ? x : Math.max(x1, x);
        y1 = first ? y : Math.max(y1, y);
        first = false;
      }
    }
    // Sources at (0,0) and (100,50) and a group at (20,80) give x 0, y 0, width 100 and height 80.
    r.width = x1 - r.x;
    r.height = y1 - r.y;
    return r;
  }

  // the position fit of the set (GraphPositionFitter): whether it was fitted, the best position found and its
  // distance and angle from the start position
  public boolean fitted;
  public double fitAngle, fitDistance, fitX, fitY;
}
