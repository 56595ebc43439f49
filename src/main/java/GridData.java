/*
 * GridData writes a layer's grid as a block of fields and reads it back. The block starts with the
 * header's version and a format code, then holds rows, cols, originX, cellSize (except in format
 * 1000) and the float values. load accepts format codes 1000 to 1002, while save always writes
 * 1002. On load the number of floats comes from header.width; on save it comes from values.length.
 * Both methods log any exception and then rethrow it.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * GridData stores the grid values of a layer and reads and writes them to a file.
 */
public class GridData {
   /**
    * Supplies the version checked on load and the width that sets how many floats load reads.
    */
   final LayerBase header;
   public int rows; // number of rows in the grid
   public int cols; // number of columns in the grid
   public float[] values; // the grid values stored as a vector
   public float missingValue; // no data value
   public double originX; // the origin of the grid
   public double cellSize; // the cell size of the grid

   /**
    * Exception messages for load: entry 1 is used when the version does not match and entry 0 when
    * the format code is unknown.
    */
   private static final String[] STRINGS;

   static {
      String[] strings = new String[2];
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
                        key = 70;
                        break;
                     case 1:
                        key = 22;
                        break;
                     case 2:
                        key = 33;
                        break;
                     case 3:
                        key = 119;
                        break;
                     default:
                        key = 88;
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

   /**
    * missingValue is not part of the file layout, so it keeps this default after a load. cellSize
    * stays 1 when a format 1000 block is loaded, because that format has no cellSize field.
    */
   public GridData(LayerBase layer) {
      header = layer;
      missingValue = -9999;
      cellSize = 1;
   }

   /**
    * Expects the file pointer to sit at the start of a block written by save. The version and the
    * format code are read first, in that order.
    */
   public void load(RandomAccessFile rais) throws Exception {
      try {
         // check version is consistent
         int version = rais.readInt();
         if(version != header.version)
            throw new Exception(STRINGS[1]);

         // Each format code picks one layout, and the three tests are separate ifs, so at most one
         // branch reads. Formats 1001 and 1002 store the same fields, but 1002 reads all the
         // floats in one bulk call.
         int type = rais.readInt();
         if(type == 1000) {
            rows = rais.readInt();
            cols = rais.readInt();
            originX = rais.readDouble();
            values = new float[header.width];
            for(int i = 0; i < header.width; i++)
               values[i] = rais.readFloat();
         }

         if(type == 1001) {
            rows = rais.readInt();
            cols = rais.readInt();
            originX = rais.readDouble();
            cellSize = rais.readDouble();
            values = new float[header.width];
            for(int i = 0; i < header.width; i++)
               values[i] = rais.readFloat();
         }

         if(type == 1002) {
            rows = rais.readInt();
            cols = rais.readInt();
            originX = rais.readDouble();
            cellSize = rais.readDouble();
            // Four bytes are read per float, so a header.width of 3 reads 12 bytes. Value i is
            // then taken from byte offset i*4 of the buffer.
            final ByteBuffer buffer = BufferFactory.allocate(0, 4 * header.width);
            rais.read(buffer.array(), 0, 4 * header.width);
            values = new float[header.width];
            for(int i = 0; i < header.width; i++)
               values[i] = buffer.getFloat(i * 4);
         }

         // A format code outside 1000 to 1002 reads nothing past the code and falls through to the
         // exception.
         if((type >= 1000) && (type <= 1002)) return;
         throw new Exception(STRINGS[0]);
      } catch(Exception e) {
         // The exception is logged and then rethrown, so the caller still sees the failure.
         ErrorLogger.log(e);
         throw e;
      }
   }

   /** Saves the entire GridData structure to the file
    * @param rafs random access file to write to
    */
   public void save(RandomAccessFile rafs) throws Exception
   {
      try
      {
         // The version is written first so that load can compare it with header.version.
         rafs.writeInt(header.version); // check revision consistency on reload
         // Because the format is fixed at 1002, only the last branch runs and the other branches
         // are skipped.
         int version = 1002;
         rafs.writeInt(version);
         if(version == 1000)
         {
            rafs.writeInt(rows);
            rafs.writeInt(cols);
            rafs.writeDouble(originX);
            for (int i = 0; i < values.length; i++)
               rafs.writeFloat(values[i]);
         }
         if(version == 1001) // values matrix is a vector
         {
            rafs.writeInt(rows);
            rafs.writeInt(cols);
            rafs.writeDouble(originX);
            rafs.writeDouble(cellSize);
            for (int i = 0; i < values.length; i++) rafs.writeFloat(values[i]);
         }
         if(version == 1002) // values matrix is a vector
         {
            rafs.writeInt(rows);
            rafs.writeInt(cols);
            rafs.writeDouble(originX);
            rafs.writeDouble(cellSize);
            // The buffer is four bytes per value, so 5 values give 20 bytes in one write. load
            // reads header.width floats, so values.length must equal header.width for a reload to
            // stay aligned.
            final ByteBuffer buffer = BufferFactory.allocate(0, 4 * values.length);
            for(int i = 0; i < values.length; i++)
               buffer.putFloat(i * 4, values[i]);
            rafs.write(buffer.array(), 0, 4 * values.length);
         }
      }
      catch(Exception e)
      {
         // The exception is logged and then rethrown, as in load.
         ErrorLogger.log(e);
         throw e;
      }
   }

}
