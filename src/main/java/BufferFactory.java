/*
 * Per-thread scratch buffers: allocate returns the cached buffer of that slot for the calling
 * thread, making a new one only when none is cached or it is too small, then clears it and sets
 * big-endian order.
 */
import java.nio.ByteBuffer;

/**
 * Hands out reusable heap byte buffers, one per slot, so that a caller may hold two at once
 * (slot 0 and slot 1). A buffer grows when a larger one is asked for. Each thread has its own.
 */
public class BufferFactory
{
  private static final ThreadLocal<ByteBuffer[]> pool = ThreadLocal.withInitial(() -> new ByteBuffer[2]);

  public static ByteBuffer allocate(int slot, int size)
  {
    ByteBuffer[] buffers = pool.get();
    ByteBuffer b = buffers[slot];
    // The buffer may be larger than size, and its limit after clear is its capacity; a later call
    // on the same thread and slot returns the same buffer.
    if (b == null || b.capacity() < size) buffers[slot] = b = ByteBuffer.allocate(size);
    b.clear();
    b.order(java.nio.ByteOrder.BIG_ENDIAN);
    return b;
  }
}
