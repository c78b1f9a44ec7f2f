/*
 * Works out whether data collection starts enabled and keeps that in a public flag. It reads from
 * device-protected storage, which Android allows before the user first unlocks the device. The
 * constructor builds the storage context, opens a preferences file keyed by the namespace, and
 * computes the flag once. Later changes to the stored preference do not update an existing
 * instance.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.firebase.events.Publisher;

public class DataCollectionConfig {
  /**
   * Both the preferences file and the package manager lookup go through this storage context.
   */
  public final Context deviceContext;
  public boolean dataCollectionEnabled;
  public final Publisher publisher;
  public final SharedPreferences prefs;

  public DataCollectionConfig(Context context, String namespace, Publisher publisher) {
    this.deviceContext = context.createDeviceProtectedStorageContext();
    // Each namespace gets its own file, so instances with different namespaces never share a
    // stored flag.
    this.prefs = deviceContext.getSharedPreferences("com.google.firebase.common.prefs:" + namespace, 0);
    this.publisher = publisher;
    // Must run after prefs and deviceContext are assigned, because the lookup reads both.
    boolean enabledState = readDataCollectionDefault();
    this.dataCollectionEnabled = enabledState;
  }

  // A stored preference wins; otherwise the manifest meta-data decides, defaulting to enabled.
  private boolean readDataCollectionDefault() {

    if (this.prefs.contains("firebase_data_collection_default_enabled")) {
      return this.prefs.getBoolean("firebase_data_collection_default_enabled", true);
    }

    try {
      PackageManager pm = this.deviceContext.getPackageManager();
      if (pm != null) {
        ApplicationInfo ai = pm.getApplicationInfo(this.deviceContext.getPackageName(), PackageManager.GET_META_DATA);
        // metaData is null when the manifest declares no meta-data at all, and a missing key falls
        // through to the enabled default.
        if (ai != null && ai.metaData != null && ai.metaData.containsKey("firebase_data_collection_default_enabled")) {
          return ai.metaData.getBoolean("firebase_data_collection_default_enabled");
        }
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return true;
  }
}
