/*
 * Encrypts and decrypts byte arrays with AES-GCM under a random 128-bit key made in the
 * constructor and kept only in this object. Encrypting puts a fresh 12-byte IV in front of the
 * ciphertext and its 16-byte tag, and decrypting splits that layout back apart. Only the same
 * instance can decrypt what it encrypted.
 */
package com.amazonaws.ivs.broadcast;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CipherEncrypt {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AUTH_TAG_LENGTH_BITS = 128;
    private static final int IV_LENGTH_BYTES = 12;

    private final Key secretKey;
    private final SecureRandom secureRandom = new SecureRandom();

    CipherEncrypt() {
        // A new key is drawn for every instance, so data encrypted by another instance will not
        // decrypt here.
        byte[] keyBytes = new byte[16];  // 128 bits
        secureRandom.nextBytes(keyBytes);
        secretKey = new SecretKeySpec(keyBytes, ALGORITHM);
    }

    byte[] decrypt(byte[] combined) throws Exception {
        byte[] iv = new byte[IV_LENGTH_BYTES];
        // Input shorter than 12 bytes makes this copy throw.
        System.arraycopy(combined, 0, iv, 0, IV_LENGTH_BYTES);

        // For a 5-byte plaintext, combined is 12 + 5 + 16 = 33 bytes, so this array is 21 bytes.
        byte[] ciphertextWithTag = new byte[combined.length - IV_LENGTH_BYTES];
        System.arraycopy(combined, IV_LENGTH_BYTES, ciphertextWithTag, 0, ciphertextWithTag.length);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec gcmSpec = new GCMParameterSpec(AUTH_TAG_LENGTH_BITS, iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmSpec);

        // doFinal checks the tag and throws if the data or IV was changed.
        return cipher.doFinal(ciphertextWithTag);
    }

    byte[] encrypt(byte[] plainBytes) throws Exception {
        byte[] iv = new byte[IV_LENGTH_BYTES];
        // A fresh random IV on every call keeps IVs from repeating under the one shared key.
        secureRandom.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        GCMParameterSpec gcmSpec = new GCMParameterSpec(AUTH_TAG_LENGTH_BITS, iv);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, gcmSpec);

        byte[] ciphertextWithTag = cipher.doFinal(plainBytes);

        byte[] combined = new byte[iv.length + ciphertextWithTag.length];
        System.arraycopy(iv, 0, combined, 0, iv.length);
        System.arraycopy(ciphertextWithTag, 0, combined, iv.length, ciphertextWithTag.length);

        return combined;
    }
}
