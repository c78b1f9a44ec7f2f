/*
 * Adds nothing to EntryActivity; its onCreate only calls the parent.
 */
package yuh.yuh.finelock;

import android.os.Bundle;

import ui.EntryActivity;

public class C extends EntryActivity {

	@Override
	public void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);


	}
}
