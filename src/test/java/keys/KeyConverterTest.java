/*
 * Checks KeyConverter against Falcon keys made by Bouncy Castle's post-quantum provider. For
 * Falcon-512 and Falcon-1024 it decodes PKCS#8 and X.509 encodings and requires the same bytes
 * back. It also requires the parameter name upper-cased as the algorithm, equal keys with equal
 * hash codes on re-decoding, and matching spec extraction. Translation must return its own keys
 * unchanged. The second test requires it to refuse Bouncy Castle's key objects, a spec class of
 * the wrong kind and EC encodings.
 */
package keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.pqc.jcajce.provider.BouncyCastlePQCProvider;
import org.bouncycastle.pqc.jcajce.spec.FalconParameterSpec;
import org.junit.Test;

public class KeyConverterTest {

    private static KeyPair falcon(final FalconParameterSpec spec) throws Exception {
        // The provider instance is passed in directly, so nothing has to be registered with
        // Security.
        final KeyPairGenerator gen = KeyPairGenerator.getInstance("Falcon", new BouncyCastlePQCProvider());
        gen.initialize(spec);
        return gen.generateKeyPair();
    }

    @Test
    public void makesFalconKeysFromEncodedData() throws Exception {
        final KeyConverter converter = new KeyConverter();
        for (final FalconParameterSpec spec : new FalconParameterSpec[] {FalconParameterSpec.falcon_512, FalconParameterSpec.falcon_1024}) {
            final KeyPair pair = falcon(spec);
            final PrivateKey priv = converter.engineGeneratePrivate(new PKCS8EncodedKeySpec(pair.getPrivate().getEncoded()));
            final PublicKey pub = converter.engineGeneratePublic(new X509EncodedKeySpec(pair.getPublic().getEncoded()));
            final String name = spec.getName().toUpperCase();
            assertEquals(name, priv.getAlgorithm());
            assertEquals(name, pub.getAlgorithm());
            assertArrayEquals(pair.getPrivate().getEncoded(), priv.getEncoded());
            assertArrayEquals(pair.getPublic().getEncoded(), pub.getEncoded());

            // Decoding its own output again must give an equal key with the same hash code, so
            // equality cannot rest on object identity.
            final PrivateKey again = converter.engineGeneratePrivate(new PKCS8EncodedKeySpec(priv.getEncoded()));
            assertEquals(priv, again);
            assertEquals(priv.hashCode(), again.hashCode());
            assertEquals(pub, converter.engineGeneratePublic(new X509EncodedKeySpec(pub.getEncoded())));

            assertArrayEquals(priv.getEncoded(),
                    ((PKCS8EncodedKeySpec) converter.engineGetKeySpec(priv, PKCS8EncodedKeySpec.class)).getEncoded());
            assertArrayEquals(pub.getEncoded(),
                    ((X509EncodedKeySpec) converter.engineGetKeySpec(pub, X509EncodedKeySpec.class)).getEncoded());
            // assertSame requires that translating one of its own keys returns that very object.
            assertSame(priv, converter.engineTranslateKey(priv));
            assertSame(pub, converter.engineTranslateKey(pub));
        }
    }

    @Test
    public void refusesForeignKeysAndSpecs() throws Exception {
        final KeyConverter converter = new KeyConverter();
        final KeyPair bc = falcon(FalconParameterSpec.falcon_512);
        final PrivateKey own = converter.engineGeneratePrivate(new PKCS8EncodedKeySpec(bc.getPrivate().getEncoded()));
        // Without a call to initialize, the generator uses the provider's default EC parameters.
        final KeyPair ec = KeyPairGenerator.getInstance("EC").generateKeyPair();

        // bc.getPrivate() has a valid encoding, but it is Bouncy Castle's object rather than one
        // this converter made, so it is still refused.
        assertThrows(InvalidKeySpecException.class,
                () -> converter.engineGetKeySpec(bc.getPrivate(), PKCS8EncodedKeySpec.class));
        // Asking a private key for the X.509 spec, which is used for public keys, is refused.
        assertThrows(InvalidKeySpecException.class,
                () -> converter.engineGetKeySpec(own, X509EncodedKeySpec.class));
        assertThrows(InvalidKeyException.class, () -> converter.engineTranslateKey(bc.getPublic()));
        // Well-formed EC encodings are refused because they are not Falcon keys.
        assertThrows(InvalidKeySpecException.class,
                () -> converter.engineGeneratePrivate(new PKCS8EncodedKeySpec(ec.getPrivate().getEncoded())));
        assertThrows(InvalidKeySpecException.class,
                () -> converter.engineGeneratePublic(new X509EncodedKeySpec(ec.getPublic().getEncoded())));
    }
}
