/*
 * Reads bytes in order across ByteBuffers, each from its own position up to its limit, without
 * leaving the buffers' positions moved. Heap buffers are read through the backing array plus
 * offset and direct buffers through a MemoryAccess address; advancePosition calls advanceBuffer to
 * swap these cached values when the limit is reached.
 */
package unnamed;

import com.google.protobuf.Internal;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * An {@link InputStream} that reads sequentially through the {@link ByteBuffer}s of an
 * {@link Iterable}.
 */
public class BufferInputStream extends InputStream {

  public boolean hasArray;
  public byte[] array;
  public int arrayOffset;
  public int position;
  public long address;
  public Iterator<ByteBuffer> buffers;
  public ByteBuffer currentBuffer;
  public int bufferIndex;
  public int bufferCount;

  public BufferInputStream(Iterable<ByteBuffer> buffers) {
    this.buffers = buffers.iterator();
    bufferCount = 0;
    for (ByteBuffer buffer : buffers) {
      bufferCount++;
    }
    // Starts at -1 so the first advanceBuffer gives 0; with no buffers it ends at 0, equal to
    // bufferCount, so reads return -1 at once.
    bufferIndex = -1;
    if (!advanceBuffer()) {
      currentBuffer = Internal.EMPTY_BYTE_BUFFER;
      bufferIndex = 0;
      position = 0;
      address = 0;
    }
  }


  public final boolean advanceBuffer() {
    // Incremented even past the last buffer, which makes bufferIndex equal bufferCount and signals
    // end of stream.
    bufferIndex++;
    if (!buffers.hasNext()) {
      return false;
    }

    currentBuffer = buffers.next();
    position = currentBuffer.position();

    if (currentBuffer.hasArray()) {
      hasArray = true;
      array = currentBuffer.array();
      arrayOffset = currentBuffer.arrayOffset();
    } else {
      hasArray = false;
      address = MemoryAccess.addressOf(currentBuffer);
      array = null;
    }
    return true;
  }


  public final void advancePosition(int amount) {
    position += amount;
    if (position == currentBuffer.limit()) {
      advanceBuffer();
    }
  }


  private byte readInternal(int position) {
    if (hasArray) {
      return array[position + arrayOffset];
    } else {
      return MemoryAccess.readByte(position + address);
    }
  }


  private void readInternal(byte[] target, int offset, int length) {
    if (hasArray) {
      System.arraycopy(array, position + arrayOffset, target, offset, length);
    } else {
      int oldPosition = currentBuffer.position();
      currentBuffer.position(position);
      currentBuffer.get(target, offset, length);
      currentBuffer.position(oldPosition);
    }
  }

  @Override
  public int read() {
    int result;
    if (bufferIndex == bufferCount) {
      return -1;
    }

    // Masked so byte 0xFF returns 255, keeping -1 for end of stream.
    result = readInternal(position) & 0xFF;

    advancePosition(1);

    return result;
  }

  @Override
  public int read(byte[] bytes, int offset, int length) {
    if (bufferIndex == bufferCount) {
      return -1;
    }

    int remaining = currentBuffer.limit() - position;
    // Reads never cross buffers: with buffers of 3 and 5 bytes, read(b, 0, 6) returns 3 and the
    // next call returns 5.
    if (length > remaining) {
      length = remaining;
    }

    readInternal(bytes, offset, length);

    advancePosition(length);

    return length;
  }
}
