package callback;

import android.os.Handler;
import android.os.Message;

import app.billing.ui.BillingActivity;
import app.widget.CardLayout;
import yuh.yuh.finelock.R;

/**
 * Marks the list header when settings has news: modules with updates are listed, or the note is
 * newer than the one read (preference "01"). The mark opens settings.
 */
public class ViewCallback implements Handler.Callback {
	public final BillingActivity activity;
	public final CardLayout header;

	public ViewCallback(BillingActivity activity, CardLayout header) {
		this.activity = activity;
		this.header = header;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj must be a non-null String, or the cast fails; arg1 is compared with the note
		// stored in "01", which defaults to 0.
		if(!((String) msg.obj).isEmpty() || msg.arg1 > activity.getPreferences().getInt("01", 0)) {
			// addItem skips an icon the bar already holds, so repeated messages still show one
			// mark.
			header.addItem(R.drawable.ic_file_download, activity);
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
