package keys;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import org.bouncycastle.pqc.crypto.falcon.FalconPublicKeyParameters;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;
import org.bouncycastle.pqc.jcajce.provider.util.KeyUtil;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * An X.509 public key built from parsed key data. Its fields are transient, so Java serialization
 * does not write them.
 */
public class PublicKeyImpl implements PublicKey, Key {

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
    private transient FalconPublicKeyParameters keyParams;

    /**
     * Constructor.
     */
    public PublicKeyImpl(final SubjectPublicKeyInfo keyInfo) throws IOException {
        // All state is set here and never reassigned afterwards, so the cached encoding cannot go
        // stale.
        this.populate(keyInfo);
    }

    /**
     * Stores the key parameters and derives the algorithm name.
     */
    private void init(final FalconPublicKeyParameters keyParams) {
        this.keyParams = keyParams;
        // The algorithm name is fixed at construction from the parameter set's name.
        this.algorithm = Strings.toUpperCase(keyParams.getParameters().getName());
    }

    private void populate(final SubjectPublicKeyInfo keyInfo) throws IOException {
        // The factory result must be a FalconPublicKeyParameters, or the cast throws.
        this.init((FalconPublicKeyParameters) PublicKeyFactory.createKey(keyInfo));
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PublicKeyImpl)) {
            return false;
        }
        final var other = (PublicKeyImpl)obj;
        // Equality depends only on the encoded bytes, which keeps it consistent with hashCode.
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
     * Returns the DER encoding of this public key.
     */
    @Override
    public byte[] getEncoded() {
        // The encoding is computed on first use and then reused.
        if (this.encoded == null) {
            this.encoded = KeyUtil.getEncodedSubjectPublicKeyInfo(this.keyParams);
        }
        return Arrays.clone(this.encoded);
    }

    /**
     * Returns the name of the primary encoding format of this key.
     */
    @Override
    public String getFormat() {
        // Matches the X509EncodedKeySpec that KeyConverter returns for this type.
        return "X.509";
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.getEncoded());
    }
}
