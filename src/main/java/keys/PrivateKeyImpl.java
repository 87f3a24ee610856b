package keys;

import util.ByteArrays;
import util.StringUtil;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import attr.AttributeSet;
import factory.PrivateKeyParamsFactory;
import keyfactory.KeyEncoder;
import params.PrivateKeyParams;
import pkcs8.PrivateKeyData;

/**
 * A PKCS#8 private key built from parsed key data. Its fields are transient, so Java serialization
 * does not write them.
 */
public class PrivateKeyImpl implements PrivateKey, Key {

    /**
     * Algorithm name.
     */
    private transient String algorithm;

    /**
     * Encoded key.
     */
    private transient byte[] encoded;

    /**
     * Key information.
     */
    private transient PrivateKeyParams keyInfo;

    /**
     * Attributes.
     */
    private transient AttributeSet attributes;

    /**
     * Constructor.
     */
    public PrivateKeyImpl(final PrivateKeyData keyInfo) throws IOException {
        // All state is set here and never reassigned afterwards, so the cached encoding cannot go
        // stale.
        this.populate(keyInfo);
    }

    /**
     * Stores the key parameters and attributes and derives the algorithm name.
     */
    private void init(final PrivateKeyParams keyInfo, final AttributeSet attributes) {
        this.attributes = attributes;
        this.keyInfo = keyInfo;
        // The algorithm name is fixed at construction from the parameter set's name.
        this.algorithm = StringUtil.normalize(keyInfo.getParameters().getName());
    }

    private void populate(final PrivateKeyData keyInfo) throws IOException {
        // The factory result must be a PrivateKeyParams or the cast fails. The attributes are kept
        // so they can be included in the encoding.
        this.init((PrivateKeyParams) PrivateKeyParamsFactory.createKey(keyInfo), keyInfo.getAttributes());
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrivateKeyImpl)) {
            return false;
        }
        final var other = (PrivateKeyImpl)obj;
        // Equality depends only on the encoded bytes, which keeps it consistent with hashCode.
        // Subclass instances compare the same way.
        return ByteArrays.arrEquals(this.getEncoded(),other.getEncoded());
    }

    /**
     * Returns the standard algorithm name for this key.
     */
    @Override
    public final String getAlgorithm() {
        return this.algorithm;
    }

    /**
     * Returns the DER encoding of this private key.
     */
    @Override
    public byte[] getEncoded() {
        // The encoding is computed on first use and then reused.
        if (this.encoded == null) {
            this.encoded = KeyEncoder.encodePrivate(this.keyInfo,this.attributes);
        }
        return ByteArrays.arrCopy(this.encoded);
    }

    /**
     * Returns the name of the primary encoding format of this key.
     */
    @Override
    public String getFormat() {
        // Matches the PKCS8EncodedKeySpec that KeyConverter returns for this type.
        return "PKCS#8";
    }

    @Override
    public int hashCode() {
        return ByteArrays.hash(this.getEncoded());
    }
}
