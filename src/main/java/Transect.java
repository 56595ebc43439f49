/*
 * Models a straight transect split into evenly spaced trace pages, each stored as its own file
 * with a fixed 100-byte header (x and y doubles at bytes 0 and 8, index and record count ints at
 * 16 and 20), followed by fixed-size records. Records hold a marker, three ints and a per-record
 * scale in a 40-byte prefix, then one short per band. projectSamples queues rows near each page in
 * memory, flushPending appends them to the page files, and save rewrites each page's record count
 * and the metadata file. The second constructor rebuilds pages from that metadata. readPage,
 * loadAll and the grid methods then read the records back.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class Transect {
  /**
   * Volume sampled by sampleGrid through valueAt(x, y, depth); setGrid must be called before
   * sampleGrid, since a null value ends in the catch and a null result.
   */
  protected DebugFlags grid;
  
  public float[][] values = null;
  
  public double spacingRatio;
  
  public double scaleFactor;
  
  /**
   * Stays -9999 on a newly built transect until save writes 1001; it is read from metadata by the
   * loading constructor. readPage adds the third int column only when this is at least 1001.
   */
  protected int version = -9999;
  
  protected String workDir;
  
  protected ProfileStore store;
  
  /**
   * Bytes before the first band sample in each record; the marker, offset, count, scale and
   * last-index fields occupy bytes 0 to 19 of it.
   */
  protected int headerSize = 40;
  
  /**
   * Recomputed as headerSize + 2 * bandCount once the band count is known, e.g. 100 bands give 40
   * + 200 = 240 bytes per record.
   */
  protected int recordSize = 24;
  
  /**
   * Size of the header at the start of every page file; records begin at this offset.
   */
  protected int headerBytes = 100;
  
  /**
   * One entry per step along the line, in distance order from the origin; page j is column j of
   * every SectionGrid built here.
   */
  protected ArrayList<TracePage> pages = new ArrayList<>();
  
  protected GridIO writer = new GridIO();
  
  /**
   * Appended to basePath to form metaPath, the file save writes and the loading constructor reads.
   */
  public static final String META_SUFFIX;
  
  protected String basePath;
  
  protected String metaPath;
  
  protected String name;
  
  protected String folder;
  
  /**
   * -9999 means unset; projectSamples takes it from the first accepted row's sample interval,
   * because any value below 0.01 is replaced there.
   */
  protected float scale = -9999.0F;
  
  protected double angle;
  
  protected double spacing;
  
  protected double step;
  
  protected double length;
  
  protected double originX;
  
  protected double originY;
  
  protected double endX;
  
  protected double endY;
  
  /**
   * Scratch array reused for every record in readPage, resized only when bandCount changes.
   */
  protected float[] samples;
  
  /**
   * When either flag is set, projectSamples moves each point onto the transect line before
   * matching it to pages.
   */
  public boolean rotated = false;
  
  public boolean mirrored = false;
  
  protected int bandCount = 0;
  
  protected DepthAxis axis;
  
  protected String rootPath = "";
  
  protected String dataFolder = "";
  
  protected Profile sampler;
  
  /**
   * Together with maxDistance, the inclusive window on each row's distance column that
   * projectSamples accepts.
   */
  public double minDistance;
  
  public double maxDistance;
  
  public static int creationCount = 0;
  
  private static final String[] strings;
  
  public void setGrid(DebugFlags grid) {
    this.grid = grid;
  }
  
  public int getVersion() {
    return this.version;
  }
  
  /**
   * Reports true when the store is not ready, when its distance differs from the requested spacing
   * by more than 0.01 (e.g. 5.0 against 5.02), or when either check throws.
   */
  public boolean needsRefresh(double spacing) {
    try {
      if (!this.store.isReady())
        return true; 
      if (Math.abs(spacing - this.store.getDistance()) > 0.01D)
        return true; 
    } catch (Exception e) {
      ErrorLogger.log(e);
      return true;
    } 
    return false;
  }
  
  public ProfileStore getStore() {
    return this.store;
  }
  
  /**
   * Rebuilds the profile store from scratch: the work folder is deleted and recreated, then every
   * page is read with its raw records cached, passed to the application refresh, and added to the
   * store in page order. Failures are logged and not rethrown, so the store may be left
   * unfinished.
   */
  public void loadAll(double maxDistance, JProgressBar bar) {
    try {
      FileUtils.delete(this.workDir);
      this.workDir = FileUtils.subfolder(this.basePath, strings[4]);
      // begin must precede every add and finish must follow the last one; the record layout and
      // band count are handed over so the store can interpret cached raw records.
      this.store.begin(maxDistance, this.headerSize, this.recordSize, this.scale, this.bandCount);
      DataSet ds = new DataSet();
      bar.setMinimum(0);
      bar.setMaximum(getPageCount());
      for (int i = 0; i < getPageCount(); i++) {
        bar.setValue(i);
        // Forces the progress bar to repaint now, because the loop runs on the calling thread and
        // would otherwise show no progress until it returns.
        bar.paintImmediately(0, 0, 555, 25);
        readPage(i, ds, true);
        AppContext2.getInstance().refresh(ds, false, false);
        this.store.add(ds);
        if (creationCount != 0)
          break; 
      } 
      bar.setValue(0);
      this.store.finish();
    } catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }
  
  public int getPageCount() {
    return this.pages.size();
  }
  
  public TracePage getPage(int i) {
    return this.pages.get(i);
  }
  
  public double getX(int i) {
    return this.pages.get(i).x;
  }
  
  public double getY(int i) {
    return this.pages.get(i).y;
  }
  
  public String getBasePath() {
    return this.basePath;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getFolder() {
    return this.folder;
  }
  
  /**
   * Plain concatenation of the page folder and the name, with no separator added here.
   */
  public String pathFor(String name) {
    return this.folder + "" + name;
  }
  
  public ArrayList<String> listFiles() {
    try {
      return FileUtils.listFileNames(this.folder, false);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    } 
  }
  
  public ArrayList<String> listDataFiles() {
    try {
      return FileUtils.listFileNames(this.dataFolder, false);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    } 
  }
  
  /**
   * Writes to the data folder; errors are logged and then rethrown to the caller.
   */
  public void writeGrid(String name, DataSet data, float noDataValue, float scale, int bandCount) throws Exception {
    try {
      String path = this.dataFolder + "" + name;
      this.writer.write(path, data, noDataValue, scale, bandCount);
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Same as writeGrid but the file goes into the page folder through pathFor.
   */
  public void writeLocalGrid(String name, DataSet data, float noDataValue, float scale, int bandCount) throws Exception {
    try {
      String path = pathFor(name);
      this.writer.write(path, data, noDataValue, scale, bandCount);
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Returns null when the file is absent rather than throwing. After reading, each row gains an
   * index, x and y column taken from the page with the same position, so row i must belong to page
   * i; a grid with more rows than pages makes getX throw, which is logged and rethrown.
   */
  public DataSet readGrid(String name) throws Exception {
    try {
      String path = this.dataFolder + "" + name;
      if (!FileUtils.isFile(path))
        return null; 
      DataSet data = this.writer.read(path);
      int ic = data.getSchema().addColumn(strings[6], strings[9], DataType.Int);
      int xc = data.getSchema().addColumn(strings[6], strings[8], DataType.Double);
      int yc = data.getSchema().addColumn(strings[6], strings[7], DataType.Double);
      for (int i = 0; i < data.getRowCount(); i++) {
        CellWriter pt = data.getRow(i).getValues();
        double x = getX(i);
        double y = getY(i);
        pt.setInt(ic, i);
        pt.setDouble(xc, x);
        pt.setDouble(yc, y);
        if (creationCount != 0)
          break; 
      } 
      return data;
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Same as readGrid except that the file is resolved in the page folder through pathFor instead
   * of the data folder.
   */
  public DataSet readFolderGrid(String name) throws Exception {
    try {
      String path = pathFor(name);
      if (!FileUtils.isFile(path))
        return null; 
      DataSet data = this.writer.read(path);
      int ic = data.getSchema().addColumn(strings[6], strings[9], DataType.Int);
      int xc = data.getSchema().addColumn(strings[6], strings[8], DataType.Double);
      int yc = data.getSchema().addColumn(strings[6], strings[7], DataType.Double);
      for (int i = 0; i < data.getRowCount(); i++) {
        CellWriter pt = data.getRow(i).getValues();
        double x = getX(i);
        double y = getY(i);
        pt.setInt(ic, i);
        pt.setDouble(xc, x);
        pt.setDouble(yc, y);
        if (creationCount != 0)
          break; 
      } 
      return data;
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  public float getScale() {
    return this.scale;
  }
  
  public double getOriginX() {
    return this.originX;
  }
  
  public double getEndX() {
    return this.endX;
  }
  
  public double getOriginY() {
    return this.originY;
  }
  
  public double getEndY() {
    return this.endY;
  }
  
  public int getBandCount() {
    return this.bandCount;
  }
  
  public DepthAxis getAxis() {
    return this.axis;
  }
  
  public String getRootPath() {
    return this.rootPath;
  }
  
  public String getDataPath() {
    return this.dataFolder;
  }
  
  /**
   * A name counts as new when it is non-null, at least two characters after cleaning, and no file
   * or folder of that name exists in the data folder. Any exception, including one from the
   * existence check, yields false.
   */
  public boolean isNewName(String newName) {
    try {
      if (newName == null)
        return false; 
      newName = TextUtils.cleanName(newName, true);
      if (newName.length() < 2)
        return false; 
      String pathName = this.dataFolder + "" + newName;
      try {
        return !FileUtils.exists(pathName);
      } catch (Exception e) {
        throw e;
      } 
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    } 
  }
  
  /**
   * Must run after the pages list is filled, because the Profile is sized from getPageCount();
   * both constructors call it as their last step. A failure is only logged, leaving the axis and
   * sampler null.
   */
  protected void initPaths() {
    try {
      this.rootPath = FileUtils.subfolder(this.basePath, strings[22]);
      this.dataFolder = FileUtils.subfolder(this.rootPath, strings[2]);
      String folder = this.rootPath + "" + strings[23];
      this.axis = new DepthAxis(folder);
      String profilePath = this.rootPath + "" + strings[24];
      this.sampler = new Profile(profilePath, getPageCount(), this);
    } catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }
  
  public Profile getSampler() {
    return this.sampler;
  }
  
  /**
   * Resamples the profile onto the depth axis and copies page j's values into column j. The step
   * spreads the band count evenly between the axis limits: min 0, max 10 and 6 bands give (10 - 0)
   * / 5 = 2.
   */
  public SectionGrid toGrid() {
    try {
      int nBands = this.axis.getCount();
      float minDepth = (float)this.axis.getMin();
      float step = ((float)this.axis.getMax() - minDepth) / (nBands - 1);
      this.sampler.resample(minDepth, step, nBands);
      SectionGrid grid = new SectionGrid(this.pages.size(), nBands);
      for (int j = 0; j < this.pages.size(); j++) {
        float[] values = this.sampler.getValues(j);
        for (int i = 0; i < nBands; i++) {
          grid.set(j, i, values[i]);
          if (creationCount != 0)
            break; 
        } 
        if (creationCount != 0)
          break; 
      } 
      grid.setAxis(minDepth, step);
      return grid;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    } 
  }
  
  /**
   * Lays out a new transect from start to end and writes an empty page file (count 0) for each
   * step. The page count rounds the length over the step down, unless the remainder is at least
   * 0.1 step: radius 100 and step 10 give (int)(10.9) = 10 pages, radius 90.9 gives (int)(9.99) =
   * 9.
   */
  public Transect(String path, double startX, double startY, double endX, double endY, double step, double spacing) throws Exception {
    this.minDistance = 0.0D;
    this.maxDistance = 100000.0D;
    try {
      this.basePath = path;
      this.name = FileUtils.baseName(this.basePath);
      this.folder = FileUtils.subfolder(this.basePath, strings[2]);
      this.metaPath = this.basePath + "" + META_SUFFIX;
      this.workDir = FileUtils.subfolder(this.basePath, strings[4]);
      this.store = new ProfileStore(this.workDir);
      this.bandCount = AppContext2.getInstance().getBandCount();
      double dx = endX - startX;
      double dy = endY - startY;
      double radius = Math.sqrt(dx * dx + dy * dy);
      this.angle = Math.atan2(dy, dx);
      int nSteps = (int)(0.9D + radius / step);
      this.spacing = spacing;
      this.step = step;
      // The transect stops at the last whole step, so with 10 pages of step 10 the length is 90
      // and the end point is 90 units along the direction, not at the requested end.
      this.length = step * (nSteps - 1);
      this.originX = startX;
      this.originY = startY;
      this.endX = this.originX + this.length * Math.cos(this.angle);
      this.endY = this.originY + this.length * Math.sin(this.angle);
      // One header buffer is reused for every page; only bytes 0 to 23 are set, and the rest of
      // the 100 bytes is written as they were allocated.
      ByteBuffer dst = BufferFactory.allocate(0, this.headerBytes);
      for (int i = 0; i < nSteps; i++) {
        double dist = step * i;
        TracePage page = new TracePage();
        page.index = i;
        page.count = 0;
        page.x = this.originX + dist * Math.cos(this.angle);
        page.y = this.originY + dist * Math.sin(this.angle);
        page.path = path + "" + String.format(strings[5], new Object[] { Integer.valueOf(page.index) });
        dst.putDouble(0, page.x);
        dst.putDouble(8, page.y);
        dst.putInt(16, page.index);
        dst.putInt(20, page.count);
        // Each page file is created or overwritten here with only its header, so existing records
        // at that path are replaced only if the file was shorter than the header.
        RandomAccessFile ras = new RandomAccessFile(page.path, strings[3]);
        ras.write(dst.array(), 0, this.headerBytes);
        ras.close();
        this.pages.add(page);
        if (creationCount != 0)
          break; 
      } 
      // Computed after the page files are written; the header written above does not depend on it.
      this.recordSize = this.headerSize + 2 * this.bandCount;
      initPaths();
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
    try {
      if (AppContext2.checkFlag)
        creationCount++; 
    } catch (Exception e) {
      throw e;
    } 
  }
  
  public void loadPage(int idx, DataSet data) throws Exception {
    try {
      readPage(idx, data, false);
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Clears data and fills it with one row per stored record of page idx. With a known count the
   * file length must equal header plus count times recordSize, so records still queued in memory
   * must be flushed first or the size check throws. With an unknown count the whole file is read
   * and the count comes from its header.
   */
  public void readPage(int idx, DataSet data, boolean readCache) throws Exception {
    try {
      data.clear(false);
      TracePage page = this.pages.get(idx);
      RandomAccessFile ras = new RandomAccessFile(page.path, strings[3]);
      // Starts as the real length, so an unknown (negative) count always passes the size check
      // below.
      int fileSize = (int)ras.length();
      if (page.count >= 0)
        fileSize = this.headerBytes + page.count * this.recordSize; 
      try {
        if (ras.length() != fileSize) {
          ras.close();
          throw new Exception(strings[20]);
        } 
      } catch (Exception e) {
        throw e;
      } 
      ByteBuffer buf = BufferFactory.allocate(0, fileSize);
      try {
        ras.read(buf.array(), 0, fileSize);
        ras.close();
        // A loaded transect marks pages with -9999, so the header is decoded only the first time
        // such a page is read.
        if (page.count < 0) {
          page.index = buf.getInt(16);
          page.count = buf.getInt(20);
        } 
      } catch (Exception e) {
        throw e;
      } 
      // marker written at the start of every stored record
      int magicCheck = 8254829;
      int xidx = data.getSchema().addColumn(strings[6], strings[14], DataType.Int);
      int yidx = data.getSchema().addColumn(strings[6], strings[16], DataType.Int);
      int zidx = -9999;
      // Transects built in this session keep version -9999 until save, so their rows get no third
      // int column even though flushPending writes one.
      if (this.version >= 1001)
        zidx = data.getSchema().addColumn(strings[6], strings[19], DataType.Int); 
      try {
        if (this.samples == null)
          this.samples = new float[this.bandCount]; 
      } catch (Exception exception) {
        throw exception;
      } 
      try {
        if (this.samples.length != this.bandCount)
          this.samples = new float[this.bandCount]; 
      } catch (Exception exception) {
        throw exception;
      } 
      // Records are read at headerBytes + i * recordSize; e.g. record 2 with 240-byte records
      // starts at byte 580.
      for (int i = 0; i < page.count; i++) {
        int start = this.headerBytes + i * this.recordSize;
        int magic = buf.getInt(start + 0);
        // Bytes 8 and 4 are the count and offset fields written by flushPending, stored into the
        // same two columns projectSamples reads them from.
        int px = buf.getInt(start + 8);
        int py = buf.getInt(start + 4);
        float scaleFactor = buf.getFloat(start + 12);
        try {
          if (magic != magicCheck)
            throw new Exception(strings[21]); 
        } catch (Exception exception) {
          throw exception;
        } 
        DataRow row = data.addRow();
        row.getValues().setInt(xidx, px);
        row.getValues().setInt(yidx, py);
        if (zidx >= 0) {
          row.getValues().setInt(zidx, buf.getInt(start + 16));
        } 
        int off = start + this.headerSize;
        for (int band = 0; band < this.bandCount; band++) {
          short sample = buf.getShort(off + 2 * band);
          // Reverses the quantising in projectSamples: a stored -12000 with a record scale of
          // 12000 gives back -1.0.
          this.samples[band] = sample / scaleFactor;
          if (creationCount != 0)
            break; 
        } 
        try {
          row.getSamples().setSamples(this.samples, this.samples.length);
          row.getSamples().setSampleInterval(this.scale);
          // With readCache set, each row also keeps a copy of its whole raw record, reallocated
          // only when the record size has changed.
          if (readCache)
            try {
              if (row.rawRecord == null) {
                row.rawRecord = ByteBuffer.allocate(this.recordSize);
              } else {
                try {
                  if (row.rawRecord.capacity() != this.recordSize)
                    row.rawRecord = ByteBuffer.allocate(this.recordSize); 
                } catch (Exception e) {
                  throw e;
                } 
              } 
              byte[] bufData = row.rawRecord.array();
              System.arraycopy(buf.array(), start, bufData, 0, this.recordSize);
            } catch (Exception e) {
              throw e;
            }  
        } catch (Exception exception) {
          throw exception;
        } 
        if (creationCount != 0)
          break; 
      } 
      // Called once after all records are added, so it sees the full set of rows.
      Drawer.prepare(data);
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Builds a grid by sampling the volume at each page's position, at depths 0, scale, 2*scale and
   * so on, one per band. An empty volume yields a grid with nothing set.
   */
  public SectionGrid sampleGrid() {
    try {
      SectionGrid grid = new SectionGrid(this.pages.size(), this.bandCount);
      if (this.grid.size() < 1)
        return grid; 
      for (int j = 0; j < this.pages.size(); j++) {
        TracePage page = this.pages.get(j);
        for (int i = 0; i < this.bandCount; i++) {
          double depth = i * this.scale;
          double v = this.grid.valueAt(page.x, page.y, depth);
          grid.set(j, i, (float)v);
          if (creationCount != 0)
            break; 
        } 
        if (creationCount != 0)
          break; 
      } 
      grid.setAxis(0.0D, this.scale);
      return grid;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    } 
  }
  
  public double distanceToNearest(double x, double y) {
    try {
      double min = 1.0E50D;
      for (TracePage page : this.pages) {
        double dx = x - page.x;
        double dy = y - page.y;
        double d = dx * dx + dy * dy;
        if (d < min)
          min = d; 
        if (creationCount != 0)
          break; 
      } 
      // Compares squared distances and takes one root at the end. With no pages the result is
      // sqrt(1.0E50) = 1.0E25, which callers see as "very far".
      return Math.sqrt(min + 1.0E-40D);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return 1.0E50D;
    } 
  }
  
  /**
   * Assigns each enabled row whose distance lies in the window to every page within spacing of it
   * and queues the quantised samples on that page. A row can land on several pages or none. The
   * queued records reach disk only through flushPending, here once the total exceeds about 20 MB,
   * otherwise on save.
   */
  public void projectSamples(DataSet data) throws Exception {
    try {
      int ixX = data.getSchema().indexOf(strings[6], strings[17]);
      int ixY = data.getSchema().indexOf(strings[6], strings[15]);
      int ixCount = data.getSchema().indexOf(strings[6], strings[14]);
      int ixOffset = data.getSchema().indexOf(strings[6], strings[16]);
      int ixLast = data.getSchema().indexOf(strings[6], strings[19]);
      int ixDist = data.getSchema().indexOf(strings[6], strings[18]);
      // Squared radius, so page matching needs no square root per page.
      double spacing2 = this.spacing * this.spacing;
      double cosA = Math.cos(this.angle);
      double sinA = Math.sin(this.angle);
      float[] values = new float[10];
      for (int i = 0; i < data.getRowCount(); i++) {
        DataRow row = data.getRow(i);
        double dist = row.getValues().getDouble(ixDist);
        try {
          if (row.isEnabled() && dist >= this.minDistance && dist <= this.maxDistance) {
            try {
              // scale starts at -9999, so the first accepted row fixes it; later rows do not
              // change it.
              if (this.scale < 0.01F)
                this.scale = (float)row.getSamples().getSampleInterval(); 
            } catch (Exception exception) {
              throw exception;
            } 
            double x = row.getValues().getDouble(ixX);
            double y = row.getValues().getDouble(ixY);
            try {
              // Projects the point onto the transect line: lat is its distance along the
              // direction. With origin (0, 0), angle 0 and point (5, 3), lat is 5 and the point
              // becomes (5, 0).
              if (this.rotated || this.mirrored) {
                double lat = (x - this.originX) * cosA + (y - this.originY) * sinA;
                x = this.originX + lat * cosA;
                y = this.originY + lat * sinA;
              } 
            } catch (Exception exception) {
              throw exception;
            } 
            for (TracePage page : this.pages) {
              double dx = page.x - x;
              double dy = page.y - y;
              try {
                // Strictly inside the radius only; a point exactly spacing away is not added to
                // that page.
                if (!(dx * dx + dy * dy < spacing2)) {
                  if (creationCount != 0)
                    break; 
                  continue;
                } 
                // values starts with length 10 and is reallocated whenever a row's sample count
                // differs, so copyTo always receives an array of the exact size.
                if (row.getSamples().getSampleCount() != values.length)
                  values = new float[row.getSamples().getSampleCount()]; 
              } catch (Exception exception) {
                throw exception;
              } 
              row.getSamples().copyTo(values);
              float maxVal = row.getSamples().getMaxAbs();
              // The floor keeps an all-zero trace from dividing by zero; its samples then quantise
              // to 0.
              maxVal = Math.max(maxVal, 1.0E-20F);
              SampleBuffer buf = new SampleBuffer();
              buf.samples = new short[this.bandCount];
              // Scales the trace so its largest magnitude maps to 30000, inside the short range: a
              // max of 2.5 gives 12000, so a value of -1.0 is stored as -12000. The factor is
              // stored per record so readPage can divide it back out.
              buf.threshold = 30000.0F / maxVal;
              // Samples beyond bandCount are dropped; bands the row lacks are filled with 0 by the
              // next loop.
              int len = Math.min(values.length, this.bandCount);
              for (int j = 0; j < len; j++) {
                buf.samples[j] = (short)(buf.threshold * values[j]);
                if (creationCount != 0)
                  break; 
              } 
              for (int j = len; j < this.bandCount; j++) {
                buf.samples[j] = 0;
                if (creationCount != 0)
                  break; 
              } 
              buf.count = row.getValues().getInt(ixCount);
              buf.offset = row.getValues().getInt(ixOffset);
              buf.lastIndex = row.getValues().getInt(ixLast);
              page.pending.add(buf);
              // For a page loaded from disk the count is derived from the file size on first use,
              // before this row is counted: a 580-byte file with 240-byte records holds (580 -
              // 100) / 240 = 2.
              if (page.count < 0)
                page.count = (int)((new File(page.path).length() - this.headerBytes) / this.recordSize);
              page.count++;
              if (creationCount != 0)
                break; 
            } 
          } 
        } catch (Exception exception) {
          throw exception;
        } 
        if (creationCount != 0)
          break; 
      } 
      // Sums the queued bytes over all pages so the flush threshold bounds total memory, not the
      // size per page.
      int totalPending = 0;
      for (TracePage page : this.pages) {
        totalPending += this.recordSize * page.pending.size();
        if (creationCount != 0)
          break; 
      } 
      try {
        if (totalPending > 20000000)
          flushPending(); 
      } catch (Exception exception) {
        throw exception;
      } 
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Flushes queued records, then rewrites the count field of each page header after reading the
   * header back, so x, y and index are kept. The metadata file is written last with version 1001.
   * Any error is logged and the rest of the save is skipped.
   */
  public void save() {
    try {
      flushPending();
      ByteBuffer buf = BufferFactory.allocate(0, this.headerBytes);
      for (TracePage page : this.pages) {
        RandomAccessFile ras = new RandomAccessFile(page.path, strings[3]);
        ras.read(buf.array(), 0, this.headerBytes);
        buf.getInt(16);
        // A page never read or projected since loading still has the unknown marker, so its count
        // is taken from its own header and written back unchanged.
        if (page.count < 0)
          page.count = buf.getInt(20);
        buf.putInt(20, page.count);
        ras.seek(0L);
        ras.write(buf.array(), 0, this.headerBytes);
        ras.seek(0L);
        ras.read(buf.array(), 0, this.headerBytes);
        buf.getInt(20);
        ras.close();
        if (creationCount != 0)
          break; 
      } 
      // Field order here must match the reads in the loading constructor exactly; the page count
      // goes between the band count and the angle.
      RandomAccessFile ras = new RandomAccessFile(this.metaPath, strings[3]);
      this.version = 1001;
      try {
        // marker identifying the metadata file
        ras.writeInt(5777222);
        ras.writeInt(this.version);
        try {
          if (this.version == 1000 || this.version == 1001) {
            ras.writeFloat(this.scale);
            ras.writeInt(this.bandCount);
            ras.writeInt(this.pages.size());
            ras.writeDouble(this.angle);
            ras.writeDouble(this.spacing);
            ras.writeDouble(this.step);
            ras.writeDouble(this.length);
            ras.writeDouble(this.originX);
            ras.writeDouble(this.originY);
            ras.writeDouble(this.endX);
            ras.writeDouble(this.endY);
          } 
        } catch (Exception e) {
          throw e;
        } 
      } catch (Exception e) {
        throw e;
      } 
      ras.close();
    } catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }
  
  public void reset() {}
  
  /**
   * Appends each page's queued records as one contiguous block at the end of its file, then
   * empties the queue. Field offsets must match the reads in readPage. Errors are logged, not
   * rethrown, and a page whose write failed keeps its queue.
   */
  protected void flushPending() {
    try {
      int magic = 8254829;
      for (TracePage page : this.pages) {
        if (page.pending.size() > 0) {
          int n = this.recordSize * page.pending.size();
          ByteBuffer dst = BufferFactory.allocate(0, n);
          for (int i = 0; i < page.pending.size(); i++) {
            SampleBuffer buf = page.pending.get(i);
            int off = i * this.recordSize;
            dst.putInt(off + 0, magic);
            dst.putInt(off + 4, buf.offset);
            dst.putInt(off + 8, buf.count);
            dst.putFloat(off + 12, buf.threshold);
            dst.putInt(off + 16, buf.lastIndex);
            // Samples start after the 40-byte record prefix, leaving bytes 20 to 39 of each record
            // as allocated.
            off += this.headerSize;
            for (int j = 0; j < buf.samples.length; j++) {
              dst.putShort(off + 2 * j, buf.samples[j]);
              if (creationCount != 0)
                break; 
            } 
            if (creationCount != 0)
              break; 
          } 
          RandomAccessFile ras = new RandomAccessFile(page.path, strings[3]);
          // Appending at the current end relies on the file holding exactly header plus earlier
          // records, which the size check in readPage later enforces.
          ras.seek(ras.length());
          ras.write(dst.array(), 0, n);
          ras.close();
          page.pending.clear();
        } 
        if (creationCount != 0)
          break; 
      } 
    } catch (Exception e) {
      ErrorLogger.log(e);
    } 
  }
  
  /**
   * Reopens a saved transect from its metadata file. The marker and version are checked first, and
   * only versions 1000 and 1001 are accepted. Page positions are rebuilt by even interpolation
   * between origin and end, and counts and indices are left at -9999 so they are read from each
   * page file on demand.
   */
  public Transect(String path) throws Exception {
    this.minDistance = 0.0D;
    this.maxDistance = 100000.0D;
    try {
      this.basePath = path;
      this.name = FileUtils.baseName(this.basePath);
      this.folder = FileUtils.subfolder(this.basePath, strings[2]);
      this.metaPath = this.basePath + "" + META_SUFFIX;
      this.workDir = FileUtils.subfolder(this.basePath, strings[4]);
      this.store = new ProfileStore(this.workDir);
      RandomAccessFile ras = new RandomAccessFile(this.metaPath, strings[3]);
      int magic = ras.readInt();
      try {
        if (magic != 5777222) {
          ras.close();
          throw new Exception(strings[0]);
        } 
      } catch (Exception e) {
        throw e;
      } 
      this.version = ras.readInt();
      BufferFactory.allocate(0, this.headerBytes);
      try {
        if (this.version == 1000 || this.version == 1001) {
          this.scale = ras.readFloat();
          this.bandCount = ras.readInt();
          // Recomputed at once from the stored band count so every later offset matches the
          // records on disk.
          this.recordSize = this.headerSize + 2 * this.bandCount;
          int nSteps2 = ras.readInt();
          this.angle = ras.readDouble();
          this.spacing = ras.readDouble();
          this.step = ras.readDouble();
          this.length = ras.readDouble();
          this.originX = ras.readDouble();
          this.originY = ras.readDouble();
          this.endX = ras.readDouble();
          this.endY = ras.readDouble();
          // The spacing comes from end minus origin over the number of gaps, e.g. end 90 and 10
          // pages give 90 / 9 = 10 per page, matching the step the pages were created with.
          double dx = (this.endX - this.originX) / (nSteps2 - 1);
          double dy = (this.endY - this.originY) / (nSteps2 - 1);
          for (int i = 0; i < nSteps2; i++) {
            TracePage page = new TracePage();
            page.path = path + "" + String.format(strings[5], new Object[] { Integer.valueOf(i) });
            page.x = this.originX + i * dx;
            page.y = this.originY + i * dy;
            page.count = -9999;
            page.index = -9999;
            this.pages.add(page);
            if (creationCount != 0) {
              try {
                AppContext2.checkFlag = !AppContext2.checkFlag;
              } catch (Exception exception) {
                throw exception;
              } 
              break;
            } 
          } 
          if (creationCount != 0) {
            ras.close();
            throw new Exception(strings[1]);
          } 
        } else {
          try {
            ras.close();
            throw new Exception(strings[1]);
          } catch (Exception exception) {
            throw exception;
          } 
        } 
      } catch (Exception e) {
        throw e;
      } 
      ras.close();
      // Runs only after the pages list is rebuilt, since the sampler is sized from it.
      initPaths();
    } catch (Exception e) {
      ErrorLogger.log(e);
      throw e;
    } 
  }
  
  /**
   * Accepts a name only if it is at least three characters, passes the character check, is not
   * reserved and does not already exist in the page folder. Each failure shows an error dialog on
   * the calling thread and returns false.
   */
  public boolean validateName(String name) {
    try {
      if (name == null) {
        JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      if (name.length() < 3) {
        JOptionPane.showMessageDialog(null, strings[11], "", JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      if (!TextUtils.hasValidCharacters(name, true, false, false)) {
        JOptionPane.showMessageDialog(null, strings[13], "", JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      if (TextUtils.isReserved(name)) {
        JOptionPane.showMessageDialog(null, strings[12], "", JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      if (FileUtils.exists(pathFor(name))) {
        JOptionPane.showMessageDialog(null, strings[10], "", JOptionPane.ERROR_MESSAGE);
        return false;
      } 
      return true;
    } catch (Exception e) {
      ErrorLogger.log(e);
      return false;
    } 
  }
  
  // Decodes the XOR-encoded string table; each entry is decoded with a rotating five-value key.
  static {
    String[] table = new String[25];
    String[] target = table;
    int slot = 0;
    String encoded = "";
    // Stage 24 runs first and stores the suffix; the default branch then fills slot 0, and each
    // numbered stage fills the next slot until stage 23 fills slot 24 and leaves the loop, so the
    // table fills in index order.
    int stage = 24;
    String suffix = null;
    String[] decoded = null;
    while (true) {
      char[] chars = encoded.toCharArray();
      int len = chars.length;
      int pos = 0;
      while (pos < len) {
        char c = chars[pos];
        char key;
        switch (pos % 5) {
          case 0:
            key = '0';
            break;
          case 1:
            key = '&';
            break;
          case 2:
            key = 'R';
            break;
          case 3:
            key = '6';
            break;
          default:
            key = 'J';
            break;
        } 
        chars[pos] = (char)(c ^ key);
        pos++;
      } while (pos < len);
      String str = new String(chars).intern();
      switch (stage) {
        case 0:
          target[slot] = str;
          target = table;
          slot = 2;
          encoded = "";
          stage = 1;
          continue;
        case 1:
          target[slot] = str;
          target = table;
          slot = 3;
          encoded = "";
          stage = 2;
          continue;
        case 2:
          target[slot] = str;
          target = table;
          slot = 4;
          encoded = "";
          stage = 3;
          continue;
        case 3:
          target[slot] = str;
          target = table;
          slot = 5;
          encoded = "";
          stage = 4;
          continue;
        case 4:
          target[slot] = str;
          target = table;
          slot = 6;
          encoded = "";
          stage = 5;
          continue;
        case 5:
          target[slot] = str;
          target = table;
          slot = 7;
          encoded = "";
          stage = 6;
          continue;
        case 6:
          target[slot] = str;
          target = table;
          slot = 8;
          encoded = "";
          stage = 7;
          continue;
        case 7:
          target[slot] = str;
          target = table;
          slot = 9;
          encoded = "";
          stage = 8;
          continue;
        case 8:
          target[slot] = str;
          target = table;
          slot = 10;
          encoded = "";
          stage = 9;
          continue;
        case 9:
          target[slot] = str;
          target = table;
          slot = 11;
          encoded = "";
          stage = 10;
          continue;
        case 10:
          target[slot] = str;
          target = table;
          slot = 12;
          encoded = "";
          stage = 11;
          continue;
        case 11:
          target[slot] = str;
          target = table;
          slot = 13;
          encoded = "";
          stage = 12;
          continue;
        case 12:
          target[slot] = str;
          target = table;
          slot = 14;
          encoded = "";
          stage = 13;
          continue;
        case 13:
          target[slot] = str;
          target = table;
          slot = 15;
          encoded = "";
          stage = 14;
          continue;
        case 14:
          target[slot] = str;
          target = table;
          slot = 16;
          encoded = "";
          stage = 15;
          continue;
        case 15:
          target[slot] = str;
          target = table;
          slot = 17;
          encoded = "";
          stage = 16;
          continue;
        case 16:
          target[slot] = str;
          target = table;
          slot = 18;
          encoded = "";
          stage = 17;
          continue;
        case 17:
          target[slot] = str;
          target = table;
          slot = 19;
          encoded = "";
          stage = 18;
          continue;
        case 18:
          target[slot] = str;
          target = table;
          slot = 20;
          encoded = "";
          stage = 19;
          continue;
        case 19:
          target[slot] = str;
          target = table;
          slot = 21;
          encoded = "";
          stage = 20;
          continue;
        case 20:
          target[slot] = str;
          target = table;
          slot = 22;
          encoded = "";
          stage = 21;
          continue;
        case 21:
          target[slot] = str;
          target = table;
          slot = 23;
          encoded = "";
          stage = 22;
          continue;
        case 22:
          target[slot] = str;
          target = table;
          slot = 24;
          encoded = "";
          stage = 23;
          continue;
        case 23:
          target[slot] = str;
          decoded = table;
          break;
        case 24:
          suffix = str;
          encoded = "";
          stage = -1;
          continue;
        default:
          target[slot] = str;
          target = table;
          slot = 1;
          encoded = "";
          stage = 0;
          continue;
      } 
      break;
    } 
    // Both static finals are assigned only here, after the loop, so every other member sees the
    // complete table.
    META_SUFFIX = suffix;
    strings = decoded;
  }

  // the pages of the transect as a map layer: their positions
  public MapLayer getSequence() throws Exception {
    // One row per page in page order, so row i of the layer is page i.
    DataTable2 table = new DataTable2();
    int x = table.addColumn("X", DataType.Double);
    int y = table.addColumn("Y", DataType.Double);
    for (int i = 0; i < getPageCount(); i++) {
      int r = table.addRow();
      table.setDouble(r, x, getX(i));
      table.setDouble(r, y, getY(i));
    }
    MapLayer layer = new MapLayer();
    layer.setData(table);
    layer.setXColumn("X");
    layer.setYColumn("Y");
    return layer;
  }
}
