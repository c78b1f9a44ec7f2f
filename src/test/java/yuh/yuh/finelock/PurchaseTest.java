/*
 * Covers the purchase restore that runs alongside M and the check in PurchaseValidator. The tests
 * use a fake BillingClient and purchases signed with a throwaway RSA key. Store answers
 * queryPurchases with its fixed list and records each acknowledged token; every other method does
 * nothing or returns a fixed value. PurchaseRestoreTask runs on its own thread and reports through
 * a Handler on the main looper, so the test waits until a message has arrived.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import app.billing.ui.PurchaseRestoreTask;
import app.purchase.PurchaseValidator;

/** The purchase restore at start and the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

  /** A store that holds the given purchases and records what is acknowledged. */
  static final class Store extends BillingClient {
    final List<Purchase> purchases;
    final List<String> acknowledged = new ArrayList<>();

    Store(List<Purchase> purchases) {
      this.purchases = purchases;
    }

    @Override public Purchase.PurchasesResult queryPurchases(String type) {
      // Every purchase type gets an OK result with the list given to the constructor.
      return new Purchase.PurchasesResult(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), purchases);
    }
    @Override public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
      // Only the token is recorded; the listener is never called.
      acknowledged.add(params.getPurchaseToken());
    }
    @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
    @Override public BillingResult isFeatureSupported(String feature) { return null; }
    @Override public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) { return null; }
    @Override public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {}
    @Override public void endConnection() {}
    @Override public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {}
    @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {}
    @Override public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {}
    @Override public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {}
    @Override public void startConnection(BillingClientStateListener listener) {}
    @Override public boolean isReady() { return true; }
  }

  /** A purchase whose data is signed with a key of its own, not the app's. */
  private static Purchase signedPurchase(int state, boolean acknowledged) throws Exception {
    // The state argument goes straight into purchaseState, and the acknowledged flag into
    // acknowledged.
    String json = "{\"purchaseToken\":\"token-1\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}";
    // A fresh key pair is made on every call, so the signature cannot match any key fixed in
    // advance.
    PrivateKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
    Signature signature = Signature.getInstance("SHA1withRSA");
    signature.initSign(key);
    signature.update(json.getBytes(StandardCharsets.UTF_8));
    // The raw signature is Base64-encoded before it is handed to Purchase with the JSON.
    return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
  }

  @Test
  public void withoutAStoreTheAppStartsFreeAndListsItsModules() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertFalse(main.dream);
    // Without a store, component W stays disabled and the module list still shows.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, W.class)));
    assertEquals("ClockFace", AppHost.row(main, "ClockFace").getText().toString());
  }

  @Test
  public void aRestoredPurchaseIsAcknowledgedButUnverifiedItStaysOutOfProMode() throws Exception {
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    // The purchase is not yet acknowledged, so the restore has to acknowledge it.
    Store store = new Store(List.of(signedPurchase(1, false)));
    List<Message> results = new ArrayList<>();
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // The message is copied because the original is recycled once handleMessage returns.
        results.add(Message.obtain(msg));
      }
    };
    new Thread(new PurchaseRestoreTask(main, store, handler)).start();
    AppHost.waitFor(() -> !results.isEmpty());
    // The result is what 0 even though the token was acknowledged, so acknowledging alone does not
    // turn on pro mode.
    assertEquals(0, results.get(0).what);
    assertEquals(List.of("token-1"), store.acknowledged);
  }

  @Test
  public void thePurchaseCheckPassesNoPurchase() throws Exception {
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    // Purchases in either state fail the check, and an unparseable signature fails without
    // throwing.
    assertFalse(PurchaseValidator.isValid(main, signedPurchase(1, true)));
    assertFalse(PurchaseValidator.isValid(main, signedPurchase(4, true)));
    assertFalse(PurchaseValidator.isValid(main, new Purchase("{\"purchaseState\":1}", "not a signature")));
  }
}
