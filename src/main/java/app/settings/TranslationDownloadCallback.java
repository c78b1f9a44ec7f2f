/*
 * Volley success listener for the module request. It first dispatches the response to the handler.
 * It then starts a translation download if the response offers a higher version than any stored
 * file. Finally it replaces the module cache with this response.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;

import billing.BillingConfig;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public final class TranslationDownloadCallback implements Response.Listener {
    public final Context context;
    public final RequestQueue requestQueue;
    public final List modules;
    public final Handler handler;
    public final File[] oldFiles;
    public final File cacheDir;

    public TranslationDownloadCallback(Context context, RequestQueue requestQueue, List modules, Handler handler, File[] oldFiles, File cacheDir) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.modules = modules;
        this.handler = handler;
        this.oldFiles = oldFiles;
        this.cacheDir = cacheDir;
    }

    @Override
    public final void onResponse(Object res) {
        JSONObject response = (JSONObject) res;

        ModuleListUtils.dispatchModules(response, modules, handler);
        // optInt gives 0 when the field is missing, which never exceeds the floor of 36, so no
        // download starts.
        int maxAvailableTV = response.optInt(BaseActivity.decodeBase64("dHJhbnNsYXRpb24="));

        File translationsFileDir = context.getExternalFilesDir("t");
        File[] translationFiles = translationsFileDir == null? null : translationsFileDir.listFiles();
        // 36 is the floor. Numerically named files in "t" can raise it, and other names are
        // ignored. With files "37" and "40", currentVersion is 40, and a download starts only if
        // maxAvailableTV is 41 or more.
        int currentVersion = 36;
        if (translationFiles != null) {
            for (File file : translationFiles) {
                try {
                    currentVersion = Math.max(currentVersion, Integer.parseInt(file.getName()));
                } catch (NumberFormatException ignored) {}
            }
        }

        if (maxAvailableTV > currentVersion) {
            String urlTranslation = BaseActivity.decodeBase64("aHR0cHM6Ly9maW5lbG9jay5hcHAvYXBpL3YxL3RyYW5zbGF0aW9u");
            // TranslationFileWriter saves the download under the name maxAvailableTV, the same
            // numeric name that the loop above and Translations.readTranslationJson parse back.
            JsonObjectRequest tRequest = new JsonObjectRequest(urlTranslation, null, new TranslationFileWriter(maxAvailableTV, translationsFileDir), BillingConfig.ERROR_LISTENER);
            requestQueue.add(tRequest);
        }

        // Stale cache files are deleted before the new one is written, so the next age check of
        // the first listed file sees the fresh file.
        if (oldFiles != null && oldFiles.length > 0) {
            for (File file : oldFiles) file.delete();
        }

        try {
            // The current time as the file name is what ModuleLoaderThread parses to work out the
            // cache age.
            String filename = String.valueOf(System.currentTimeMillis());
            File file = new File(cacheDir, filename);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(response.toString().getBytes());
            fos.close();
        } catch (IOException ignored) {
        }
    }
}
