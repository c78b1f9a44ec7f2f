/*
 * Handles a long press on a module tile, choosing what to show from two states: whether the module
 * is installed and whether the host activity's dream flag is set. An installed module with the
 * flag gets a four-option menu titled with its label and version. An installed module without the
 * flag gets only the app-info option. An uninstalled module falls through to the fragment's
 * showAppDialog.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.billing.ui.BillingActivity;
import app.modules.PackageModule;
import app.settings.AppDialog;
import app.settings.Translations;
import text.TextJoiner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppLongClickListener implements View.OnLongClickListener {
    public final AppListFragment.AppListAdapter adapter;
    public final PackageModule module;

    public AppLongClickListener(AppListFragment.AppListAdapter adapter, PackageModule module) {
        this.adapter = adapter;
        this.module = module;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppListFragment fragment = adapter.fragment;
        String appInfoLabel = Translations.getTranslation("ma23");
        String marketLabel = Translations.getTranslation("ma24");
        String shortcutLabel = Translations.getTranslation("ma27");
        String shareLabel = Translations.getTranslation("ma42");
        BillingActivity billingActivity = fragment.getHostActivity();
        boolean isDreamEnabled = billingActivity.dream;
        boolean isInstalled = module.installed;
        List options = null;
        String title = null;
        DialogInterface.OnClickListener listener = null;
        // The title becomes "label (version)". The menu listener receives all four labels so it
        // can match the chosen option.
        if (isInstalled && isDreamEnabled) {
            ArrayList<CharSequence> list = new ArrayList<>();
            list.add(appInfoLabel);
            list.add(marketLabel);
            list.add(shortcutLabel);
            list.add(shareLabel);
            StringBuilder sb = new StringBuilder();
            sb.append(module.label);
            sb.append(" (");
            listener = new MenuItemClickListener(fragment, list, appInfoLabel, module, marketLabel, shortcutLabel, billingActivity, shareLabel);
            options = list;
            title = TextJoiner.join(sb, module.versionName, ")");
        } else if (isInstalled) {
            options = Collections.singletonList(appInfoLabel);
            title = module.label;
            listener = new OpenAppSettingsListener(fragment, module);
        } else {
            // Returns false here, so the long press is not reported as consumed.
            fragment.showAppDialog(module, view);
            return isInstalled;
        }
        // A checked index of -1 shows the options with none preselected.
        AppDialog.showChoiceDialog(billingActivity, title, options, -1, listener, view);
        return isInstalled;
    }
}
