/*
 * Implements each billing call by writing its arguments in a fixed order to a request parcel,
 * sending it under a numeric transaction code and decoding the reply. The write order and the
 * codes must match what the receiving service reads, so reordering writes breaks the call. Each
 * method recycles its reply once the result has been read.
 */
package billing.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BillingServiceProxy extends BillingProxyBase implements IInAppBillingService {
    public BillingServiceProxy(IBinder binder) {
        super(binder);
    }

    /**
     * This is the only call with a plain int reply, which is read directly rather than as a
     * Bundle.
     */
    @Override public final int checkSupport(int api, String packageName, String billingType) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(api);
        data.writeString(packageName);
        data.writeString(billingType);
        Parcel reply = transactRequest(1, data);
        int value = reply.readInt();
        reply.recycle();
        return value;
    }

    @Override public final Bundle queryStrings(int api, String packageName, String billingType, String sku) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(3);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeString(sku);
        Parcel reply = transactRequest(4, data);
        // The reply is decoded with ParcelUtils.readParcelable and Bundle.CREATOR, the same as in
        // the other calls that return a Bundle.
        Bundle value = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return value;
    }

    @Override public final Bundle queryFourStrings(int api, String packageName, String billingType, String sku, String extraString)
            throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(3);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeString(sku);
        data.writeString(null);
        Parcel reply = transactRequest(3, data);
        Bundle value = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return value;
    }

    @Override public final Bundle queryFiveStringsAndBundle(int api, String packageName, String billingType, String sku, String extraString, Bundle extras) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(api);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeString(sku);
        data.writeString(null);
        // The 1 written before a Bundle marks a non-null parcelable, following the AIDL layout,
        // and the Bundle's contents come right after it.
        data.writeInt(1);
        // extras must be non-null, since writeToParcel is called on it directly.
        extras.writeToParcel(data, 0);
        Parcel reply = transactRequest(8, data);

        Bundle bundle = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    @Override public final Bundle queryWithBundle(int api, String packageName, String billingType, Bundle extras) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(3);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeInt(1);
        extras.writeToParcel(data, 0);
        // Unlike queryStringsAndBundle, no sku is written between the billing type and the Bundle
        // marker.
        Parcel reply = transactRequest(2, data);
        Bundle bundle = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    @Override public final Bundle queryWithBundleAlt(int api, String packageName, String billingType, Bundle extras) throws RemoteException {
        Parcel data = newRequestParcel();
        // Uses the same argument layout as queryWithBundle, but sends 9 in the version slot under
        // code 902.
        data.writeInt(9);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeInt(1);
        extras.writeToParcel(data, 0);
        Parcel reply = transactRequest(902, data);
        Bundle bundle = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    @Override public final Bundle queryStringsAndBundle(int api, String packageName, String billingType, String sku, Bundle extras) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(9);
        data.writeString(packageName);
        data.writeString(billingType);
        data.writeString(sku);
        data.writeInt(1);
        extras.writeToParcel(data, 0);
        Parcel reply = transactRequest(11, data);
        Bundle bundle = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    /**
     * Sends two Bundles, each with its own non-null marker, and writes method in the slot where
     * other calls put the billing type.
     */
    @Override public final Bundle callWithBundles(int api, String packageName, String method, Bundle in_params, Bundle out_params) throws RemoteException {
        Parcel data = newRequestParcel();
        data.writeInt(10);
        data.writeString(packageName);
        data.writeString(method);
        data.writeInt(1);
        in_params.writeToParcel(data, 0);
        data.writeInt(1);
        out_params.writeToParcel(data, 0);
        Parcel reply = transactRequest(901, data);
        Bundle value = ParcelUtils.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return value;
    }
}
