/*
 * Exercises retained library classes directly, without starting any screen. It covers how the
 * data-collection flag is resolved, the exception that refuses an empty message, the bytes that
 * cache keys feed into a digest, and a binder proxy's request and reply round trip. Each test
 * builds its own inputs and checks the result in place.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

import app.cache.keys.EmptySignature;
import app.cache.keys.ObjectKey;
import app.config.DataCollectionConfig;
import app.encode.EmptyDetailException;
import billing.ipc.BillingProxyBase;

/** The library pieces that the build keeps, called as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

  /**
   * One key is read both from the manifest metadata and from the stored preferences, so a single
   * constant drives every layer of the precedence check.
   */
  private static final String FLAG = "firebase_data_collection_default_enabled";

  @Test
  public void dataCollectionTakesTheStoredFlagOverTheManifestOverTheDefault() {
    Context context = RuntimeEnvironment.getApplication();
    // With no metadata and no stored value, the built-in default applies and collection is on.
    assertTrue(new DataCollectionConfig(context, "a", null).dataCollectionEnabled);

    Bundle metaData = new Bundle();
    metaData.putBoolean(FLAG, false);
    // The metadata is written into the shadow package info, so only config instances built after
    // this line see the manifest value of false.
    shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    assertFalse(new DataCollectionConfig(context, "a", null).dataCollectionEnabled);

    // The preferences file name ends in the name passed as the second constructor argument. A
    // value stored for "a" therefore overrides the manifest only for configs built with "a", and
    // the "b" instance below still falls back to the manifest's false.
    context.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:a", 0)
        .edit().putBoolean(FLAG, true).commit();
    assertTrue(new DataCollectionConfig(context, "a", null).dataCollectionEnabled);
    assertFalse(new DataCollectionConfig(context, "b", null).dataCollectionEnabled);
  }

  @Test
  public void anEmptyDetailMessageIsRefused() {
    assertEquals("detail", new EmptyDetailException("detail").getMessage());
    assertThrows(IllegalArgumentException.class, () -> new EmptyDetailException(""));
  }

  @Test
  public void equalKeysDigestAlikeAndTheEmptySignatureAddsNothing() throws Exception {
    MessageDigest one = MessageDigest.getInstance("SHA-256");
    MessageDigest two = MessageDigest.getInstance("SHA-256");
    new ObjectKey("icon").updateDiskCacheKey(one);
    new ObjectKey("icon").updateDiskCacheKey(two);
    // The empty signature is fed into the second digest after the same key. Equal digests show
    // that it writes no bytes.
    EmptySignature.EMPTY.updateDiskCacheKey(two);
    assertArrayEquals(one.digest(), two.digest());
    assertEquals(new ObjectKey("icon"), new ObjectKey("icon"));
    assertNotEquals(new ObjectKey("icon"), new ObjectKey("other"));
    assertThrows(NullPointerException.class, () -> new ObjectKey(null));
  }

  @Test
  public void aTransactionCarriesTheInterfaceTokenAndRethrowsTheRemoteException() throws Exception {
    // The fake service enforces the interface token first, so a parcel not started by
    // newRequestParcel would fail before any reply is written. Code 1 echoes the int plus one, and
    // any other code writes an exception into the reply.
    Binder service = new Binder() {
      @Override
      protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface("com.android.vending.billing.IInAppBillingService");
        if (code == 1) {
          reply.writeNoException();
          reply.writeInt(data.readInt() + 1);
        } else {
          reply.writeException(new IllegalStateException("refused"));
        }
        return true;
      }
    };
    BillingProxyBase proxy = new BillingProxyBase(service);
    Parcel data = proxy.newRequestParcel();
    data.writeInt(41);
    // The request carries 41 and the service adds one. The reply is read directly as 42, so
    // transactRequest has already consumed the no-exception header.
    Parcel reply = proxy.transactRequest(1, data);
    assertEquals(42, reply.readInt());

    // The exception written on the service side comes back out of transactRequest with the same
    // type and message.
    IllegalStateException refused = assertThrows(IllegalStateException.class, () -> proxy.transactRequest(2, proxy.newRequestParcel()));
    assertEquals("refused", refused.getMessage());
  }
}
