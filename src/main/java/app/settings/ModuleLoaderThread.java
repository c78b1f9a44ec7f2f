/*
 * Background thread that gets the module response either from a cache file less than 24 hours old
 * or through a Volley request. Cached JSON goes straight to ModuleListUtils.dispatchModules. On
 * the network path, TranslationDownloadCallback handles a success and ModuleListAdapterListener
 * handles an error, and both receive the old cache files.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

import listeners.ModuleListAdapterListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class ModuleLoaderThread extends Thread {
    public static final int STATUS_IDLE = 0;

    public final Context context;
    public final List modules;
    public final Handler handler;

    public ModuleLoaderThread(Context context, List modules, Handler handler) {
        this.context = context;
        this.modules = modules;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Cache directory "u" under the app's external files. The cache file's name is the time it
        // was saved in milliseconds, as TranslationDownloadCallback writes it.
        File cacheDir = context.getExternalFilesDir("u");
        File[] oldFiles = cacheDir == null? null : cacheDir.listFiles();
        String urlGetAllModule = BaseActivity.decodeBase64("aHR0cHM6Ly9maW5lbG9jay5hcHAvYXBpL3YxL21vZHVsZXM=");

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        boolean hasValidCache = false;
        try {
            // Only the first listed file is checked. Its name is parsed as a timestamp, and it
            // counts as valid if it is less than 86400000 ms (24 hours) old. A name that is not a
            // number leaves hasValidCache false and forces a network fetch.
            if (oldFiles != null && oldFiles.length > 0 && System.currentTimeMillis() - Long.parseLong(oldFiles[0].getName()) < 86400000L) {
                hasValidCache = true;
            }
        } catch (NumberFormatException ignored) {}

        if (hasValidCache) { // Cache is not older than 24 hours, read from cache
            try {
                FileInputStream inputStream = new FileInputStream(oldFiles[0]);
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);

                // Reading one line is enough, because TranslationDownloadCallback writes
                // JSONObject.toString(), which contains no line breaks.
                String theJson = br.readLine();
                br.close();
                JSONObject response = new JSONObject(theJson);
                // Any read or parse failure is swallowed, and then no message is posted.
                ModuleListUtils.dispatchModules(response, modules, handler);
            } catch (Exception ignored) {
            }
        } else {
            // oldFiles and cacheDir are passed along so the success callback can replace the stale
            // cache with the fresh response.
            TranslationDownloadCallback tCallback = new TranslationDownloadCallback(context, requestQueue, modules, handler, oldFiles, cacheDir);
            ModuleListAdapterListener mCallback = new ModuleListAdapterListener(oldFiles, modules, handler);

            JsonObjectRequest mRequest = new JsonObjectRequest(urlGetAllModule, null, tCallback, mCallback);
            requestQueue.add(mRequest);
        }
    }
}
