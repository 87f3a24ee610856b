/*
 * Supplies native code with trusted root certificates and checks server certificate chains with
 * the platform trust manager. The constructor takes the first X509TrustManager from the default
 * factory and, when the handle is nonzero, starts a worker thread. That thread first hands native
 * code the gzip cache of roots, or the bundled default list, then checks every hour and reloads
 * the Android CA store when the cache file is missing or older than 24 hours. It rewrites the
 * cache only after native code accepts the new roots, and records the save time in shared
 * preferences. verifyCertificateWithTrustManager parses a DER chain, runs the trust check for a
 * host, and maps any failure to an ErrorType and a detailed message.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class CertValidator {
    private static final String CACHE_FILE_NAME = "amazon-ivs-broadcast-sdk-trusted-roots-cache.pem.gz";
    private static final Charset CHARSET = StandardCharsets.US_ASCII;
    /**
     * Age the cache may reach before the worker reloads roots from the system store.
     */
    private static final long CACHE_UPDATE_INTERVAL_MS = TimeUnit.HOURS.toMillis(24);
    /**
     * Pause between the worker's checks, so a stale cache is noticed within about an hour of
     * turning 24 hours old.
     */
    private static final long LOOP_INTERVAL_MS = TimeUnit.HOURS.toMillis(1);

    static {
        Platform.loadBroadcastLibrary();
    }

    static class CertError {
        final String message;
        final ErrorType type;

        CertError(String message, ErrorType type) {
            this.message = message;
            this.type = type;
        }
    }

    /**
     * Each constant carries an explicit integer in value that is set apart from its ordinal.
     */
    enum ErrorType {
        EXPIRED(0),
        NOT_YET_VALID(1),
        UNTRUSTED(2),
        HOSTNAME(3),
        REVOKED(4),
        OTHER(5);

        final int value;

        ErrorType(int value) {
            this.value = value;
        }
    }

    private final Context mContext;
    private final long mHandle;
    private final File mCacheFile;
    private final SharedPreferences mSharedPrefs;
    /**
     * Stays null when no X509TrustManager is found or setup throws, and
     * verifyCertificateWithTrustManager then returns an OTHER error without trying to check.
     */
    private X509TrustManagerExtensions mTrustManagerExtensions;

    private CertificateFactory mCertificateFactory;

    CertValidator(Context context, long handle) {
        mContext = context.getApplicationContext();
        mHandle = handle;
        mCacheFile = new File(mContext.getCacheDir(), CACHE_FILE_NAME);
        mSharedPrefs = SDKSharedPrefs.getSharedPrefs(mContext);

        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    X509TrustManager x509TrustManager = (X509TrustManager) tm;
                    mTrustManagerExtensions = new X509TrustManagerExtensions(x509TrustManager);
                    // Only the first X509TrustManager found is used.
                    break;
                }
            }

            mCertificateFactory = CertificateFactory.getInstance("X.509");
        } catch (Exception e) {
            Logging.e("Failed to initialize TrustManagerExtensions", e);
        }

        // the worker only runs when a native handle was supplied.
        if (mHandle != 0) {
            // The thread runs threadRunnable, which has no exit, so it lives for the rest of the
            // process.
            Thread thread = new Thread(this::threadRunnable);
            thread.setName("IVS SDK certificate worker");
            thread.start();
        }
    }

    private String extractCertDetails(X509Certificate cert, Exception e) {
        // The message falls back to the exception's simple class name when it has none, giving for
        // example "CertificateExpiredException [subject: ..., issuer: ..., notBefore: ...,
        // notAfter: ...]".
        return (e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName()) +
                " [subject: " + cert.getSubjectX500Principal().getName() +
                ", issuer: " + cert.getIssuerX500Principal().getName() +
                ", notBefore: " + cert.getNotBefore() +
                ", notAfter: " + cert.getNotAfter() + "]";
    }

    private String extractCertPathError(CertPathValidatorException cpe, X509Certificate[] chain) {
        StringBuilder details = new StringBuilder();

        details.append(getRootCauseMessage(cpe));

        // add the certificate that failed
        int failedIndex = cpe.getIndex();
        // getIndex reports -1 when no certificate is named, and the bounds check also skips
        // indexes outside the parsed chain.
        if (failedIndex >= 0 && failedIndex < chain.length) {
            X509Certificate failedCert = chain[failedIndex];
            details.append(" [certificate at index ").append(failedIndex)
                    .append(", subject: ").append(failedCert.getSubjectX500Principal().getName())
                    .append(", issuer: ").append(failedCert.getIssuerX500Principal().getName())
                    .append("]");
        }

        // add the reason if available
        CertPathValidatorException.Reason reason = cpe.getReason();
        // UNSPECIFIED is left out because it adds nothing to the message.
        if (reason != null && reason != CertPathValidatorException.BasicReason.UNSPECIFIED) {
            details.append(" (reason: ").append(reason).append(")");
        }

        return details.toString();
    }

    private ErrorType getCertPathErrorType(CertPathValidatorException cpe) {
        CertPathValidatorException.Reason reason = cpe.getReason();

        if (reason == CertPathValidatorException.BasicReason.EXPIRED) {
            return ErrorType.EXPIRED;
        } else if (reason == CertPathValidatorException.BasicReason.NOT_YET_VALID) {
            return ErrorType.NOT_YET_VALID;
        } else if (reason == CertPathValidatorException.BasicReason.REVOKED) {
            return ErrorType.REVOKED;
        } else if (reason == CertPathValidatorException.BasicReason.INVALID_SIGNATURE) {
            return ErrorType.UNTRUSTED;
        } else {
            // A null reason and every BasicReason not listed above, such as ALGORITHM_CONSTRAINED,
            // map to OTHER.
            return ErrorType.OTHER;
        }
    }

    private String getRootCauseMessage(Throwable throwable) {
        Throwable current = throwable;
        // Walks to the deepest cause, whose message usually names the concrete problem.
        while (current.getCause() != null) {
            current = current.getCause();
        }

        return current.getMessage() != null ? current.getMessage() : current.getClass().getSimpleName();
    }

    private boolean isTimeToUpdateFromSystem() {
        // A missing key reads as 0, so elapsed is the full epoch time and an update is due. If the
        // cache was saved at T, a check at T+23h returns false and one at T+25h returns true.
        long elapsed = System.currentTimeMillis() - mSharedPrefs.getLong("last_trusted_roots_cache_updated", 0);
        return (elapsed >= CACHE_UPDATE_INTERVAL_MS);
    }

    private String loadCacheRoots() {
        // No cache file yields null, which loadInitialRoots treats as no cache.
        if (!mCacheFile.exists())
            return null;

        try (FileInputStream stream = new FileInputStream(mCacheFile);
             GZIPInputStream gzipInputStream = new GZIPInputStream(stream)) {
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[65536];
            int bytesRead;
            // US-ASCII is one byte per character, so decoding each 64 KiB chunk on its own cannot
            // split a character at a chunk boundary.
            while ((bytesRead = gzipInputStream.read(buffer)) > 0) {
                builder.append(new String(buffer, 0, bytesRead, CHARSET));
            }

            return builder.toString();
        } catch (Exception e) {
            // Any read or gzip error also gives null, so a damaged cache is handled like a missing
            // one.
            Logging.w("Error loading trusted roots cache", e);
            return null;
        }
    }

    private void loadInitialRoots() {
        // first try to load the system roots from a cache file, if it exists.
        String cacheRoots = loadCacheRoots();
        // The defaults are used when the cache is absent, unreadable, or rejected by native code.
        if (cacheRoots == null || !setLoadedRootsImpl(mHandle, cacheRoots)) {
            // if no cache file got loaded and applied, then we set fallback default roots.
            String defaultRoots = loadDefaultRoots();
            if (defaultRoots != null) {
                setLoadedRootsImpl(mHandle, defaultRoots);
            }
        }
    }

    private void saveCacheRoots(String newRoots) {
        long currentTime = System.currentTimeMillis();
        // Writing to a separate file first means a failed write leaves the existing cache file as
        // it was.
        File tmpCache = new File(mContext.getCacheDir(), "ivs-stages-trusted-roots-cache-temp-" + currentTime + ".pem.gz");
        try (FileOutputStream stream = new FileOutputStream (tmpCache);
             OutputStream outputStream = new GZIPOutputStream(stream)) {
            outputStream.write(newRoots.getBytes(CHARSET));
        } catch (Exception e) {
            Logging.w("Error saving trusted roots cache");
            // The save time is not updated, so the next pass of the worker loop tries again.
            return;
        }

        // The save time is stored only when the rename succeeds, and commit writes it
        // synchronously.
        if (tmpCache.renameTo(mCacheFile)) {
            SharedPreferences.Editor editor = mSharedPrefs.edit();
            editor.putLong("last_trusted_roots_cache_updated", currentTime);
            editor.commit();
        }
    }

    private void threadRunnable() {
        // Load initial roots once.
        loadInitialRoots();

        // loop forever updating roots from what the system reports, when necessary.
        while (true) {
            // update from system when the cache file is missing or the update interval has passed.
            if (!mCacheFile.exists() || isTimeToUpdateFromSystem()) {
                String systemRoots = loadSystemRoots();
                if (systemRoots != null) {
                    // if roots transferred successfully to the native layer
                    if (setLoadedRootsImpl(mHandle, systemRoots)) {
                        // Only roots that native code accepted are cached, so the cache never
                        // holds a set it rejected.
                        saveCacheRoots(systemRoots);
                    }
                }
            }

            try {
                Thread.sleep(LOOP_INTERVAL_MS);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop keeps running.
                Logging.w("Interrupted", e);
            }
        }
    }

    private Result<CertError, Result.Unit> validationFailure(String message, String details, ErrorType type, String host, Exception ex) {
        Logging.w(message + " for host: " + host, ex);
        // The error text joins message and details, for example "Certificate expired: <details>",
        // and the host appears only in the log line.
        CertError error = new CertError(message + ": " + details, type);
        return Result.error(error);
    }

    String loadDefaultRoots() {
        try (InputStream stream = mContext.getResources().openRawResource(R.raw.ivs_default_trusted_ssl_root_list)) {
            StringBuilder builder = new StringBuilder();
            byte[] buffer = new byte[65536];
            int bytesRead;
            // Returns everything read from the bundled raw resource, or null if it cannot be read.
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                builder.append(new String(buffer, 0, bytesRead, CHARSET));
            }

            return builder.toString();
        } catch (Exception e) {
            Logging.e("Error loading default certificates", e);
            return null;
        }
    }

    String loadSystemRoots() {
        try {
            StringBuilder builder = new StringBuilder();
            // The store is read fresh on each call, so roots added or removed on the device appear
            // on the next refresh.
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            if (keyStore != null) {
                keyStore.load(null, null);
                Enumeration<String> aliases = keyStore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    // Each entry is cast to X509Certificate; a failed cast lands in the catch
                    // below and gives null.
                    X509Certificate rootCert = (X509Certificate) keyStore.getCertificate(alias);
                    byte[] buffer = rootCert.getEncoded();

                    builder.append("-----BEGIN CERTIFICATE-----\n");
                    // Base64.DEFAULT wraps lines, and the newline check that follows makes sure
                    // the END marker always starts on its own line.
                    builder.append(Base64.encodeToString(buffer, Base64.DEFAULT));
                    if (builder.charAt(builder.length() - 1) != '\n') {
                        builder.append('\n');
                    }
                    builder.append("-----END CERTIFICATE-----\n");
                }
            }

            // An empty store gives an empty string, not null, and threadRunnable still passes it
            // to native code.
            return builder.toString();
        } catch (Exception e) {
            Logging.e("Error loading system certificates", e);
            return null;
        }
    }

    /**
     * chain holds DER-encoded certificates. The first one, held in leafCert, supplies the auth
     * type and the details for expiry and other errors.
     */
    Result<CertError, Result.Unit> verifyCertificateWithTrustManager(byte[][] chain, String host) {
        if (mTrustManagerExtensions == null || mCertificateFactory == null) {
            return Result.error(new CertError("TrustManager not initialized", ErrorType.OTHER));
        }

        X509Certificate[] certificates;
        try {
            certificates = new X509Certificate[chain.length];
            for (int i = 0; i < chain.length; ++i) {
                ByteArrayInputStream bais = new ByteArrayInputStream(chain[i]);
                certificates[i] = (X509Certificate) mCertificateFactory.generateCertificate(bais);
            }
        } catch (CertificateException e) {
            // Any certificate in the chain that fails to parse turns the whole call into an OTHER
            // error.
            return Result.error(new CertError("Failed to parse certificate: " + getRootCauseMessage(e), ErrorType.OTHER));
        }

        if (certificates.length == 0) {
            return Result.error(new CertError("Certificate chain had a length of 0", ErrorType.OTHER));
        }

        X509Certificate leafCert = certificates[0];
        if (leafCert == null) {
            return Result.error(new CertError("Root certificate was null", ErrorType.OTHER));
        }

        try {
            // The auth type is the leaf key's algorithm name, for example "RSA" or "EC".
            String authType = leafCert.getPublicKey().getAlgorithm();
            // Passing the host makes this a host-aware check; any failure arrives as a
            // CertificateException subclass handled below.
            mTrustManagerExtensions.checkServerTrusted(certificates, authType, host);
            return Result.success();
        } catch (CertificateExpiredException e) {
            return validationFailure("Certificate expired", extractCertDetails(leafCert, e), ErrorType.EXPIRED, host, e);
        } catch (CertificateNotYetValidException e) {
            return validationFailure("Certificate not yet valid", extractCertDetails(leafCert, e), ErrorType.NOT_YET_VALID, host, e);
        } catch (CertificateException e) {
            Throwable cause = e;
            // A path validation failure may be wrapped several levels deep, so the whole cause
            // chain is searched before giving up.
            while (cause != null) {
                if (cause instanceof CertPathValidatorException) {
                    CertPathValidatorException cpe = (CertPathValidatorException) cause;
                    return validationFailure("Certificate path validation failed", extractCertPathError(cpe, certificates), getCertPathErrorType(cpe), host, e);
                }
                cause = cause.getCause();
            }

            // if not found certpath, check leafCert validity.
            try {
                // With no path error to classify, the leaf's validity at the current time decides
                // between EXPIRED, NOT_YET_VALID and OTHER.
                leafCert.checkValidity();
            } catch (CertificateExpiredException ex) {
                return validationFailure("Certificate expired", extractCertDetails(leafCert, e), ErrorType.EXPIRED, host, e);
            } catch (CertificateNotYetValidException ex) {
                return validationFailure("Certificate not yet valid", extractCertDetails(leafCert, e), ErrorType.NOT_YET_VALID, host, e);
            }

            return validationFailure("Certificate validation failed", extractCertDetails(leafCert, e), ErrorType.OTHER, host, e);
        }
    }

    /**
     * Returns whether native code accepted the PEM text; the worker relies on this before it saves
     * to the cache.
     */
    private native boolean setLoadedRootsImpl(long handle, String value);
}
