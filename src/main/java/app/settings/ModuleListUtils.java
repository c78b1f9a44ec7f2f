/*
 * Finds which installed modules have a newer version listed in a JSON response and posts the
 * result to a Handler as one Message. dispatchModules walks the module list and picks a version
 * key from the running SDK level. It uses isVersionOlder to collect the package names that need an
 * update, then packs them as a comma-joined list along with two integers and a set of string tips
 * from the response. It is fed both a cached response and a fresh network response.
 */
package app.settings;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.modules.PackageModule;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class ModuleListUtils {

    public static void dispatchModules(JSONObject response, List<Object> modules, Handler handler) {
        // With a null list the method returns at once and the handler receives no message.
        if (modules == null) return;

        JSONObject allModules = response.optJSONObject(BaseActivity.decodeBase64("bW9kdWxlcw=="));
        JSONObject latestVersions;
        StringBuilder updatablePackageNames = new StringBuilder();
        // Entries that are not PackageModule, and modules that are not installed, are skipped, so
        // only installed modules are compared.
        for (Object module : modules) {
            if (module instanceof PackageModule) {
                PackageModule aModule = (PackageModule) module;
                String pkgName = aModule.packageName;
                if (aModule.installed) {
                    latestVersions = allModules == null? null : allModules.optJSONObject(pkgName);
                    String androidVersionKey;
                    // The key follows the SDK level: above 30 gives "v12", exactly 30 gives "v11",
                    // 29 gives "v10", and anything lower gives "v09".
                    if (Build.VERSION.SDK_INT > 30) androidVersionKey = "v12";
                    else if (Build.VERSION.SDK_INT == 30) androidVersionKey = "v11";
                    else if (Build.VERSION.SDK_INT == 29) androidVersionKey = "v10";
                    else androidVersionKey = "v09";
                    // "0" is used when there is no entry for this package or key. For installed
                    // "1.2", isVersionOlder compares 1 with 0 and returns false, so the package is
                    // not listed.
                    String latestVer = "0";
                    if (latestVersions != null) {
                        latestVer = latestVersions.optString(androidVersionKey, "0");
                    }

                    if (isVersionOlder(aModule.versionName, latestVer)) {
                        updatablePackageNames.append(pkgName).append(",");
                    }
                }
            }
        }

        // The trailing comma is removed, so "a,b," becomes "a,b". An empty builder stays "".
        String updatablePkgList =updatablePackageNames.toString();
        if (updatablePkgList.endsWith(","))
            updatablePkgList = updatablePkgList.substring(0, updatablePkgList.length() - 1);
        int devsNote = response.optInt(BaseActivity.decodeBase64("ZGV2c19ub3Rl"));
        JSONObject qm = response.optJSONObject(BaseActivity.decodeBase64("cW0="));
        // Tips are looked up under the SDK level written as a string, for example "33".
        JSONObject tips = qm == null? null : qm.optJSONObject(String.valueOf(Build.VERSION.SDK_INT));
        Message msg = new Message();
        Bundle data = new Bundle();
        // obj carries the package list. arg1 and arg2 carry two integers from the response, and
        // arg2 defaults to 0. data holds each tip under its JSON key.
        msg.obj = updatablePkgList;
        msg.arg1 = devsNote;
        msg.arg2 = response.optInt(BaseActivity.decodeBase64("cmM="), 0);
        if (tips != null) {
            String key;
            Iterator<String> keys = tips.keys();
            for (; keys.hasNext(); ) {
                key = keys.next();
                String tip = tips.optString(key);
                data.putString(key, tip);
            }
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Compares dot-separated integer parts from left to right and returns true only when version1
     * is smaller at the first part that differs. Only as many parts as the shorter string has are
     * compared, so "1.2" against "1.2.5" gives false. A part that is not an integer ends the loop
     * with false: "1.2b" against "1.3" matches 1 with 1, then fails to parse "2b".
     */
    public static boolean isVersionOlder(String version1, String version2) {
        String[] versionA = version1.split("\\.");
        String[] versionB = version2.split("\\.");

        try {
            for (int i = 0, len = Math.min(versionA.length, versionB.length); i < len; i++) {
                int ver1 = Integer.parseInt(versionA[i]);
                int ver2 = Integer.parseInt(versionB[i]);

                if (ver1 != ver2) return ver1 < ver2;
            }
        } catch (NumberFormatException ignored) {}

        return false;
    }
}
