package app.referrer.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Lightweight base class for proxies that communicate with remote services using a Parcel-based IPC.
 *
 * Provides utility methods for constructing requests and processing replies.
 */
public abstract class ReferrerServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /**
     * Creates a proxy bound to the given {@link IBinder}
     *
     * @param remote remote binder of the Referrer service
     */
    protected ReferrerServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Every request begins with the interface token, which the service checks against this
     * descriptor.
     */
    protected final Parcel createRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Always recycles the request; the caller owns the returned reply and must recycle it.
     */
    protected final Parcel transactAndRead(Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make the call blocking, so the reply is filled before returning.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
