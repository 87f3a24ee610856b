package io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public abstract class IOUtil {

    public static final char SEPARATOR = File.separatorChar;

    public static final String LINE_SEPARATOR;

    static {
        // PrintWriter.println writes the platform line separator, so capturing what it wrote fixes
        // LINE_SEPARATOR once, when the class loads.
        try (org.apache.commons.io.output.StringBuilderWriter out = new org.apache.commons.io.output.StringBuilderWriter(4)) {
            var writer = new PrintWriter(out);
            try (writer) {
                writer.println();
                // The text is read inside the inner block, after println and before the writers
                // are closed.
                LINE_SEPARATOR = out.toString();
            }
        }
    }

    /**
     * Copies the contents of an input stream to an output stream and returns the number of copied bytes.
     *
     * @param in  The input stream to copy from; must not be {@code null}.
     * @param out The output stream to copy to; must not be {@code null}.
     * @return The positive number of bytes copied from the input stream to the output stream or {@code -1} if said
     * number overflows {@link Integer#MAX_VALUE}.
     * @throws IOException If the I/O failed.
     */
    public static int copyToInt(final InputStream in, final OutputStream out) throws IOException {
        // The full stream is always copied; this method changes only how the count is reported.
        final var count = copy(in, out);
        // Counts above Integer.MAX_VALUE cannot be cast without wrapping, so -1 stands in for them
        // even though every byte was written.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copies the contents of an input stream to an output stream and returns the number of copied bytes.
     *
     * @param in         The input stream to copy from; must not be {@code null}.
     * @param out        The output stream to copy to; must not be {@code null}.
     * @param bufferSize The size of the buffer to use to copy bytes between the streams, must be a positive number.
     * @return The positive number of bytes copied from the input stream to the output stream.
     * @throws IOException If the I/O failed.
     */
    public static long copy(final InputStream in, final OutputStream out, final int bufferSize) throws IOException {
        // A new buffer is allocated on each call. A negative size throws
        // NegativeArraySizeException before anything is read.
        return copy(in, out, new byte[bufferSize]);
    }

    /**
     * Copies the contents of an input stream to an output stream and returns the number of copied bytes.
     *
     * @param in  The input stream to copy from; must not be {@code null}.
     * @param out The output stream to copy to; must not be {@code null}.
     * @return The positive number of bytes copied from the input stream to the output stream.
     * @throws IOException If the I/O failed.
     */
    public static long copy(final InputStream in, final OutputStream out) throws IOException {
        // Default buffer of 4096 bytes.
        return copy(in, out, 4096);
    }

    /**
     * Copies the contents of an input stream to an output stream and returns the number of copied bytes.
     *
     * @param in     The input stream to copy from; must not be {@code null}.
     * @param out    The output stream to copy to; must not be {@code null}.
     * @param buffer The buffer to use for copying, must not be {@code null}.
     * @return The positive number of bytes copied from the input stream to the output stream.
     * @throws IOException If the I/O failed.
     */
    public static long copy(final InputStream in, final OutputStream out, final byte[] buffer) throws IOException {
        // The count is a long, so streams larger than 2 GiB are counted without overflow. Neither
        // stream is closed here; the caller keeps ownership of both.
        long count = 0;
        int n;

        // read returns -1 only at end of stream and may fill less than the buffer, so only the
        // first n bytes are written and counted.
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
            count += n;
        }

        return count;
    }
}
