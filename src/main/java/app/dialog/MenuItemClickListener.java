/*
 * Handles a tap in an app's long-press menu by matching the chosen label against four known labels
 * and acting on that app: opening its system settings page, viewing it in the market, pinning a
 * launcher shortcut, or exporting its APK through the document picker. Before offering a
 * confirmation dialog, the shortcut path checks for a launch intent, for an existing shortcut with
 * the same id, and for the five-shortcut limit. Only the market path produces an intent that is
 * started at the end; the others show dialogs or start their own activities.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;

import app.billing.ui.BillingActivity;

import app.modules.PackageModule;

import app.settings.AppClickListener;
import app.settings.AppDialog;
import app.settings.BaseActivity;
import app.settings.DialogCallbacks;
import app.settings.ShortcutCreator;
import app.settings.Translations;

import app.util.TextBuilder;

import java.util.Iterator;
import java.util.List;

public final class MenuItemClickListener implements DialogInterface.OnClickListener {

    public final AppListFragment fragment;

    /**
     * Labels in the order the menu shows them; the click position indexes into this list.
     */
    public final List options;

    public final CharSequence appInfoLabel;

    public final PackageModule module;

    public final CharSequence marketLabel;

    public final CharSequence shortcutLabel;

    public final BillingActivity activity;

    public final CharSequence shareLabel;

    public MenuItemClickListener(AppListFragment fragment, List options, CharSequence appInfoLabel, PackageModule module, CharSequence marketLabel, CharSequence shortcutLabel, BillingActivity activity, CharSequence shareLabel) {
        this.fragment = fragment;
        this.options = options;
        this.appInfoLabel = appInfoLabel;
        this.module = module;
        this.marketLabel = marketLabel;
        this.shortcutLabel = shortcutLabel;
        this.activity = activity;
        this.shareLabel = shareLabel;
    }

    /**
     * Dismisses first so the menu is gone before any follow-up dialog or activity appears. A label
     * that matches none of the four fields does nothing.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CharSequence selected = (CharSequence) options.get(which);
        Intent intent = null;
        // Labels are compared with equals, so if two fields had equal text, the earlier branch
        // would win.
        if (selected.equals(appInfoLabel)) {
            // The app-info entry opens the app's settings as the app-settings listener does
            new OpenAppSettingsListener(fragment, module).onClick(dialog, which);
        } else if (selected.equals(marketLabel)) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(TextBuilder.of("market://details?id=").append(module.packageName).toString()));
        } else if (selected.equals(shortcutLabel)) {
            String packageName = module.packageName;
            Intent launchIntent = module.getLaunchIntent(activity.getPackageManager());
            // With no launch intent there is nothing to pin. The extra defaults to true, so the
            // error dialog also appears unless the launch intent carries that extra set to false.
            if (launchIntent == null || launchIntent.getBooleanExtra("G12xZD==", true)) {
                String resolvedText = BaseActivity.decodeBase64("b2theQ==");
                DialogCallbacks dialogCallbacks = DialogCallbacks.NOOP;
                AppDialog errorDialog = AppDialog.showSimpleDialog(activity, Translations.getTranslation("ma13"), Translations.getTranslation("ma14"), resolvedText, dialogCallbacks);
                activity.activeDialog = errorDialog;
            } else {
                ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
                List shortcuts = shortcutManager.getDynamicShortcuts();
                Iterator iterator = shortcuts.iterator();
                while (iterator.hasNext()) {
                    // Shortcut ids are package names, so a match means this app is already pinned,
                    // and the existing-shortcut dialog is offered instead.
                    if (((ShortcutInfo) iterator.next()).getId().equals(packageName)) {
                        AppClickListener existingListener = new AppClickListener(shortcutManager, packageName);
                        activity.showDialog(Translations.getTranslation("ma15"), Translations.getTranslation("ma16"), Translations.getTranslation("ma20"), existingListener);
                        return;
                    }
                }
                // Caps dynamic shortcuts at five; for example, five existing shortcuts for other
                // apps stop a sixth here.
                if (shortcuts.size() >= 5) {
                    String resolvedText = BaseActivity.decodeBase64("b2theQ==");
                    DialogCallbacks dialogCallbacks = DialogCallbacks.NOOP;
                    activity.showDialog(Translations.getTranslation("ma18"), Translations.getTranslation("ma19"), resolvedText, dialogCallbacks);
                    return;
                }
                String label = module.label;
                Drawable drawable = module.icon;
                Bitmap bitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Non-bitmap drawables are rendered at their intrinsic size onto an ARGB_8888
                    // bitmap; mutate keeps setBounds from altering state shared with other users
                    // of the icon.
                    Drawable mutable = drawable.mutate();
                    bitmap = Bitmap.createBitmap(mutable.getIntrinsicWidth(), mutable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    mutable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    mutable.draw(canvas);
                }
                // Shortcut intents must carry an action, so the launch intent is given VIEW before
                // being wrapped.
                launchIntent.setAction("android.intent.action.VIEW");
                ShortcutCreator creator = new ShortcutCreator(activity, packageName, label, Icon.createWithBitmap(bitmap), launchIntent, shortcutManager);
                AppDialog confirmDialog = AppDialog.showSimpleDialog(activity, Translations.getTranslation("ma15"), Translations.getTranslation("ma17"), Translations.getTranslation("ma21"), creator);
                activity.activeDialog = confirmDialog;
            }
        } else if (selected.equals(shareLabel)) {
            // Keeps the APK path on the fragment, where it outlives this listener while the picker
            // runs.
            fragment.pendingExportPath = module.sourceDir;
            Intent exportIntent = new Intent("android.intent.action.CREATE_DOCUMENT");
            // Suggested file name: label Notes and version 2.1 give Notes_2.1.apk.
            exportIntent.putExtra("android.intent.extra.TITLE", module.label + "_" + module.versionName + ".apk");
            exportIntent.setType("*/*");
            exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Matches the attachment check a fragment makes before starting an activity, failing
            // with IllegalStateException once the fragment is detached.
            Object fragmentHost = fragment.getHost();
            if (fragmentHost == null) {
                throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
            }
            // Request code 400 identifies this export when the picker's result reaches the
            // fragment.
            fragment.startActivityForResult(exportIntent, 400);
        }
        // Only the market branch sets intent. The other branches start their own UI or return
        // early.
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }
}
