package keys;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;
import org.bouncycastle.pqc.crypto.falcon.FalconPrivateKeyParameters;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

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
     * Key parameters.
     */
    private transient FalconPrivateKeyParameters keyParams;

    /**
     * Attributes.
     */
    private transient ASN1Set attributes;

    /**
     * Constructor.
     */
    public PrivateKeyImpl(final PrivateKeyInfo keyInfo) throws IOException {
        // All state is set here and never reassigned afterwards, so the cached encoding cannot go
        // stale.
        this.populate(keyInfo);
    }

    /**
     * Stores the key parameters and attributes and derives the algorithm name.
     */
    private void init(final FalconPrivateKeyParameters keyParams, final ASN1Set attributes) {
        this.attributes = attributes;
        this.keyParams = keyParams;
        // The algorithm name is fixed at construction from the parameter set's name.
        this.algorithm = Strings.toUpperCase(keyParams.getParameters().getName());
    }

    private void populate(final PrivateKeyInfo keyInfo) throws IOException {
        // The factory result must be a FalconPrivateKeyParameters or the cast fails. The attributes are kept
        // so they can be included in the encoding.
        this.init((FalconPrivateKeyParameters) PrivateKeyFactory.createKey(keyInfo), keyInfo.getAttributes());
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
        return Arrays.areEqual(this.getEncoded(),other.getEncoded());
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
            this.encoded = KeyUtil.getEncodedPrivateKeyInfo(this.keyParams,this.attributes);
        }
        return Arrays.clone(this.encoded);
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
        return Arrays.hashCode(this.getEncoded());
    }
}
