/*
 * When the request fails, falls back on the first cached file. It parses that file's first line as
 * a JSON object and hands it to ModuleListUtils.dispatchModules with the same modules list and
 * handler. If reading or parsing fails, the error is swallowed and nothing is dispatched.
 */
package listeners;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.settings.ModuleListUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

import org.json.JSONObject;

/**
 * The module-list request's error listener: dispatches the older cached response, when there is
 * one, the way a fresh response is dispatched.
 */
public final class ModuleListAdapterListener implements Response.ErrorListener {
    public final File[] oldFiles;
    public final List modules;
    public final Handler handler;

    public ModuleListAdapterListener(File[] oldFiles, List modules, Handler handler) {
        this.oldFiles = oldFiles;
        this.modules = modules;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null or empty array means there is no cache, so the error ends here without a
        // dispatch.
        if (oldFiles == null || oldFiles.length == 0) return;
        try (BufferedReader reader = new BufferedReader(new FileReader(oldFiles[0]))) {
            // Only the first line is parsed. A line that fails to parse throws, and the empty
            // catch drops it.
            ModuleListUtils.dispatchModules(new JSONObject(reader.readLine()), modules, handler);
        } catch (Exception ignored) {
        }
    }
}
