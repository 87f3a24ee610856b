/*
 * Keeps the very array passed in, not a copy, in a package-visible final field.
 */
package app.bytes;

/**
 * Keeps the bytes a holder is made with; each subclass gives its own bytes through toBytes.
 */
abstract class ByteBackedBase {

    final byte[] bytes;

    ByteBackedBase(final byte[] bytes) {
        this.bytes = bytes;
    }

    protected abstract byte[] toBytes();
}
