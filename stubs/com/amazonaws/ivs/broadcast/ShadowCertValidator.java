// Stand-in for the native core's trust store behind CertValidator: a Robolectric shadow that takes PEM root bundles.
package com.amazonaws.ivs.broadcast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Collections;

@Implements(className = "com.amazonaws.ivs.broadcast.CertValidator", isInAndroidSdk = false)
public class ShadowCertValidator {
    private volatile Collection<? extends Certificate> roots = Collections.emptyList();

    /** The bundle is taken when it holds at least one certificate; anything unreadable is refused. */
    @Implementation
    protected boolean setLoadedRootsImpl(long handle, String value) {
        try {
            final Collection<? extends Certificate> parsed = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII)));
            if (parsed.isEmpty()) {
                return false;
            }
            roots = parsed;
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }
}
