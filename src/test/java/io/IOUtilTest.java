/*
 * Tests IOUtil's stream copying and PathUtil's extension and separator lookups. The overflow case
 * feeds copyToInt a stream that claims just over Integer.MAX_VALUE bytes without storing them. It
 * expects -1 rather than a wrapped count.
 */
package io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class IOUtilTest {

    @Test
    public void copiesWithCountsAndKnowsTheLineSeparator() throws Exception {
        final byte[] data = new byte[10_000];
        for (int i = 0; i < data.length; i++) {
            // Values wrap from 127 to -128, so every byte value occurs in the data.
            data[i] = (byte) i;
        }
        final var out = new ByteArrayOutputStream();
        assertEquals(data.length, IOUtil.copy(new ByteArrayInputStream(data), out, 3));
        assertArrayEquals(data, out.toByteArray());
        assertEquals(data.length, IOUtil.copyToInt(new ByteArrayInputStream(data), new ByteArrayOutputStream()));
        assertEquals(System.lineSeparator(), IOUtil.LINE_SEPARATOR);
    }

    @Test
    public void copyToIntReportsMinusOnePastIntegerMaxValue() throws Exception {
        // Claims full buffers without filling them, so 2 GiB are "read" quickly.
        final InputStream big = new InputStream() {
            // This is 2147483648, one more than an int can hold.
            private long left = Integer.MAX_VALUE + 1L;

            @Override
            public int read() {
                // Throwing here makes the test fail if the copy reads byte by byte, which would
                // take billions of calls.
                throw new UnsupportedOperationException();
            }

            @Override
            public int read(final byte[] b) {
                if (left == 0) {
                    return -1;
                }
                final int n = (int) Math.min(b.length, left);
                left -= n;
                return n;
            }
        };
        assertEquals(-1, IOUtil.copyToInt(big, OutputStream.nullOutputStream()));
    }

    @Test
    public void extensionsFollowBothSeparatorKinds() {
        assertEquals("txt", PathUtil.getExtension("foo.txt"));
        assertEquals("gz", PathUtil.getExtension("a/b.tar.gz"));
        // The dot is in a directory name before the last separator, so there is no extension; the
        // same holds with backslashes.
        assertEquals("", PathUtil.getExtension("a/b.txt/c"));
        assertEquals("", PathUtil.getExtension("a\\b.txt\\c"));
        assertEquals("", PathUtil.getExtension("a/b/c"));
        // A trailing dot gives an empty string, while a leading dot, as in .bashrc, still starts
        // the extension.
        assertEquals("", PathUtil.getExtension("file."));
        assertEquals("bashrc", PathUtil.getExtension(".bashrc"));
        assertNull(PathUtil.getExtension(null));
        // Either separator counts, and whichever comes last is at index 3 in both strings.
        assertEquals(3, PathUtil.indexOfLastSeparator("a\\b/c"));
        assertEquals(3, PathUtil.indexOfLastSeparator("a/b\\c"));
        assertEquals(-1, PathUtil.indexOfExtension("a.b\\c"));
        assertEquals(-1, PathUtil.indexOfLastSeparator(null));
    }
}
