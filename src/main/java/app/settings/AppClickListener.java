package app.settings;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.view.View;

import java.util.Collections;

import app.billing.ui.BillingActivity;
import app.dialog.AppListFragment;
import app.modules.PackageModule;

public final class AppClickListener implements View.OnClickListener {

  public final Object target;
  public final Object payload;
  public final int kind;
  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 1: {
        ((AppListFragment) target).startActivity((Intent) payload);
        return;
      }
      case 2: {
        ((BillingActivity) target).startActivity((Intent) payload);
        return;
      }
      case 3: {
        ((AppListFragment.AppListAdapter) target).fragment.showAppDialog((PackageModule) payload, v);
        return;
      }
      case 0: {
        ((ShortcutManager) target).removeDynamicShortcuts(Collections.singletonList((String) payload));
        return;
      }
    }
  }

  public AppClickListener(ShortcutManager shortcutManager, String name) {
    kind = 0;
    target = shortcutManager;
    payload = name;
  }

  public AppClickListener(AppListFragment listFragment, Intent intent) {
    kind = 1;
    target = listFragment;
    payload = intent;
  }

  public AppClickListener(BillingActivity billingActivity, Intent intent) {
    kind = 2;
    target = billingActivity;
    payload = intent;
  }

  public AppClickListener(AppListFragment.AppListAdapter adapter, PackageModule module) {
    kind = 3;
    target = adapter;
    payload = module;
  }
}
