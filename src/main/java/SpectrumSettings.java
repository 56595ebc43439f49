/**
 * Configuration 
 *
 */
public class SpectrumSettings extends ConfigBase
{
  public DataSet x = new DataSet();
  
  public DataSet y = new DataSet();
  
  public DataSet z = new DataSet();
  
  public SettingsStore valueStore = new SettingsStore();
  
  /**
   * Chart context given to the constructor; its dataSource is what setData attaches.
   */
  final private ChartContext owner;

  // which layout the chart is in, whether it is set up, whether it changed since
  protected int mode;
  protected boolean initialized, dirty;
  
  public SpectrumSettings(ChartContext context)
  {
    super(1);
    owner = context;
    try
    {
      // In the alternate layout, mode becomes 0 with axes (0, 1) and the block is left early; only
      // with ChartContext.debugMode set does it fall through, so mode ends as 1 with axes (0, 0).
      setup:
      {
        if (AppContext2.getInstance().isAlternateLayout())
        {
          mode = 0; 
          setAxes(0, 1);
          setAxisLabels(0,0,strings[1],strings[0]);
          if (!ChartContext.debugMode)
            break setup;
        } 
    
        mode = 1;
        setAxes(0, 0);
        setAxisLabels(0,0,strings[1],strings[0]);
      }
      
      // Both flags are set only after the layout is chosen, and the data source is attached last.
      initialized = true;
      dirty=false;
      
      setData(0, context.dataSource);
    }
    catch(Exception x)
    {
      ErrorLogger.log(x);
    }
  }  
  final private static String[] strings = {"", ""};
  static
  {
    for(String[] A : new String[][] { strings }){
      for(int i=0;i<A.length;i++){
        char[] e = A[i].toCharArray();
        for(int t=0;t<e.length;t++)
          e[t] ^= (t%5) == 0 ? 0x5c: (t %5)== 1 ? 0x64: (t %5) == 2 ? 0x6e: (t %5) == 3 ? 0x59: 0x35;
        A[i] = new String(e).intern();
}}}
  
  /**
   * Static initialization has already transformed strings, so title gets the transformed first
   * entry.
   */
  @SuppressWarnings("unused")
  public String title = strings[0];
  
  @SuppressWarnings("unused")
  public int version = 1;
}
