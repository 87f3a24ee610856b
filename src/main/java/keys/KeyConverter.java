/*
 * Turns encoded Falcon key info into this package's key objects and back into encoded key specs,
 * for keys whose algorithm identifier is Falcon-512 or Falcon-1024. The identifier set goes to the
 * base class at construction. Private keys come from PrivateKeyImpl and public keys from
 * PublicKeyImpl; both compute their DER bytes lazily, and those bytes are what engineGetKeySpec
 * wraps.
 */
package keys;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;
import org.bouncycastle.asn1.bc.BCObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class KeyConverter extends BaseKeyFactorySpi {

    /**
     * A set of supported algorithm identifiers.
     */
    private static final Set SUPPORTED_OIDS;

    static {
        SUPPORTED_OIDS = new HashSet();
        SUPPORTED_OIDS.add(BCObjectIdentifiers.falcon_512);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.falcon_1024);
    }

    /**
     * Constructor.
     */
    public KeyConverter() {
        // The base class receives the two Falcon identifiers built in the static block, so that
        // block must run first.
        super(SUPPORTED_OIDS);
    }

    @Override
    public PrivateKey generatePrivate(final PrivateKeyInfo keyInfo) throws IOException {
        // PrivateKeyImpl casts the decoded parameters to Falcon parameters, so key info for any
        // other algorithm fails with a ClassCastException rather than an IOException.
        return new PrivateKeyImpl(keyInfo);
    }

    @Override
    public PublicKey generatePublic(final SubjectPublicKeyInfo keyInfo) throws IOException {
        return new PublicKeyImpl(keyInfo);
    }

    /**
     * Returns a key specification (key material) of a key in an algorithm-specific format.
     */
    @Override
    public final KeySpec engineGetKeySpec(final Key key, final Class keyspecClass) throws InvalidKeySpecException {
        if (key instanceof PrivateKeyImpl) {
            // The requested class must be PKCS8EncodedKeySpec or a subclass; asking for
            // KeySpec.class itself is rejected.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(keyspecClass)) {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        } else if (key instanceof PublicKeyImpl) {
            if (X509EncodedKeySpec.class.isAssignableFrom(keyspecClass)) {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        } else {
            // Only keys of a foreign type reach this throw; our own keys with an unmatched spec
            // class fall through to the next line.
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }
        throw new InvalidKeySpecException("Unknown key specification: " + keyspecClass + ".");
    }

    /**
     * Returns the key unchanged if it is one of this factory's key types.
     */
    @Override
    public final Key engineTranslateKey(final Key key) throws InvalidKeyException {
        // No conversion is done; foreign keys are rejected rather than re-encoded.
        if (key instanceof PrivateKeyImpl) {
            return key;
        } else if (key instanceof PublicKeyImpl) {
            return key;
        } else {
            throw new InvalidKeyException("Unsupported key type");
        }
    }
}
