public class Reader {

  DataSet dataSet = new DataSet();

  protected ConfigSource source;
  protected int position = 0;

  protected DataTable headStage;
  protected Filter headFilter;
  public DataTable getHeadStage() {return headStage;}
  public Filter getHeadFilter() {return headFilter;}
  protected DataTable tailStage;
  protected Filter tailFilter;
  public DataTable getTailStage() {return tailStage;}
  public Filter getTailFilter() {return tailFilter;}
  
  public Reader(ConfigSource source) {
    this.source = source;
  }
  
  public void open() throws Exception {
    try{
      dataSet = new DataSet();
      
      tailStage = AppContext2.getInstance().getTailStage();
      tailFilter = AppContext2.getInstance().getTailFilter();
      headStage = AppContext2.getInstance().getHeadStage();
      headFilter = AppContext2.getInstance().getHeadFilter();
    
      position = 0;
    }
    catch(Exception ex){
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public double progressPercent(){
    return 100.0 * position / (1 + source.getRecordCount());
  }
      
  public boolean advance(boolean frequency, boolean isTail) throws Exception{
    try{
      if(position >= source.getRecordCount()) return false;
      
      int count = source.getBatchSize();
      dataSet.reset(false);      
      source.read(dataSet, position, count);
      AppContext2.getInstance().processBuffer(dataSet, frequency, isTail);      
      position += dataSet.size();
    
      return true;
    }
    catch(Exception ex){
      ErrorLogger.log(ex);
      throw ex;
    }
  }
  
  public DataSet getBuffer(){
    return this.dataSet;
  }
}
