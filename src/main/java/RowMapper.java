/**
 * RowMapper copies the rows of a data set into a table, keeping one table row per id and
 * writing the resulting row values back into the data set.
 */
public class RowMapper {
   public DataTable table; // the table we are building
   public int entryCount = 1000;
   public int targetColumn; // table column for the row value
   public int idColumn; // table column for the id

   // maps an id to its row in the table
   protected Grid<Integer> rowIndex = new Grid();

   protected IntColumn buffer = new IntColumn(1);
   protected Filter history = new Filter();

   // ids are either read from a column of the data set or built from a pair of ids
   protected boolean useGroupKey; // true if the id is read from a column
   protected Grid<Integer> pairIds = new Grid(); // map two ids to a single id
   protected int nextPairId = 1; // next id to hand out for a new pair

   // target and source column maps used in the transfer of one row of data
   protected int[] targetColumns = new int[60];
   protected int[] sourceColumns = new int[60];
   protected DataType[] sourceTypes = new DataType[60];

   // copy every row, whatever its flag value
   public boolean forceAll = false;

   private static final String[] STRINGS;

   static {
      String[] strings = new String[8];
      String[] target = strings;
      int slot = 0;
      String encoded = "";
      int state = -1;
      outer: while (true) {
         int current = state;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] source = chars;
         int phase;
         if (length <= 1) {
            phase = 0;
         } else {
            phase = 1;
         }
         while (true) {
            if (phase == 0 && limit > 0) {
               char[] work = source;
               int at = pos;
               while (true) {
                  char ch = work[at];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 62;
                        break;
                     case 1:
                        key = 86;
                        break;
                     case 2:
                        key = 45;
                        break;
                     case 3:
                        key = 37;
                        break;
                     default:
                        key = 32;
                        break;
                  }
                  work[at] = (char) (ch ^ key);
                  pos++;
                  if (limit != 0) {
                     break;
                  }
                  work = source;
                  at = limit;
               }
               phase = 1;
               continue;
            }
            if (limit <= pos) {
               String decoded = new String(source).intern();
               switch (current) {
                  case 0:
                     target[slot] = decoded;
                     target = strings;
                     slot = 2;
                     encoded = "";
                     state = 1;
                     continue outer;
                  case 1:
                     target[slot] = decoded;
                     target = strings;
                     slot = 3;
                     encoded = "";
                     state = 2;
                     continue outer;
                  case 2:
                     target[slot] = decoded;
                     target = strings;
                     slot = 4;
                     encoded = "";
                     state = 3;
                     continue outer;
                  case 3:
                     target[slot] = decoded;
                     target = strings;
                     slot = 5;
                     encoded = "";
                     state = 4;
                     continue outer;
                  case 4:
                     target[slot] = decoded;
                     target = strings;
                     slot = 6;
                     encoded = "";
                     state = 5;
                     continue outer;
                  case 5:
                     target[slot] = decoded;
                     target = strings;
                     slot = 7;
                     encoded = "";
                     state = 6;
                     continue outer;
                  case 6:
                     target[slot] = decoded;
                     STRINGS = strings;
                     break outer;
                  default:
                     target[slot] = decoded;
                     target = strings;
                     slot = 1;
                     encoded = "";
                     state = 0;
                     continue outer;
               }
            }
            phase = 0;
         }
      }
   }

   public RowMapper(DataTable table, boolean useGroupKey) {
      try {
         this.useGroupKey = useGroupKey;
         this.table = table;
         targetColumn = this.table.addColumn(STRINGS[4], DataType.Int);
         idColumn = this.table.addColumn(STRINGS[2], DataType.Int);
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }

   /** transfer data from the given DataSet into the DataTable row by row
    *  @param ds data set with the input data
    */
   public void transform(DataSet ds) {
      try {
         Metadata metadata = ds.getSchema();
         int[] pairColumns = new int[]{-9999, -9999};
         if (useGroupKey) {
            if (!metadata.hasColumn(STRINGS[2], STRINGS[2])) return;
         } else {
            pairColumns[0] = metadata.indexOf(STRINGS[2], STRINGS[6]);
            pairColumns[1] = metadata.indexOf(STRINGS[2], STRINGS[7]);
         }

         metadata.indexOf(STRINGS[3], STRINGS[5]);
         metadata.indexOf(STRINGS[3], STRINGS[1]);
         int flagColumn = -9999;
         if(ds.getSchema().hasColumn(STRINGS[3], STRINGS[0]))
            flagColumn = ds.getSchema().indexOf(STRINGS[3], STRINGS[0]);

         // columns that receive the id and the row values
         int idColumn2 = metadata.addColumn(STRINGS[2], STRINGS[2], DataType.Int);
         int indexColumn = metadata.addColumn(STRINGS[2], STRINGS[4], DataType.Int);
         int indexColumn2 = metadata.addColumn(STRINGS[3], STRINGS[4], DataType.Int);

         // map columns over from data set to table
         if (targetColumns.length < metadata.size()) {
            targetColumns = new int[metadata.size() + 10];
            sourceColumns = new int[metadata.size() + 10];
            sourceTypes = new DataType[metadata.size() + 10];
         }

         int columnCount = 0;
         for (int i = 0; i < metadata.size(); i++) {
            ColumnInfo column = metadata.getColumn(i);
            if (column.category.equalsIgnoreCase(STRINGS[2])) {
               sourceColumns[columnCount] = column.index;
               sourceTypes[columnCount] = column.type;
               targetColumns[columnCount] = table.addColumn(column.name, column.type);
               columnCount++;
            }
         }

         for (int index = 0; index < ds.getRowCount(); index++) {
            // grab the id for the current row
            CellWriter row = ds.getRow(index).getValues();
            int id = -9999;
            if (useGroupKey)
               id = row.getInt(idColumn2);
            else {
               // translate the id pair to a single id
               int firstId = row.getInt(pairColumns[0]);
               int secondId = row.getInt(pairColumns[1]);
               if (pairIds.contains(firstId, secondId))
                  id = pairIds.get(firstId, secondId);
               else {
                  id = nextPairId;
                  pairIds.put(new Integer(id), firstId, secondId);
                  nextPairId++;
               }
               row.setInt(idColumn2, id);
            }

            int flagValue = 1;
            if (flagColumn >= 0) flagValue = row.getInt(flagColumn);

            // check for existence in row index
            int rowValue = -9999;
            if (forceAll || flagValue == 1) {
               if (!rowIndex.contains(id)) {
                  rowValue = id; // the row value of a new entry is its id
                  // build the next data row
                  int newRow = table.addRow();
                  for (int i = 0; i < columnCount; i++) {
                     if ((sourceTypes[i] == DataType.Int) || (sourceTypes[i] == DataType.Short)) {
                        int num = row.getInt(sourceColumns[i]);
                        table.setInt(newRow, targetColumns[i], num);
                     } else {
                        double num = row.getDouble(sourceColumns[i]);
                        table.setDouble(newRow, targetColumns[i], num);
                     }
                  }
                  table.setInt(newRow, targetColumn, rowValue);
                  table.setInt(newRow, idColumn, id);
                  rowIndex.put(new Integer(newRow), id); // store the table row for this id
                  entryCount++;
               } else {
                  // extract the row value of the existing entry
                  int rowIdx = rowIndex.get(id);
                  rowValue = table.getInt(rowIdx, targetColumn);
                  row.setInt(indexColumn2, rowValue);
               }
            }
            row.setInt(indexColumn2, rowValue);
            row.setInt(indexColumn, rowValue);
         }
      } catch(Exception e) {
         ErrorLogger.log(e);
      }
   }
}
