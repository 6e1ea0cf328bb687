/*
 * Gets the Unsafe singleton and the offset of Buffer's address field once, then reads raw memory
 * through them.
 */
package unnamed;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

/**
 * Reads the memory behind direct buffers: a buffer's address, and a byte at an address.
 */
public final class MemoryAccess {

    private static final Unsafe UNSAFE;
    private static final long BUFFER_ADDRESS_OFFSET;

    static {
        // Any reflective failure becomes an ExceptionInInitializerError, so the class cannot be
        // used at all on a runtime without these fields.
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
            BUFFER_ADDRESS_OFFSET = UNSAFE.objectFieldOffset(Buffer.class.getDeclaredField("address"));
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private MemoryAccess() {
    }

    /** The address of a direct buffer's first byte (index 0, not its position). */
    public static long addressOf(ByteBuffer buffer) {
        return UNSAFE.getLong(buffer, BUFFER_ADDRESS_OFFSET);
    }

    /**
     * There is no bounds check: the address must lie in live memory, such as addressOf(buffer)
     * plus an index below the buffer's capacity.
     */
    public static byte readByte(long address) {
        return UNSAFE.getByte(address);
    }
}
