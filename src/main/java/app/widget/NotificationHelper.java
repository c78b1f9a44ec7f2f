package app.widget;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a short message over the activity.
 */
public final class NotificationHelper {

	/**
	 * length takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG, as Toast.makeText expects.
	 */
	public static void show(Activity activity, CharSequence text, int length, boolean flag) {
		Toast.makeText(activity, text, length).show();
	}
}
