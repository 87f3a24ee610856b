/*
 * Tests ReferrerServiceProxy against an in-process Binder. A subclass writes one int after the
 * proxy's request header. The fake service checks the interface token and then either replies with
 * the code times ten plus that int, or writes an exception into the reply.
 */
package app.referrer.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReferrerServiceProxyTest {

    /**
     * Must equal the token that createRequestParcel writes, or enforceInterface throws
     * SecurityException.
     */
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** A service that checks the token and answers with an int, or with an exception when told to fail. */
    private static final class Service extends Binder {
        private final boolean fail;

        Service(final boolean fail) {
            this.fail = fail;
        }

        @Override
        protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
            // Checking the token consumes it, so the readInt below gets the caller's int.
            data.enforceInterface(DESCRIPTOR);
            if (fail) {
                // writeException stores the exception in the reply, so the proxy can rethrow it on
                // its side.
                reply.writeException(new IllegalStateException("no referrer"));
            } else {
                reply.writeNoException();
                // call(7) expects 17, so the proxy's transaction code must be 1, as 1 × 10 + 7 =
                // 17.
                reply.writeInt(code * 10 + data.readInt());
            }
            return true;
        }
    }

    private static final class Proxy extends ReferrerServiceProxy {
        Proxy(final Binder remote) {
            super(remote);
        }

        int call(final int value) throws Exception {
            final Parcel request = createRequestParcel();
            request.writeInt(value);
            final Parcel reply = transactAndRead(request);
            try {
                return reply.readInt();
            } finally {
                // The reply comes from transactAndRead, and this caller recycles it once it has
                // read the int.
                reply.recycle();
            }
        }
    }

    @Test
    public void sendsTokenAndReadsReply() throws Exception {
        final Service service = new Service(false);
        final Proxy proxy = new Proxy(service);
        assertEquals(17, proxy.call(7));
        // asBinder returns the very Binder given to the constructor.
        assertSame(service, proxy.asBinder());
    }

    @Test
    public void rethrowsTheServiceException() {
        final IllegalStateException e =
                assertThrows(IllegalStateException.class, () -> new Proxy(new Service(true)).call(1));
        // Both the exception's type and its message survive the trip through the parcel.
        assertEquals("no referrer", e.getMessage());
    }
}
