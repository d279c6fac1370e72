/*
 * Adapts an OutputStream onto one of two byte targets chosen by mode: mode 0 sends every write
 * into a ByteWriter as an array slice, while any other mode forwards to a ByteSink. Mode 1 also
 * makes close and flush do nothing and reports itself as the sink's outputStream() in toString.
 */
package app.runtime

import support.ByteSink
import java.io.OutputStream

/**
 * Output stream that forwards to a [ByteWriter] (mode 0) or to a [ByteSink] (any other mode).
 */
class BufferOutputStream(target: Any?, mode: Int) : OutputStream() {
    @JvmField val mode: Int = mode
    @JvmField val target: Any? = target

    private fun ignoreClose() {}

    private fun ignoreFlush() {}

    override fun close() {
        when (mode) {
            1 -> {}
            else -> super.close()
        }
    }

    override fun flush() {
        when (mode) {
            1 -> {}
            else -> super.flush()
        }
    }

    override fun toString(): String {
        return when (mode) {
            1 -> "${target as ByteSink}.outputStream()"
            else -> super.toString()
        }
    }

    override fun write(value: Int) {
        when (mode) {
            // Wraps the single byte in a one-element array, so mode 0 has only one path into the
            // ByteWriter.
            0 -> write(byteArrayOf(value.toByte()), 0, 1)
            else -> (target as ByteSink).writeByte(value)
        }
    }

    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        when (mode) {
            0 -> (target as ByteWriter).writeBytes(bytes, offset, length)
            else -> (target as ByteSink).write(bytes, offset, length)
        }
    }
}
