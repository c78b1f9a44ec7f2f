/*
 * Opens S for result on any click and takes a snapshot of eight stored settings in onCreate. When
 * S returns, it compares the current stored values against that snapshot. If any differ, it
 * recreates itself, which runs onCreate again and takes a fresh snapshot for the next round.
 */
package yuh.yuh.finelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.billing.ui.BillingActivity;

public class M extends BillingActivity {

	public String startLanguage;
	/**
	 * Snapshot fields; their fallback values must match the ones used in onActivityResult, or an
	 * unset key would read as changed.
	 */
	public int startA0, startAd, startAg, startAb;
	public boolean startAc, startB3 = false, startB4 = false;

	@Override
	public void onClick(View _view) {
		final Intent intent = new Intent(M.this, S.class);
		// The request code 120 must match the case in onActivityResult, or a return from S is
		// ignored.
		startActivityForResult(intent, 120);
	}

	@Override
	public void onActivityResult(final int _requestCode, final int _resultCode, final Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);

		switch (_requestCode) {
			case 120:
				// Rebuild the screen when any setting changed in the selection screen
				if (getPreferences().getInt("A0", 0) != startA0 || getPreferences().getBoolean("AC", true) != startAc
						|| getPreferences().getInt("AB", 0) != startAb
						|| getPreferences().getInt("AD", 0) != startAd || getPreferences().getInt("AG", startAd) != startAg
						|| getPreferences().getBoolean("B3", false) != startB3
						|| getPreferences().getBoolean("B4", false) != startB4
						|| !getPreferences().getString("L0", "en").equals(startLanguage)) {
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
		startA0 = getPreferences().getInt("A0", 0);
		startAd = getPreferences().getInt("AD", 0);
		// AG falls back to the AD value, so with AD stored as 3 and no AG, startAg is 3.
		startAg = getPreferences().getInt("AG", startAd);
		startAb = getPreferences().getInt("AB", 0);
		startAc = getPreferences().getBoolean("AC", true);
		startB3 = getPreferences().getBoolean("B3", false);
		startB4 = getPreferences().getBoolean("B4", false);
		// The language is a String, so it is compared with equals rather than by reference.
		startLanguage = getPreferences().getString("L0", "en");

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

}
