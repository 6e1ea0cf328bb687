/*
 * Feeds hand-built blocks to BlockDecoder: one stored block, the same 20-byte text compressed at
 * two levels with differently coded back references, and two malformed blocks whose error messages
 * are checked. It also reads a heap buffer, a direct buffer and a one-byte buffer through one
 * BufferInputStream, checking that a bulk read stops at a buffer boundary.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class CodecTest {

    /**
     * ISO-8859-1 maps each char below 256 to one byte, so test strings become exactly their raw
     * bytes.
     */
    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] concat(byte[]... parts) {
        ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) {
            out.put(p);
        }
        return out.array();
    }

    // control word 0x80000008: literal, literal, literal, back reference, then literals
    private static final byte[] CONTROL = {0x08, 0, 0, (byte) 0x80};

    /**
     * Lays out a three-byte header, the control word (low byte first), "abc", the two-byte back
     * reference and eight literals; the decoded text is "abc", nine copied bytes and "XYZWVUTS",
     * 20 bytes in all.
     */
    private static byte[] block(int flags, byte[] reference) {
        return concat(new byte[] {(byte) flags, 20, 20}, CONTROL, bytes("abc"), reference, bytes("XYZWVUTS"));
    }

    @Test
    public void decompressesStoredAndCompressedBlocks() {
        // stored, 9-byte header with the size in bytes 5-8
        byte[] stored = concat(new byte[] {0x06, 14, 0, 0, 0, 5, 0, 0, 0}, bytes("hello"));
        // A stored block comes back as its five payload bytes unchanged.
        assertArrayEquals(bytes("hello"), BlockDecoder.decompress(stored));

        byte[] expected = bytes("abcabcabcabcXYZWVUTS");
        // level 1: hash slot of "abc" (0x457) and length code 7 (9 bytes)
        assertArrayEquals(expected, BlockDecoder.decompress(block(0x05, new byte[] {0x77, 0x45})));
        // level 3: 2-byte form, offset 3, length 3 + 6
        assertArrayEquals(expected, BlockDecoder.decompress(block(0x0D, new byte[] {(byte) 0xDA, 0})));
    }

    @Test
    public void refusesBadSizeAndBackReference() {
        byte[] tooLong = concat(new byte[] {0x04, 8, 6}, bytes("hello"));
        assertEquals("Invalid uncompressed size",
                assertThrows(RuntimeException.class, () -> BlockDecoder.decompress(tooLong)).getMessage());
        // offset 5 at output position 3
        byte[] beforeStart = block(0x0D, new byte[] {0x5A, 0x01});
        assertEquals("Invalid back reference",
                assertThrows(RuntimeException.class, () -> BlockDecoder.decompress(beforeStart)).getMessage());
    }

    @Test
    public void readsHeapAndDirectBuffersInTurn() {
        ByteBuffer heap = ByteBuffer.wrap(bytes("xxabcd"));
        // Reading must begin at the buffer's position, skipping "xx".
        heap.position(2);
        ByteBuffer direct = ByteBuffer.allocateDirect(5);
        direct.put(bytes("efghi")).flip();
        BufferInputStream in = new BufferInputStream(List.of(heap, direct, ByteBuffer.wrap(new byte[] {(byte) 0xFF})));

        assertEquals('a', in.read());
        byte[] chunk = new byte[10];
        // stops at the end of the first buffer
        assertEquals(3, in.read(chunk, 0, 10));
        assertEquals("bcd", new String(chunk, 0, 3, StandardCharsets.ISO_8859_1));
        assertEquals('e', in.read());
        assertEquals(4, in.read(chunk, 1, 10));
        assertEquals("fghi", new String(chunk, 1, 4, StandardCharsets.ISO_8859_1));
        // The byte 0xFF comes back as 255, not -1, so a data byte is never taken for the end of
        // the stream.
        assertEquals(0xFF, in.read());
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(chunk, 0, 1));
        // The direct buffer was read without moving its position.
        assertEquals(0, direct.position());

        // An empty list is at its end from the start.
        assertEquals(-1, new BufferInputStream(List.of()).read());
    }
}
