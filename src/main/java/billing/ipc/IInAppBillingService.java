/*
 * Declares the billing calls carried over a binder. checkSupport returns an int, every other call
 * returns a Bundle, and each can throw RemoteException when the binder call fails.
 */
package billing.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int checkSupport(int api, String packageName, String billingType) throws RemoteException;

    Bundle queryStrings(int api, String packageName, String billingType, String sku) throws RemoteException;

    Bundle queryFourStrings(int api, String packageName, String billingType, String sku, String extraString) throws RemoteException;

    Bundle queryFiveStringsAndBundle(int api, String packageName, String billingType, String sku, String extraString, Bundle extras) throws RemoteException;

    Bundle queryWithBundle(int api, String packageName, String billingType, Bundle extras) throws RemoteException;
    Bundle queryWithBundleAlt(int api, String packageName, String billingType, Bundle extras) throws RemoteException;
    Bundle queryStringsAndBundle(int api, String packageName, String billingType, String sku, Bundle extras) throws RemoteException;

    /**
     * in_params and out_params are both sent with the request, and the result comes back as the
     * returned Bundle.
     */
    Bundle callWithBundles(int api, String packageName, String method, Bundle in_params, Bundle out_params) throws RemoteException;
}
