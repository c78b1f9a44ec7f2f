package billing;

import android.util.Log;

import com.android.volley.Response;

/**
 * Listeners of the app's downloads.
 */
public final class BillingConfig {
    /** The translation download's error listener: the translation in use stays. */
    public static final Response.ErrorListener ERROR_LISTENER = error -> Log.w("Translations", "Download failed", error);
}
