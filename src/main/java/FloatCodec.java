/*
 * Reads each four bytes as a big-endian int, which is ByteBuffer's default order, and converts it
 * with AudioFile.ibmToFloat, stopping at whichever array runs out first.
 */
import java.nio.ByteBuffer;

// Decodes big-endian IBM System/360 single precision floats (4 bytes each).
public class FloatCodec
{
    public static void decode(byte[] bytes, float[] values)
    {
        ByteBuffer b = ByteBuffer.wrap(bytes);
        for (int i = 0; i < values.length && 4 * i + 4 <= bytes.length; i++)
            values[i] = AudioFile.ibmToFloat(b.getInt(4 * i));
    }
}
