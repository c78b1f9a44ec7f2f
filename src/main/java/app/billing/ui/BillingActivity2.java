package app.billing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import app.dialog.SettingsFragment;
import app.settings.BaseActivity;
import app.settings.DialogCallbacks;
import app.settings.Translations;

import java.util.List;

/**
 * The settings host: shows SettingsFragment and starts the purchase flow that its purchase row asks
 * for.
 */
public abstract class BillingActivity2 extends BaseActivity implements PurchasesUpdatedListener, BillingClientStateListener {
	// Kept for the process, so a recreated screen finds the restored fragment's container
	public static final int containerId = View.generateViewId();

	public BillingClient billingClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is its own purchases listener. The builder requires enablePendingPurchases,
		// and the connection starts at once so the purchase row's SKU query has a client.
		billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(this);

		FrameLayout container = new FrameLayout(this);
		container.setId(containerId);
		setContentView(container);
		// Only on first creation. After recreation the framework restores the fragment into the
		// container with the same id, and adding it again would stack a second copy.
		if(savedInstanceState == null) {
			beginTransaction().add(containerId, new SettingsFragment(), "SETTINGS").commit();
		}
	}

	/**
	 * The answer to the SKU query of the purchase row: starts the purchase flow, or tells the user
	 * that it failed.
	 */
	public void onQueryFinished(@NonNull BillingResult result, List<SkuDetails> skuDetails) {
		// A null or empty SKU list counts as failure, like a non-OK code. Otherwise only the first
		// SKU is bought.
		if(result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty()) {
			billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
		} else {
			showDialog(Translations.getTranslation("sb08"), Translations.getTranslation("sb13"), decodeBase64("b2theQ=="), DialogCallbacks.NOOP);
		}
	}

	@Override
	public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
	}

	@Override
	public void onBillingSetupFinished(@NonNull BillingResult result) {
	}

	@Override
	public void onBillingServiceDisconnected() {
	}
}
