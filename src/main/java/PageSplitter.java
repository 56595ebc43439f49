/*
 * Cuts a DataSet into smaller DataSets that keep its schema and reuse its row objects. split first
 * finds the start of every run in which the first field keeps one value (findRanges). It then
 * turns each start into a page with extractRange, which walks forward to the run's end and calls
 * slice.
 */
import java.util.ArrayList;

/**
 * Cuts a data set into pages: by row count, or into runs of rows with the same value of one header field.
 */
public class PageSplitter
{
  /** A new data set with the same fields and rows start..start+count-1 (the rows are shared). */
  public static DataSet slice(DataSet doc, int start, int count)
  {
    DataSet page = new DataSet();
    page.schema = doc.getSchema();
    // The loop stops at the row count, so a count running past the end gives a shorter page, and a
    // start at or past the end gives an empty one.
    for (int i = start; i < Math.min(doc.getRowCount(), start + count); ++i) page.rows.add(doc.getRow(i));
    return page;
  }

  /** The first row of each run of rows with the same value of field (group, name). */
  public static ArrayList<Integer> findRanges(DataSet doc, String group, String name) throws Exception
  {
    ArrayList<Integer> starts = new ArrayList<Integer>();
    int key = doc.getSchema().indexOf(group, name);
    // A field that is not in the schema yields no starts, so split then returns no pages.
    if (key < 0) return starts;
    // Row 0 always starts a run, and a later row starts one when its value differs from the row
    // before. For example, values 3, 3, 5, 3 give starts 0, 2, 3. Values are compared exactly as
    // doubles, so a NaN row never matches and always starts its own run.
    for (int i = 0; i < doc.getRowCount(); ++i)
      if (i == 0 || doc.getRow(i).getValues().getDouble(key) != doc.getRow(i - 1).getValues().getDouble(key)) starts.add(i);
    return starts;
  }

  /** The run of rows starting at row start with the same value of field (group, name). */
  public static DataSet extractRange(DataSet doc, String group, String name, int start) throws Exception
  {
    int key = doc.getSchema().indexOf(group, name);
    // The run always holds at least the start row. With a missing field (key < 0) the loop never
    // runs, and the result is a one-row page.
    int end = start + 1;
    while (key >= 0 && end < doc.getRowCount() && doc.getRow(end).getValues().getDouble(key) == doc.getRow(start).getValues().getDouble(key)) ++end;
    return slice(doc, start, end - start);
  }

  /** Splits a data set into runs of rows with the same value of its first field. */
  public static ArrayList<DataSet> split(DataSet doc) throws Exception
  {
    ArrayList<DataSet> pages = new ArrayList<DataSet>();
    if (doc.getSchema().size() < 1) return pages;
    for (int start : findRanges(doc, doc.getSchema().groups.get(0), doc.getSchema().names.get(0)))
      pages.add(extractRange(doc, doc.getSchema().groups.get(0), doc.getSchema().names.get(0), start));
    return pages;
  }
}
