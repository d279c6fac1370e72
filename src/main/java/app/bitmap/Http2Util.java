/*
 * Shared HTTP/2 framing support: the fixed 24-byte client connection preface, a logger for frame
 * tracing, a big-endian 24-bit reader for frame lengths, padding accounting for padded frames, and
 * a helper that turns protocol violations into IOException.
 */
package app.bitmap;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import bytes.ByteSource;
import bytes.ByteString;
import encoding.ByteStrings;

/** HTTP/2 framing helpers. */
public final class Http2Util {
    public static final Logger logger = Logger.getLogger(FrameFormatter.class.getName());
    public static final ByteString connectionPreface;

    static {
        ByteString empty = ByteString.EMPTY;
        connectionPreface = ByteStrings.fromString("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n");
    }

    /**
     * Reads a 24-bit unsigned integer.
     */
    public static int readMedium(ByteSource source) throws IOException {
        // Each byte is masked with 0xff before shifting so a negative byte does not sign-extend;
        // bytes 0x00 0x40 0x00 give 16384.
        return (source.readByte() & 0xff) << 16
                | (source.readByte() & 0xff) << 8
                | (source.readByte() & 0xff);
    }

    /**
     * Flag bit 8 marks a padded frame, whose first payload byte is the pad length; e.g. length 10,
     * flags 8, padding 3 returns 6, while padding 10 throws.
     */
    public static int lengthWithoutPadding(int length, byte flags, short padding)
            throws IOException {
        if ((flags & 8) != 0) { // Account for reading the padding length.
            length--;
        }
        if (padding > length) { // Padding exceeds the remaining length.
            protocolError("PROTOCOL_ERROR padding %s > remaining length %s", padding, length);
        }
        return (short) (length - padding);
    }

    public static void protocolError(String message, Object... args) throws IOException {
        throw new IOException(String.format(Locale.US, message, args));
    }
}
