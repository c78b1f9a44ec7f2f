package yuh.yuh.finelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.billing.ui.BillingActivity;

/**
 * Main screen; snapshots settings at creation so a return from S can tell whether they changed.
 */
public class M extends BillingActivity {

	public String startLanguage;
	public int startA0, startAd, startAg, startAb;
	public boolean startAc, startB3 = false, startB4 = false;

	@Override
	public void onClick(View _view) {
		// Request code 120 must match the case in onActivityResult or no rebuild happens.
		final Intent intent = new Intent(M.this, S.class);
		startActivityForResult(intent, 120);
	}

	@Override
	public void onActivityResult(final int _requestCode, final int _resultCode, final Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);

		switch (_requestCode) {
			// Every key and default here must match onCreate exactly, or a missing key compares
			// unequal and forces a needless recreate.
			case 120:
				// Rebuild the screen when any setting changed in the selection screen
				if (getAppPreferences().getInt("A0", 0) != startA0 || getAppPreferences().getBoolean("AC", true) != startAc
						|| getAppPreferences().getInt("AB", 0) != startAb
						|| getAppPreferences().getInt("AD", 0) != startAd || getAppPreferences().getInt("AG", startAd) != startAg
						|| getAppPreferences().getBoolean("B3", false) != startB3
						|| getAppPreferences().getBoolean("B4", false) != startB4
						|| !getAppPreferences().getString("L0", "en").equals(startLanguage)) {
					recreate();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The AG default is the AD value, so the snapshot order requires startAd to be read before
		// startAg.
		startA0 = getAppPreferences().getInt("A0", 0);
		startAd = getAppPreferences().getInt("AD", 0);
		startAg = getAppPreferences().getInt("AG", startAd);
		startAb = getAppPreferences().getInt("AB", 0);
		startAc = getAppPreferences().getBoolean("AC", true);
		startB3 = getAppPreferences().getBoolean("B3", false);
		startB4 = getAppPreferences().getBoolean("B4", false);
		startLanguage = getAppPreferences().getString("L0", "en");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

}
