/*
 * Checks CipherEncrypt: each output is 28 bytes longer than its input and differs from one call to
 * the next. It decrypts back to the input, while a changed byte, or decrypting with another
 * instance, fails with AEADBadTagException.
 */
package com.amazonaws.ivs.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;

public class CipherEncryptTest {
    private final byte[] plain = "stream key".getBytes(StandardCharsets.UTF_8);

    @Test
    public void roundTripsWithAFreshIvEachTime() throws Exception {
        final CipherEncrypt cipher = new CipherEncrypt();
        final byte[] first = cipher.encrypt(plain);
        // For the 10-byte text this is 12 + 10 + 16 = 38 bytes.
        assertEquals(12 + plain.length + 16, first.length);
        // Encrypting the same text twice must give different bytes, which a fresh IV provides.
        assertFalse(Arrays.equals(first, cipher.encrypt(plain)));
        assertArrayEquals(plain, cipher.decrypt(first));
    }

    @Test
    public void rejectsTamperedDataAndOtherInstances() throws Exception {
        final CipherEncrypt cipher = new CipherEncrypt();
        final byte[] sealed = cipher.encrypt(plain);
        // Flipping one bit of byte 14 must break the tag check.
        sealed[14] ^= 1;
        assertThrows(AEADBadTagException.class, () -> cipher.decrypt(sealed));
        // Restoring the bit means the second failure comes only from using another instance.
        sealed[14] ^= 1;
        assertThrows(AEADBadTagException.class, () -> new CipherEncrypt().decrypt(sealed));
    }
}
