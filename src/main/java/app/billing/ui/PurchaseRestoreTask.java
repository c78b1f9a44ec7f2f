/*
 * Runs on a worker thread started once billing setup finishes. It queries purchases of the encoded
 * type, checks each with PurchaseValidator, acknowledges any that are not yet acknowledged with
 * the activity as listener, and subscribes to or unsubscribes from an encoded messaging topic. It
 * then builds the module list and posts it to the activity's main-thread handler, with what set to
 * 1 when a valid purchase was found. A short sleep before posting sets how long the splash stays
 * up after the work is done.
 */
package app.billing.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.messaging.FirebaseMessaging;

import app.modules.PackageModule;
import app.purchase.PurchaseValidator;
import app.settings.BaseActivity;
import app.settings.Translations;

import java.util.List;

public final class PurchaseRestoreTask implements Runnable {
	public final BillingActivity activity;
	public final BillingClient billingClient;
	public final Handler resultHandler;
	
	public PurchaseRestoreTask(final BillingActivity activityArg, BillingClient clientArg, Handler handlerArg) {
		activity = activityArg;
		billingClient = clientArg;
		resultHandler = handlerArg;
	}
	
	@Override
	public final void run() {
		Purchase.PurchasesResult result = billingClient.queryPurchases(BaseActivity.decodeBase64("aW5hcHA="));
		
		Purchase purchase;
		boolean lightActivated = false;
		
		int resultCode = result.getResponseCode();
		List<Purchase> purchases = result.getPurchasesList();
		
		// 0 is the OK response code
		if(resultCode == 0 && purchases != null && purchases.size() > 0) {
			for(int i = 0; i < purchases.size(); i++) {
				purchase = purchases.get(i);
				
				// Holds the result for the current purchase only; the loop breaks on the first
				// valid one, so a later invalid purchase can't clear it.
				lightActivated = PurchaseValidator.isValid(activity, purchase);
				
				if(!purchase.isAcknowledged()) {
					String purchaseToken = purchase.getPurchaseToken();
					if(purchaseToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					
					AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
					// The response arrives at BillingActivity.onAcknowledgePurchaseResponse, which
					// shows a success or failure dialog.
					billingClient.acknowledgePurchase(acknowledgePurchaseParams, activity);
				}
				
				FirebaseMessaging f = FirebaseMessaging.getInstance();
				String lang = Translations.languageCode;
				String topic = BaseActivity.decodeBase64("UHJv");
				
				// A valid purchase subscribes to the topic and its language variant and ends the
				// loop; each invalid purchase before it unsubscribes the base topic.
				if(lightActivated) {
					f.subscribeToTopic(topic);
					if(lang != null) {
						f.subscribeToTopic(topic + "-" + lang);
						if(!lang.equals("en")) {
							f.unsubscribeFromTopic(topic + "-en");
						}
					}
					break;
				} else {
					f.unsubscribeFromTopic(topic);
				}
			}
		}
		
		// Built here off the main thread even when the query failed or returned nothing; what then
		// stays 0.
		List<Object> modules = PackageModule.buildModuleList(activity);
		Message msg = new Message();
		msg.obj = modules;
		msg.what = lightActivated ? 1 : 0;
		
		// Sleeps 250 ms after a valid purchase and 500 ms otherwise before posting, which keeps
		// the splash up at least that long.
		SystemClock.sleep(lightActivated ? 250 : 500);
		
		resultHandler.sendMessage(msg);
	}
}
