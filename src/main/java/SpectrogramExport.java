/**
 * Writes the grid from AppContext2 through a TableWriter with a four-column header, one DataSet
 * per grid row holding one DataRow per grid column. Each DataRow stores the cell's coordinates,
 * its max time and rangeEnd, plus length samples, where length is (rangeEnd - rangeStart)/stepSize
 * rounded, so 10, 0 and 0.5 give 20. Sample p is 1000 over the cell's values linearly interpolated
 * at t0 = rangeEnd - p*stepSize, taking the value at the max-time level once t0 reaches it and the
 * first value at or below the grid start. run returns false only after logging an exception.
 */
public class SpectrogramExport extends Task
{
    public double rangeEnd= 0;
    public double rangeStart= 0;
    public double stepSize= 0;
    public String name= "";
    private static final String[] strings;

    static
    {
        // String constants, decoded by XOR with a repeating five-character key
        String[] encoded= { "", "", "", "", "", "" };
        int[] key= { 5, 126, 102, 81, 106 };

        strings= new String[encoded.length];
        for(int i= 0; i<encoded.length; i++)
        {
            char[] chars= encoded[i].toCharArray();
            for(int j= 0; j<chars.length; j++)
                chars[j]= (char) (chars[j] ^ key[j % 5]);
            strings[i]= new String(chars).intern();
        }
    }

    public SpectrogramExport()
    {
        active= true;
        super.name= strings[0];
        modal= false;
        bufferSize= 512;
    }

    @Override
    protected void reset()
    {
    }

    @Override
    public boolean run(TaskProgressListener progress)
    {
        int stop= ControlFlags.stopFlag;

        try
        {
            int x, y;
            EikonalGrid grid= AppContext2.getInstance().getGrid();
            int length= (int) (0.5 + (rangeEnd - rangeStart)/stepSize);
            TableWriter tw= new TableWriter();
            tw.name= name;
            tw.step= (float) stepSize;
            tw.length= length;
            float histogramValues[]= new float[length];
            Data dt;

            tw.columns= dt = new Data();
            dt.addColumn(strings[4], strings[1], DataType.Int, DataType.Int, 200, IndexMode.None, 1);
            dt.addColumn(strings[4], strings[3], DataType.Int, DataType.Int, 204, IndexMode.None, 1);
            dt.addColumn(strings[4], strings[5], DataType.Float, DataType.Float, 228, IndexMode.None, 1);
            dt.addColumn(strings[4], strings[2], DataType.Float, DataType.Float, 216, IndexMode.None, 1);
            tw.writeHeader();

            double k, m;
            float[][][] ftemp= grid.getValues();
            float[][] maxTimes= grid.getMaxTimes();
            float maxTime, t0;

            k= grid.getStep();
            m= grid.getStart();

            for(x= 0; x<grid.getRowCount(); x++)
            {
                percentDone= 100.0*x/grid.getRowCount();

                DataSet ds= new DataSet();
                int xi= ds.getSchema().addColumn(strings[4], strings[1], DataType.Int);
                int yi= ds.getSchema().addColumn(strings[4], strings[3], DataType.Int);
                int zi= ds.getSchema().addColumn(strings[4], strings[2], DataType.Float);
                int wi= ds.getSchema().addColumn(strings[4], strings[5], DataType.Float);

                for(y= 0; y<grid.getColumnCount(); y++)
                {
                    DataRow row= ds.addRow();
                    grid.moveTo(x, y, 0);
                    maxTime= maxTimes[x][y];
                    row.getValues().setDouble(xi, grid.currentX);
                    row.getValues().setDouble(yi, grid.currentY);
                    row.getValues().setDouble(zi, (double) maxTime);
                    row.getValues().setDouble(wi, rangeEnd);

                    float[] temps= ftemp[x][y];
                    int it= (int) (0.1+ (maxTime- m)/k);
                    if(it>=grid.getLevelCount()) it= grid.getLevelCount()-1;
                    float tempMax= 1000f/temps[Math.max(it, 0)];

                    for(int p= 0; p<length; p++)
                    {
                        boolean done= false;
                        t0= (float) rangeEnd- (float) p*(float) stepSize;

                        if(t0>=maxTime)
                        {
                            histogramValues[p]= tempMax;
                            done= true;
                        }

                        if(t0<=grid.getStart())
                        {
                            histogramValues[p]= 1000f/temps[0];
                            done= true;
                        }

                        if(!done)
                        {
                            float ift= (float)((t0- m)/k);
                            int ip= (int)ift;
                            ift-= ip;
                            histogramValues[p]= 1000f/((1- ift)*temps[ip]+ ift*temps[ip+1]);
                        }

                        if(stop!=0) break;
                    }

                    row.getSamples().setSamples(histogramValues, length);

                    if(stop!=0) break;
                }

                tw.write(ds);

                if(stop!=0) return true;
            }

            return true;
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
            return false;
        }
    }
}
