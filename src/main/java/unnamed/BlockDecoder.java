/*
 * Decodes a block whose first byte holds flags: bit 0 marks compressed data, bit 1 picks a 9-byte
 * or 3-byte header, and bits 2-3 give the level, of which only 1 and 3 are accepted. decompress
 * reads the declared output size from the header and checks it against the payload. It then either
 * copies a stored payload or walks control words that interleave literal bytes with back
 * references. readLittleEndian reads every multi-byte field, and getHeaderSize fixes where the
 * size field and the payload begin.
 */
package unnamed;

public class BlockDecoder {

    /**
     * Builds the value from size bytes starting at pos, with the lowest address least significant.
     * Masking with 0xffL stops negative bytes from sign-extending; for example, bytes 0x34, 0x12
     * with size 2 give 0x1234.
     */
    public static long readLittleEndian(byte[] input, int pos, int size) {
        long ret = 0;
        for (int i = 0; i < size; ++i) {
            ret |= (0xffL & input[pos + i]) << (8 * i);
        }
        return ret;

    }

    public static byte[] decompress(byte[] input) {
        // The size field is 4 bytes at offset 5 in a 9-byte header, and 1 byte at offset 2 in a
        // 3-byte header.
        long declaredSize = (getHeaderSize(input) == 9) ?
                readLittleEndian(input, 5, 4) : readLittleEndian(input, 2, 1);
        long payloadSize = (long) input.length - getHeaderSize(input);
        // a single input byte never expands to more than 256 output bytes
        long maxSize = ((input[0] & 0x1) == 1) ? payloadSize * 256 : payloadSize;
        // A stored block may not declare more than its payload holds. For example, a 10-byte
        // compressed input with a 3-byte header has a 7-byte payload, so any declared size above
        // 1792 is rejected.
        if (declaredSize > Integer.MAX_VALUE || declaredSize > maxSize) {
            throw new RuntimeException("Invalid uncompressed size");
        }
        int uncompressedSize = (int) declaredSize;
        int pos = getHeaderSize(input);
        byte[] result = new byte[uncompressedSize];

        // A level 1 back reference names a slot here instead of an offset. Each slot holds the
        // latest output position whose next three bytes hashed to it, so the decoder must rebuild
        // the table in step with the output.
        int[] hashTable = new int[0xfff + 1];
        byte[] cacheHashedBytes = new byte[0xfff + 1];

        // past this output position only literals follow
        int literalLimit = uncompressedSize - 6 - 4 - 1;
        // Holds the last output position entered into the hash table, where -1 means none yet. For
        // reference, a 100-byte output gives a literalLimit of 89.
        int hashed = -1;
        int decIdx = 0;

        int compressionLevel = (input[0] >>> 2) & 0x3;

        if (!(compressionLevel == 1 || compressionLevel == 3)) {
            throw new RuntimeException("Java version only supports level 1 and 3");
        }

        if ((input[0] & 0x1) == 1) {

            // controlWord starts at 1 so the first pass loads one. Each low bit marks a back
            // reference (1) or a literal (0). When only 1 is left, the next 4-byte word is read.
            long controlWord = 1;
            int literal = 0;

            while (true) {
                // On each reload, literal is prefetched with the next 3 input bytes at level 1 or
                // 4 at level 3, which encode a back reference when the low flag bit is 1. Past
                // literalLimit the prefetch is skipped because only literals follow.
                if (controlWord == 1) {
                    controlWord = readLittleEndian(input, pos, 4);
                    pos += 4;
                    if (decIdx <= literalLimit) {
                        literal = (int) ((compressionLevel == 1) ? readLittleEndian(input, pos, 3) : readLittleEndian(input, pos, 4));
                    }
                }

                if ((controlWord & 0x1) == 1) {
                    controlWord >>>= 1;

                    int matchStart;
                    int matchLength;

                    // At level 1, bits 4-15 select a hash slot and bits 0-3 give the length.
                    // Nonzero low bits make a 2-byte token of length 3 to 17; for example, 0x1235
                    // means slot 0x123 and length 7. Zero low bits take the length from a third
                    // byte.
                    if (compressionLevel == 1) {
                        matchStart = hashTable[(literal >>> 4) & 0xfff];
                        matchLength = literal & 0xf;
                        if (matchLength != 0) {
                            matchLength += 2;
                            pos += 2;
                        } else {
                            matchLength = 0xff & input[pos + 2];
                            pos += 3;
                        }
                    } else {
                        // At level 3 the low bits pick the token form. 00 is one byte with an
                        // offset up to 63 and length 3. 01 is two bytes with an offset up to 16383
                        // and length 3. 10 is two bytes with a 10-bit offset and a 4-bit length.
                        // 11 is three bytes with a 17-bit offset, unless the low seven bits equal
                        // 3, which marks a four-byte form with an 8-bit length.
                        int offset;
                        if ((literal & 0x3) == 0) {
                            offset = (((literal & 0xff) >>> 2));
                            matchLength = 1 + 2;
                            pos += 1;
                        } else if ((literal & 0x2) != 0) {
                            if ((literal & 0x1) == 0) {
                                offset = (((literal & 0xffff) >>> 6));
                                matchLength = 3 + ((literal >>> 2) & 0xf);
                                pos += 2;
                            } else {
                                if ((literal & 0x7f) == 0x3) {
                                    offset = (literal >>> 15);
                                    matchLength = ((literal >>> 7) & 0xff) + 3;
                                    pos += 4;
                                } else {
                                    offset = ((literal >>> 7) & 0x1ffff);
                                    matchLength = 2 + ((literal >>> 2) & 0x1f);
                                    pos += 3;
                                }
                            }
                        } else {
                            offset = (((literal & 0xffff) >>> 2));
                            matchLength = 2 + (4 - 3);
                            pos += 2;
                        }
                        matchStart = decIdx - offset;
                    }
                    // A reference that starts before the output or runs past its end throws, so a
                    // corrupt block is rejected rather than written out of range.
                    if (matchStart < 0 || matchLength > uncompressedSize - decIdx) {
                        throw new RuntimeException("Invalid back reference");
                    }
                    int matchEnd = decIdx + matchLength;

                    // Bytes are copied forward one at a time, so a source that overlaps the
                    // destination repeats a pattern. For example, offset 1 with length 5 writes
                    // the previous byte five times.
                    result[decIdx + 0] = result[matchStart + 0];
                    result[decIdx + 1] = result[matchStart + 1];
                    result[decIdx + 2] = result[matchStart + 2];
                    for (int i = 3; i < matchLength; ++i) {
                        result[decIdx + i] = result[matchStart + i];
                    }
                    decIdx = matchEnd;

                    if (compressionLevel == 1) {
                        // Hashes each position from hashed+1 up to the start of the match, rolling
                        // the 3-byte window forward by one byte per step. Positions inside the
                        // match are skipped because hashed is set to matchEnd-1 below.
                        int hash = (int) readLittleEndian(result, hashed + 1, 3);
                        while (hashed < matchEnd - matchLength) {
                            hashed = hashed + 1;
                            int num = ((hash >>> 12) ^ hash) & 0xfff;
                            hashTable[num] = hashed;
                            cacheHashedBytes[num] = 1;
                            hash = ((result[hashed + 3] & 0xff) << 16) | ((hash >>> 8) & 0xffff);
                        }
                        literal = (int) readLittleEndian(input, pos, 3);
                    } else {
                        literal = (int) readLittleEndian(input, pos, 4);
                    }
                    hashed = matchEnd - 1;
                    continue;
                }

                // Literals past literalLimit are left to the tail loop, which does not read flag
                // bits.
                if (decIdx > literalLimit) {
                    break;
                }

                result[decIdx] = input[pos];
                decIdx += 1;
                pos += 1;
                controlWord >>>= 1;

                if (compressionLevel == 1) {
                    // Hashes each position up to decIdx-3, the last one with three complete output
                    // bytes, so later slot lookups can find it. literal then drops its low byte
                    // and takes in the byte at pos+2, plus pos+3 at level 3, which keeps the
                    // prefetched window aligned with pos.
                    while (hashed < decIdx - 3) {
                        hashed = hashed + 1;
                        int hash = (int) readLittleEndian(result, hashed, 3);
                        int num = ((hash >>> 12) ^ hash) & 0xfff;
                        hashTable[num] = hashed;
                        cacheHashedBytes[num] = 1;
                    }
                    literal = ((literal >> 8) & 0xffff) | ((input[pos + 2] & 0xff) << 16);
                } else {
                    literal = ((literal >> 8) & 0xffff) | ((input[pos + 2] & 0xff) << 16)
                            | ((input[pos + 3] & 0xff) << 24);
                }
            }

            // Copies the final literals. When controlWord reaches 1, the 4-byte control word in
            // the stream is skipped and 0x80000000 takes its place, giving 31 shifts before the
            // next skip.
            while (decIdx <= uncompressedSize - 1) {
                if (controlWord == 1) {
                    pos += 4;
                    controlWord = 0x80000000L;
                }
                result[decIdx] = input[pos];
                decIdx += 1;
                pos += 1;
                controlWord >>>= 1;
            }
            return result;
        } else {
            // Stored block: the size check above ensures the payload holds uncompressedSize bytes.
            result = new byte[uncompressedSize];
            System.arraycopy(input, getHeaderSize(input), result, 0, uncompressedSize);
            return result;
        }
    }

    public static int getHeaderSize(byte[] input) {
        // Bit 1 of the flag byte selects the 9-byte header.
        return (input[0] & 0x2) == 2 ? 9 : 3;
    }

}
