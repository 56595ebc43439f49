/*
 * Reads a tokenized text file and writes its values into a new float column on the part's source
 * grid. run first fills that column with -9999 so that rows receiving no value can be recognised.
 * It then scans lines: three-token header lines carry two integer keys, which selectSeries looks
 * up in the context table to load the series that table row names. Data lines are numbered from 1
 * within each header block and passed to addPoint. addPoint finds the series row holding that
 * position and writes the value plus offset into the grid row stored there. Values read while no
 * series is selected are dropped.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class TextSeriesLoader extends Task
{
    public String columnName = strings[4];
    public String filePath = "";
    /**
     * Added to every value before it is written to the grid.
     */
    public double offset = 0.0;

    /**
     * The currently selected series. When it is null, addPoint discards points.
     */
    protected DataSet series;
    /**
     * keyIndex and valueIndex are schema positions of the position field and the grid-row field
     * within series.
     */
    protected int keyIndex;
    protected int valueIndex;

    /**
     * Table whose rows map a pair of keys to a series id in valueColumn.
     */
    protected DataTable table;
    protected int firstKeyColumn;
    protected int secondKeyColumn;
    protected int valueColumn;

    protected DataTable grid;
    protected int gridColumn;

    private static final String[] strings;
    
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };

        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 36;
                    break;
                case 1:
                    chars[i] ^= 116;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 64;
                    break;
                default:
                    chars[i] ^= 119;
                    break;
            }
        }
        return new String(chars).intern();
    }

    public TextSeriesLoader()
    {
        active = true;
        
        name = strings[3];
        modal = false;
        bufferSize = 0x200;
    }

    protected void selectSeries(int collar, int ncollar) throws Exception
    {
        try
        {
            // Cleared first so that, when no row matches, later points are dropped instead of
            // going to the previous series.
            series = null;

            AppContext2 context = AppContext2.getInstance();
            
            int len = table.getRowCount();
            for (int i = 0; i < len; i++)
            {
                int nc = table.getInt(i, firstKeyColumn);
                int c = table.getInt(i, secondKeyColumn);

                // The first table row whose keys both match wins. The header's second number is
                // compared against firstKeyColumn and its first number against secondKeyColumn.
                if (nc == ncollar && c == collar)
                {
                    int tss = table.getInt(i, valueColumn);

                    series = new DataSet();
                    context.loadSeries(series, tss, false);

                    keyIndex = series.getSchema().indexOf(strings[2], strings[0]);
                    valueIndex = series.getSchema().indexOf(strings[2], strings[1]);

                    return;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }            
    }

    protected void addPoint(int pos, float value) throws Exception
    {
        try
        {
            if (series == null)
            {
                return;
            }

            value += (float)offset;

            int len = series.getRowCount();
            // Linear search per point. Only the first series row whose position equals pos is
            // written.
            for (int i = 0; i < len; i++)
            {
                DataRow row = series.getRow(i);
                int dpos = row.getValues().getInt(keyIndex);

                if (dpos == pos)
                {
                    // The series row stores the grid row index that receives the value.
                    int gridRow = row.getValues().getInt(this.valueIndex);

                    grid.setFloat(gridRow, this.gridColumn, value);

                    return;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            throw ex;
        }
    }
    
    @Override
    public boolean run(TaskProgressListener listener)
    {
        try
        {
            // A missing file returns false without setting failed or errorMessage.
            if (!FileUtils.exists(filePath))
            {
                return false;
            }

            float value;
    
            // Prepare data structures
            AppContext2 context = AppContext2.getInstance();

            table = context.getTable();
            firstKeyColumn = table.getColumnIndex(strings[9]);
            secondKeyColumn = table.getColumnIndex(strings[5]);
            valueColumn = table.getColumnIndex(strings[8]);

            grid = context.getPartConfig().getSource();
            gridColumn = grid.addColumn(this.columnName, DataType.Float);

            int len = grid.getRowCount();
            listener.setStatus(strings[7]);
            for (int i = 0; i < len; i++)
            {
                // -9999 marks grid rows that end up with no value from the file.
                grid.setFloat(i, this.gridColumn, -9999.0f);

                // Progress is reported every 10000 rows. Example: len 50000 reports 0, 20, 40, 60
                // and 80 percent.
                if (i % 10000 == 0)
                {
                    listener.setProgress(100.0 * i / len);
                }
            }
            listener.setProgress(0.0);

            listener.setStatus(strings[6]);
            BufferedReader reader = new BufferedReader(new FileReader(this.filePath));
            
            int pos = -9999;
            int collar = -9999;
            
            // 1-based position counter within the current header block.
            int lpos = 1;

            String line = reader.readLine();    

            while (line != null)
            {
                // A cancelled run still closes the reader, marks the grid modified and returns
                // true.
                if (cancelled)
                {
                    break;
                }

                if (!line.startsWith(""))
                {
                    ArrayList<String> parts = TextUtils.splitTokens(line);
    
                    // Lines with no tokens are skipped.
                    if (parts.size() < 1)
                    {
                        line = reader.readLine();
                        continue;
                    }
                    
                    if (parts.get(0).equalsIgnoreCase(""))
                    {
                        if (parts.size() == 2)
                        {
                            // Example: a header followed by three data lines sends positions 1, 2
                            // and 3.
                            pos = lpos;

                            value = Float.parseFloat(parts.get(1));
                            addPoint(pos, value);
                        }

                        // The counter advances even when the token count is not 2, so a malformed
                        // line still uses up its position.
                        lpos++;
                    }
                    
                    if (parts.size() == 3)
                    {
                        if (parts.get(0).equalsIgnoreCase(""))
                        {
                            lpos = 1;

                            collar = Integer.parseInt(parts.get(1));
                            int ncollar = Integer.parseInt(parts.get(2));

                            // If no table row matches, series stays null and the block's data
                            // lines are ignored.
                            selectSeries(collar, ncollar);
                        }
                    }                
                }

                line = reader.readLine();
            }

            reader.close();

            grid.setModified(true);

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
            // Any exception aborts the run and records its message and a failed flag for the
            // caller.
            errorMessage = ex.getMessage();
            failed = true;
            return false;
        }
    }
    
    @Override
    protected void reset()
    {
    }
}
