package app.billing.ui;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.google.firebase.messaging.FirebaseMessaging;

import app.modules.PackageModule;
import app.purchase.PurchaseValidator;
import app.settings.BaseActivity;
import app.settings.Translations;
import app.vendor.AcknowledgePurchaseParams;
import app.vendor.TopicOperation;

import java.util.List;

public final class PurchaseRestoreTask implements Runnable {
	public final BillingActivity activity;
	public final a_2 billingClient;
	public final Handler resultHandler;
	
	public PurchaseRestoreTask(final BillingActivity activityArg, a_2 clientArg, Handler handlerArg) {
		activity = activityArg;
		billingClient = clientArg;
		resultHandler = handlerArg;
	}
	
	@Override
	public final void run() {
		Purchase.a_2 result = billingClient.b(BaseActivity.decode("aW5hcHA="));
		
		Purchase purchase;
		boolean lightActivated = false;
		
		int resultCode = result.b.responseCode;
		List<Purchase> purchases = result.a;
		
		// 0 is the OK response code
		if(resultCode == 0 && purchases != null && purchases.size() > 0) {
			for(int i = 0; i < purchases.size(); i++) {
				purchase = purchases.get(i);
				
				lightActivated = PurchaseValidator.isValid(activity, purchase);
				
				if(!purchase.c.optBoolean("acknowledged", true)) {
					String purchaseToken = purchase.a();
					if(purchaseToken == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					
					AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
					acknowledgePurchaseParams.purchaseToken = purchaseToken;
					billingClient.a(acknowledgePurchaseParams, activity);
				}
				
				FirebaseMessaging f = FirebaseMessaging.c();
				String lang = Translations.languageCode;
				String topic = BaseActivity.decode("UHJv");
				
				if(lightActivated) {
					f.h.l(new TopicOperation(topic, 1));
					if(lang != null) {
						f.i(topic + "-" + lang);
						if(!lang.equals("en")) {
							f.l(topic + "-en");
						}
					}
					break;
				} else {
					f.h.l(new TopicOperation(topic, 2));
				}
			}
		}
		
		List<Object> modules = PackageModule.buildModuleList(activity);
		Message msg = new Message();
		msg.obj = modules;
		msg.what = lightActivated ? 1 : 0;
		
		SystemClock.sleep(lightActivated ? 250 : 500);
		
		resultHandler.sendMessage(msg);
	}
}
