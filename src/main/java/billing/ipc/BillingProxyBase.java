/*
 * Client-side wrapper around an IBinder that builds and sends billing requests; subclasses write
 * their arguments between newRequestParcel and transactRequest.
 */
package billing.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BillingProxyBase implements IInterface {
    public final IBinder binder;

    public BillingProxyBase(IBinder binder) {
        this.binder = binder;
    }

    @Override public final IBinder asBinder() {
        return binder;
    }

    public final Parcel newRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
        return parcel;
    }

    /**
     * Always recycles the request parcel, and on success the caller owns the reply and must
     * recycle it. readException rethrows any exception that the remote side wrote into the reply.
     */
    public final Parcel transactRequest(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }

}
