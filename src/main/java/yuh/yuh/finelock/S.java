package yuh.yuh.finelock;

import android.os.Bundle;

import app.billing.ui.BillingActivity2;

/**
 * Settings screen launched from M for result.
 */
public class S extends BillingActivity2
{

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
	}
}
