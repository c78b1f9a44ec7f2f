/*
 * Hosts the app list screen, checks stored purchases in the background and stamps the purchase
 * state onto every intent it starts. onCreate shows a splash fragment on a fresh start, creates
 * notification channels, sets messaging topics for the running API level, and opens a billing
 * connection whose setup callback starts a PurchaseRestoreTask thread. That task posts a Message
 * to the main-thread handler built in onCreate, which swaps in the app list, stores items and
 * dream, enables or disables the W component, and then either extends the list header title or
 * clears shortcuts. A PackageChangeReceiver keeps items in step with package changes until
 * onDestroy unregisters it.
 */
package app.billing.ui;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.messaging.FirebaseMessaging;

import app.dialog.AppListFragment;
import app.dialog.SplashFragment;
import app.modules.PackageModule;
import app.settings.AppDialog;
import app.settings.BaseActivity;
import app.settings.DialogCallbacks;
import app.settings.Translations;
import app.widget.CardLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yuh.yuh.finelock.W;

public abstract class BillingActivity extends BaseActivity implements View.OnClickListener, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
	/**
	 * Sent as the Beyond extra only while needsPurchase returns false; otherwise the extra is
	 * null.
	 */
	public String beyond = "";
	/**
	 * Null until the handler stores the module list posted by PurchaseRestoreTask;
	 * PackageChangeReceiver later refills this same list in place.
	 */
	public List<Object> items;
	public int starLevel = 0;
	/**
	 * True when the restore task posted what == 1; the handler sets it and every started intent
	 * carries it.
	 */
	public boolean dream = false;
	public BroadcastReceiver packageReceiver;
	
	/**
	 * Looks only at the first item: a null or empty list needs a purchase, a String needs one only
	 * when it equals the m004 translation, a PackageModule needs one when it is not installed, and
	 * any other type needs one.
	 */
	public boolean needsPurchase() {
		Object moduleFlag = items != null && items.size() != 0 ? items.get(0) : null;
		
		if(moduleFlag == null) {
			return true;
		} else if(moduleFlag instanceof String) {
			return moduleFlag.equals(Translations.getTranslation("m004"));
		} else if(moduleFlag instanceof PackageModule) {
			return !((PackageModule) moduleFlag).installed;
		}
		
		return true;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The activity is the purchase listener here and, through PurchaseRestoreTask, also the
		// acknowledge listener.
		BillingClient billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
		
		final FrameLayout container = new FrameLayout(this);
		final int containerId = View.generateViewId();
		container.setId(containerId);
		setContentView(container);
		
		final FragmentTransaction transaction = beginTransaction();
		final AppListFragment appList = new AppListFragment();
		// On a fresh start the splash shows now and the handler swaps in the list later; on a
		// restore the list goes in at once.
		if(savedInstanceState == null) {
			transaction.add(containerId, new SplashFragment(), "ALPHA");
		} else {
			// The container's id is new, so the restored fragments would find no view; a new list
			// replaces them
			for(Fragment restored : getSupportFragmentManager().getFragments()) transaction.remove(restored);
			transaction.add(containerId, appList, "BETA");
		}
		transaction.commit();
		
		// Runs on the main thread when PurchaseRestoreTask posts: msg.obj is the module list and
		// msg.what is 1 when a valid purchase was found.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@SuppressLint("WrongConstant")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Only a fresh start still shows the splash; after a restore the list was already
				// added in onCreate.
				if(savedInstanceState == null) {
					FragmentTransaction transaction = beginTransaction();
					int containerViewId = container.getId();
					if(containerViewId == 0) {
						throw new IllegalArgumentException("Must use non-zero containerViewId");
					}
					transaction.replace(containerViewId, appList, "BETA");
					// The message can arrive after the activity has saved its state, where a plain
					// commit would throw.
					transaction.commitAllowingStateLoss();
				}
				
				BillingActivity activity = BillingActivity.this;
				activity.items = (List<Object>) msg.obj;
				activity.dream = msg.what == 1;
				// W is enabled only while dream is true; DONT_KILL_APP keeps the process running
				// through the change.
				activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, W.class), activity.dream ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				
				if(activity.dream) {
					Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("BETA");
					View currentFragmentView = currentFragment instanceof AppListFragment ? currentFragment.getView() : null;
					
					if(currentFragmentView != null) {
						CardLayout header = currentFragmentView.findViewById(AppListFragment.headerViewId);
						// The endsWith check keeps the suffix from being appended a second time if
						// the same header is handled again.
						if(header != null && !header.getTitle().toString().endsWith(decodeBase64("IFBybw=="))) {
							String star = decodeBase64("IFBybw==");
							header.ensureTitleView();
							header.titleView.append(star);
						}
					}
				} else {
					// Without dream, dynamic shortcuts are removed and pinned ones disabled; any
					// exception, including a missing ShortcutManager, is ignored.
					try {
						ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
						shortcutManager.removeAllDynamicShortcuts();
						ArrayList<String> shortcutIds = new ArrayList<>();
						for(ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
							shortcutIds.add(info.getId());
						}
						shortcutManager.disableShortcuts(shortcutIds);
					} catch (Exception ignore) {}
				}
			}
		};
		
		// Names double as channel ids; the two arrays pair up by index, so they must stay the same
		// length.
		String[] channelNames = new String[] {"UpdateChecker", "Others", "Critical"};
		int[] channelImportance = new int[] {NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_LOW, NotificationManager.IMPORTANCE_HIGH};
		NotificationManager notificationManager = getSystemService(NotificationManager.class);
		
		for(int i = 0; i < channelNames.length; i++) {
			NotificationChannel channel = new NotificationChannel(channelNames[i], channelNames[i], channelImportance[i]);
			notificationManager.createNotificationChannel(channel);
		}
		
		FirebaseMessaging messaging = FirebaseMessaging.getInstance();
		String lang = Translations.languageCode;
		
		List<String> versionNames = Arrays.asList("Oreo", "Oreo", "Pie", "Q", "R", "S", "S");
		
		// Index 0 is API level 26: keep only the topic of the running version
		// Two levels can share a name; the running level's name is never unsubscribed
		for(int i = 0; i < versionNames.size(); i++) {
			// Example: SDK_INT 28 gives index 2, so Pie and Pie-<lang> are subscribed; SDK_INT 26
			// and 27 both land on Oreo.
			if(i == (Build.VERSION.SDK_INT - 26)) {
				messaging.subscribeToTopic(versionNames.get(i));
				if(lang != null) {
					messaging.subscribeToTopic(versionNames.get(i) + "-" + lang);
				}
			} else if(versionNames.indexOf(versionNames.get(i)) != Build.VERSION.SDK_INT - 26 && versionNames.lastIndexOf(versionNames.get(i)) != Build.VERSION.SDK_INT - 26) {
				messaging.unsubscribeFromTopic(versionNames.get(i));
				if(lang != null) {
					messaging.unsubscribeFromTopic(versionNames.get(i) + "-" + lang);
					
					// The en variant of other versions is dropped as well unless the current
					// language is en.
					if(!lang.equals("en")) {
						messaging.unsubscribeFromTopic(versionNames.get(i) + "-en");
					}
				}
			}
		}
		
		BillingClient client = billingClient;
		// The restore task starts whatever result code setup reports; it runs on its own thread so
		// the purchase query stays off the main thread.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult result) {
				BillingActivity thisActivity = BillingActivity.this;
				BillingClient billingClient = client;
				Handler progressHandler = handler;
				Thread thread = new Thread(new PurchaseRestoreTask(thisActivity, billingClient, progressHandler));
				thread.start();
			}
			
			@Override
			public void onBillingServiceDisconnected() {}
		});
		
		// With a data scheme set, every action in this filter, the custom one included, matches
		// only intents whose data uses the package scheme.
		packageReceiver = new PackageChangeReceiver(this, appList);
		IntentFilter packageAction = new IntentFilter();
		packageAction.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageAction.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageAction.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageAction.addAction("yuh.yuh.finelock.SAY_HELLO");
		packageAction.addDataScheme("package");
		registerReceiver(packageReceiver, packageAction);
		
		// Shows a dialog only when the launching intent has both T and M extras.
		showIntentMessage(getIntent());
	}
	
	@Override
	public void onDestroy() {
		if(packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
		
		// Clears the static translation state that other classes share.
		Translations.strings = null;
		Translations.languageCode = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
	}
	
	@Override
	public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
		// Response code 0 means OK; this picks the success or the failure strings for the dialog.
		final boolean purchased = result.getResponseCode() == 0;
		String title = Translations.getTranslation(purchased ? "sb18" : "sb08");
		String message = Translations.getTranslation(purchased ? "sb19" : "sb13");
		
		showDialog(title, message, decodeBase64("b2theQ=="), DialogCallbacks.NOOP);
	}
	
	/**
	 * Both T and M must be present, or nothing is shown; PackageChangeReceiver also calls this for
	 * its custom action.
	 */
	public final void showIntentMessage(Intent intent) {
		String title, message;
		title = intent.getStringExtra("T");
		message = intent.getStringExtra("M");
		if(title != null && message != null) {
			AppDialog.showSimpleDialog(this, title, message, decodeBase64("b2theQ=="), DialogCallbacks.NOOP);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("Dream", dream);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Every launched intent carries Star, Beyond and Dream; Beyond is null while needsPurchase
		// is true.
		final String item = needsPurchase() ? null : beyond;
		
		intent.putExtra("Star", starLevel);
		intent.putExtra("Beyond", item);
		intent.putExtra("Dream", dream);
		
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Same extras as startActivity, so intents started for a result carry the purchase state
		// too.
		final String item = needsPurchase() ? null : beyond;
		
		intent.putExtra("Star", starLevel);
		intent.putExtra("Beyond", item);
		intent.putExtra("Dream", dream);
		
		super.startActivityForResult(intent, requestCode);
	}
}
