package app.billing.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives ModuleListUtils' message on the main thread: the updatable packages (obj) and the note
 * number (arg1) go to the activity, after the callback has shown them.
 */
public class ResultHandler extends Handler {
	public final BillingActivity activity;

	public ResultHandler(BillingActivity activity, Looper looper, Handler.Callback callback) {
		super(looper, callback);
		this.activity = activity;
	}

	/**
	 * Handler tries the constructor's callback first, so this runs only when that callback returns
	 * false.
	 */
	@Override
	public void handleMessage(Message msg) {
		activity.beyond = (String) msg.obj;
		activity.starLevel = msg.arg1;
	}
}
