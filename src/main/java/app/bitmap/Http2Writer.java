/*
 * Serializes header lists into HTTP/2 HEADERS and CONTINUATION frames. headers compresses each
 * name and value through HeaderEncoder into headerBuffer, then frameHeader writes each 9-byte
 * frame header to the sink before that many buffered bytes follow. HeaderTable's static table and
 * the encoder's dynamic table decide between indexed and literal forms. maxFrameSize caps every
 * frame, and close sets closed so later headers calls throw.
 */
package app.bitmap;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import bytes.Buffer;
import bytes.ByteSink;
import bytes.ByteString;

// Writes HTTP/2 frames and encoded header blocks onto a sink.
public final class Http2Writer implements Closeable {
    public final ByteSink sink;
    public final Buffer headerBuffer;
    public final HeaderEncoder headerEncoder;
    /**
     * Starts at 16384, the HTTP/2 default; headers splits blocks at this size and frameHeader
     * rejects anything longer.
     */
    public int maxFrameSize;
    public boolean closed;

    public Http2Writer(ByteSink sink) {
        this.sink = sink;
        this.headerBuffer = new Buffer();
        this.headerEncoder = new HeaderEncoder(this.headerBuffer);
        this.maxFrameSize = 16384;
    }

    @Override
    public final synchronized void close() {
        this.closed = true;
        this.sink.close();
    }

    public final void headers(boolean outFinished, int streamId, List list) throws IOException {
        int nameIndex;
        byte flags;
        if (this.closed) {
            throw new IOException("closed");
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Header header = (Header) list.get(i);
            ByteString name = header.name.normalized();
            ByteString value = header.value;
            Integer staticIndex = (Integer) HeaderTable.NAME_TO_INDEX.get(name);
            int headerIndex;
            if (staticIndex != null) {
                // NAME_TO_INDEX is zero-based while the wire index is one-based. For wire indices
                // 2 to 7, both the entry found and the entry after it are compared against the
                // value; e.g. a name at zero-based 1 gives index 2, and a value matching the
                // following entry yields full index 3.
                headerIndex = staticIndex.intValue() + 1;
                if (headerIndex >= 2 && headerIndex <= 7) {
                    Header[] staticTable = HeaderTable.STATIC_TABLE;
                    if (staticTable[headerIndex - 1].value.equals(value)) {
                        nameIndex = headerIndex;
                    } else if (staticTable[headerIndex].value.equals(value)) {
                        nameIndex = headerIndex;
                        headerIndex++;
                    } else {
                        nameIndex = headerIndex;
                        headerIndex = -1;
                    }
                } else {
                    nameIndex = headerIndex;
                    headerIndex = -1;
                }
            } else {
                nameIndex = -1;
                headerIndex = -1;
            }
            HeaderEncoder encoder = this.headerEncoder;
            if (headerIndex == -1) {
                // Dynamic entries sit after nextIndex in the array; position j maps to wire index
                // (j - nextIndex) plus the static table length. An exact match ends the scan; a
                // name-only match is kept only when the static table gave no name index.
                int j = encoder.nextIndex + 1;
                while (true) {
                    Header[] dynamicTable = encoder.table;
                    if (j >= dynamicTable.length) {
                        break;
                    }
                    if (dynamicTable[j].name.equals(name)) {
                        if (encoder.table[j].value.equals(value)) {
                            headerIndex = (j - encoder.nextIndex) + HeaderTable.STATIC_TABLE.length;
                            break;
                        } else {
                            if (nameIndex == -1) {
                                nameIndex = (j - encoder.nextIndex) + HeaderTable.STATIC_TABLE.length;
                            }
                            j++;
                        }
                    } else {
                        j++;
                    }
                }
            }
            if (headerIndex != -1) {
                // Indexed field: 7-bit prefix with the top bit set.
                encoder.writeInt(headerIndex, 127, 128);
            } else if (nameIndex == -1) {
                // 0x40 starts a literal with incremental indexing and a literal name; the pair
                // then joins the dynamic table.
                encoder.out.appendByte(64);
                encoder.writeByteString(name);
                encoder.writeByteString(value);
                encoder.addToTable(header);
            } else {
                ByteString prefix = HeaderTable.PSEUDO_PREFIX;
                if (name.startsWith(prefix) && !Header.INDEXABLE_PSEUDO_HEADER.equals(name)) {
                    // Pseudo-headers other than INDEXABLE_PSEUDO_HEADER use a 4-bit prefix with a
                    // zero pattern and stay out of the table; other names use the 6-bit prefix
                    // with 0x40 and are indexed.
                    encoder.writeInt(nameIndex, 15, 0);
                    encoder.writeByteString(value);
                } else {
                    encoder.writeInt(nameIndex, 63, 64);
                    encoder.writeByteString(value);
                    encoder.addToTable(header);
                }
            }
        }
        Buffer buffer = this.headerBuffer;
        long byteCount = buffer.size;
        int length = (int) Math.min(this.maxFrameSize, byteCount);
        // END_HEADERS (4) goes on the HEADERS frame only when the whole block fits, and END_STREAM
        // (1) is added when outFinished. E.g. 40000 bytes with maxFrameSize 16384 gives a
        // 16384-byte HEADERS frame, then CONTINUATION frames of 16384 and 7232, the last flagged
        // 4.
        byte baseFlags = byteCount == ((long) length) ? (byte) 4 : (byte) 0;
        if (outFinished) {
            flags = (byte) (baseFlags | 1);
        } else {
            flags = baseFlags;
        }
        frameHeader(streamId, length, (byte) 1, flags);
        this.sink.write(buffer, length);
        if (byteCount > length) {
            long remaining = byteCount - length;
            while (remaining > 0) {
                int chunk = (int) Math.min(this.maxFrameSize, remaining);
                remaining -= chunk;
                // Type 9 is CONTINUATION; END_STREAM appears only on the first frame.
                frameHeader(streamId, chunk, (byte) 9, remaining == 0 ? (byte) 4 : (byte) 0);
                this.sink.write(buffer, chunk);
            }
        }
    }

    public final void frameHeader(int streamId, int length, byte type, byte flags) {
        Logger logger = Http2Util.logger;
        // Logging runs before validation, so rejected frames are still traced.
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(FrameFormatter.format(false, streamId, length, type, flags));
        }
        // Writes 24-bit big-endian length, type, flags, then the stream id with its top reserved
        // bit cleared; an oversize length or a stream id with that bit set throws
        // IllegalArgumentException before any byte is written.
        int maxSize = this.maxFrameSize;
        if (length > maxSize) {
            Locale locale = Locale.US;
            throw new IllegalArgumentException(
                    android.support.v4.media.session.a_2.j(maxSize, length, "FRAME_SIZE_ERROR length > ", ": "));
        } else if ((Integer.MIN_VALUE & streamId) == 0) {
            ByteSink out = this.sink;
            out.writeByte((length >>> 16) & 255);
            out.writeByte((length >>> 8) & 255);
            out.writeByte(length & 255);
            out.writeByte(type & 255);
            out.writeByte(flags & 255);
            out.writeInt(streamId & Integer.MAX_VALUE);
        } else {
            Locale locale = Locale.US;
            throw new IllegalArgumentException(
                    android.support.v4.media.session.a_2.k(streamId, "reserved bit set: "));
        }
    }
}
