/*
 * Handles a menu click whose action is fixed at construction: 0 dismisses the host's active
 * dialog, 1 opens a web page from an encoded address, and any other value stores -1 under Z4 and
 * opens this package's store listing.
 */
package app.billing.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.settings.BaseActivity;

public final class MenuClickListener implements View.OnClickListener {
	public final BillingActivity host;
	public final int action;
	
	public MenuClickListener(BillingActivity activity, int type) {
		action = type;
		host = activity;
	}
	
	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				host.activeDialog.dismiss();
				break;
			} case 1: {
				Intent openSite = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.decodeBase64("aHR0cHM6Ly9maW5lbG9jay5hcHAv")));
				host.startActivity(openSite);
				break;
			} default: {
				// Written before the store intent starts, so the preference holds -1 even if no
				// app can open it.
				host.putIntPreference("Z4", -1);
				String path = "market://details?id=" + host.getPackageName();
				Intent openPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
				host.startActivity(openPlayStore);
				break;
			}
		}
	}
}
