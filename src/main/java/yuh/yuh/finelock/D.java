/*
 * Subclass of WallpaperPickerActivity whose onCreate only calls the parent, adding no behavior.
 */
package yuh.yuh.finelock;

import android.os.Bundle;

import app.billing.ui.WallpaperPickerActivity;

public class D extends WallpaperPickerActivity {
	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
	}
	
}
