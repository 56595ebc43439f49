/**
 * Streams a source table in batches into one reusable DataSet, passes each batch to AppContext2's
 * processBuffer, and tracks how many rows have been read. open resets position and fetches the
 * primary and secondary tables and filters from AppContext2, and advance then reads the next batch
 * starting at position. As a flow node, reset reopens the reader and hasNextTable advances one
 * batch, which nextTable returns, so hasNextTable must come before each nextTable.
 */
public class Reader extends OptionsBase {

  /**
   * A single buffer is reused across batches: open replaces it and advance clears it before each
   * read, so a caller holding it sees its contents change.
   */
  DataSet dataSet = new DataSet();

  protected DataTable source;
  protected int position = 0;

  protected DataTable headStage;
  protected Filter headFilter;
  public DataTable getHeadStage() {return headStage;}
  public Filter getHeadFilter() {return headFilter;}
  protected DataTable tailStage;
  protected Filter tailFilter;
  public DataTable getTailStage() {return tailStage;}
  public Filter getTailFilter() {return tailFilter;}
  
  public Reader(DataTable source) {
    this.source = source;
  }
  
  public void open() throws Exception {
    try{
      dataSet = new DataSet();
      
      tailStage = AppContext2.getInstance().getSecondaryTable();
      tailFilter = AppContext2.getInstance().getSecondaryFilter();
      headStage = AppContext2.getInstance().getPrimaryTable();
      headFilter = AppContext2.getInstance().getPrimaryFilter();
    
      position = 0;
    }
    catch(Exception ex){
      ErrorLogger.log(ex);
      throw ex;
    }
  }

  public double progressPercent(){
    // Adding one to the row count prevents division by zero on an empty source and keeps the
    // result below 100. For example, 50 of 100 rows gives about 49.5.
    return 100.0 * position / (1 + source.getRowCount());
  }
      
  public boolean advance(boolean frequency, boolean isTail) throws Exception{
    try{
      // Once every row has been read, this returns false without touching the buffer, which ends
      // iteration.
      if(position >= source.getRowCount()) return false;
      
      int count = source.getBatchSize();
      dataSet.clear(false);      
      source.read(dataSet, position, count);
      AppContext2.getInstance().processBuffer(dataSet, frequency, isTail);      
      // Advances by the rows actually read rather than the requested batch size, so a short final
      // batch ends exactly at the row count.
      position += dataSet.getRowCount();
    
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
  // as a source node of the processing flow (offered by FlowEditor): reads the open project's trace header table
  protected boolean projectSource;

  public Reader() {
    this(null);
    projectSource = true;
    requiresInput = false;
  }

  @Override
  public boolean reset() {
    try {
      // Project-source nodes fetch their table afresh on each reset instead of using a constructor
      // argument.
      if (projectSource) source = AppContext2.getInstance().getPartConfig().getSource();
      open();
      return super.reset();
    }
    catch(Exception ex){
      // Failures are reported through ok, errorMessage and a false return instead of an exception.
      ok = false;
      errorMessage = ex.getMessage();
      return false;
    }
  }

  @Override
  public boolean hasNextTable() {
    try {
      // Records the index of the first row of the batch about to be read.
      recordIndex = position;
      return source != null && advance(false, false);
    }
    catch(Exception ex){
      // Any read failure ends iteration as if the source were exhausted.
      return false;
    }
  }

  @Override
  public DataSet nextTable() {
    return getBuffer();
  }

  @Override
  public double getProgress() {
    return progressPercent();
  }
}
