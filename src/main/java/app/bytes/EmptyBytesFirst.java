/*
 * ByteBackedBase subclass whose toBytes does not read the array passed to its constructor.
 */
package app.bytes;

import java.nio.charset.StandardCharsets;

final class EmptyBytesFirst extends ByteBackedBase {
    EmptyBytesFirst(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] toBytes() {
        // Encoding an empty string yields a fresh zero-length array.
        return ""
                .getBytes(StandardCharsets.ISO_8859_1);
    }
}
