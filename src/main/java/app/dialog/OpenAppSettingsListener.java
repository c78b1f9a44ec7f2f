/*
 * Opens the system app-details settings page for one module's package when a dialog option is
 * clicked, dismissing the dialog first.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.modules.PackageModule;

import app.util.TextBuilder;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {

    public final AppListFragment fragment;

    public final PackageModule module;

    public OpenAppSettingsListener(AppListFragment fragment, PackageModule module) {
        this.fragment = fragment;
        this.module = module;
    }

    @Override

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        // The data URI has the form package:com.example.app, which selects the app whose details
        // are shown.
        intent.setData(Uri.parse(TextBuilder.of("package:").append(module.packageName).toString()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        fragment.startActivity(intent);
    }
}
