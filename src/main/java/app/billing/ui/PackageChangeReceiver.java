/*
 * Reacts to package added, removed and replaced broadcasts and to the custom SAY_HELLO action on
 * behalf of BillingActivity. The custom action only shows the intent's T/M message. A package
 * event rebuilds the host's item list and refreshes the list fragment's RecyclerView, but only
 * when that package already appears among the items.
 */
package app.billing.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppListFragment;
import app.modules.PackageModule;

public class PackageChangeReceiver extends BroadcastReceiver {
	public final BillingActivity activity;
	public final AppListFragment fragment;
	
	public PackageChangeReceiver(BillingActivity hostActivity, AppListFragment listFragment) {
		activity = hostActivity;
		fragment = listFragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("yuh.yuh.finelock.SAY_HELLO".equals(intent.getAction())) {
			activity.showIntentMessage(intent);
			return;
		}
		
		// Data is "package:<name>"
		String packageName = intent.getData().toString().substring(8);
		// Items stay null until the restore task has delivered them, so earlier events are
		// dropped.
		if(activity.items == null) {
			return;
		}
		boolean screenAlreadyHasPackage = false;
		for(Object item : activity.items) {
			if(item instanceof PackageModule && ((PackageModule) item).packageName.equals(packageName)) {
				screenAlreadyHasPackage = true;
				break;
			}
		}
		
		if(screenAlreadyHasPackage) {
			// Refilled in place, so items keeps pointing at the same List object.
			activity.items.clear();
			activity.items.addAll(PackageModule.buildModuleList(activity));
			// Needs the fragment's view to exist when the broadcast arrives.
			RecyclerView recyclerView = fragment.getView().findViewById(AppListFragment.listViewId);
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}
}
