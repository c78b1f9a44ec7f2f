package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.billing.ui.BillingActivity2;
import billing.PurchaseListener;
import billing.PurchaseResult;
import billing.PurchaseResults;
import billing.QueryTask;
import billing.SkuEntry;
import billing.TimeoutCallback;
import app.dialog.AppListFragment;
import app.dialog.SettingsFragment;
import logging.BillingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DismissListener implements View.OnClickListener {

  public final int kind;
  public final Object target;
  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 1: {
        BillingActivity2 activity = (BillingActivity2) target;
        int flags = BillingActivity2.DEFAULT_FLAGS;
        List<String> skus = new ArrayList<>(Collections.singletonList(BaseActivity.decodeBase64("")));
        com.android.billingclient.api.b_2 client = (com.android.billingclient.api.b_2) activity.billingClient;
        PurchaseResult result;
        if (!client.d()) {
          result = PurchaseResults.NOT_READY;
        } else if (TextUtils.isEmpty("inapp")) {
          BillingLog.log("BillingClient", "Please fix the input params. SKU type can't be empty.");
          result = PurchaseResults.INVALID_PARAMS;
        } else {
          ArrayList<SkuEntry> entries = new ArrayList<>();
          for (String sku : skus) {
            if (TextUtils.isEmpty(sku)) {
              throw new IllegalArgumentException("SKU must be set.");
            }
            entries.add(new SkuEntry(sku));
          }
          // A pending query reports its result to the activity itself
          if (client.h(new QueryTask(client, "inapp", entries, activity), 30000L, new TimeoutCallback((PurchaseListener) activity), client.e()) != null) {
            return;
          }
          result = client.g();
        }
        activity.onQueryFinished(result, null);
        return;
      }
      case 2: {
        int headerId = AppListFragment.headerViewId;
        ((AppListFragment) target).e0(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.decodeBase64(""))));
        return;
      }
      case 3: {
        int mode = SettingsFragment.DEFAULT_MODE;
        ((SettingsFragment) target).e0(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.decodeBase64(""))));
        return;
      }
      case 0: {
        AppDialog.handleClick((AppDialog) target, v);
        return;
      }
    }
  }

  public DismissListener(AppDialog dialog) {
    kind = 0;
    target = dialog;
  }

  public DismissListener(BillingActivity2 billingActivity2) {
    kind = 1;
    target = billingActivity2;
  }

  public DismissListener(AppListFragment listFragment) {
    kind = 2;
    target = listFragment;
  }

  public DismissListener(SettingsFragment settingsFragment) {
    kind = 3;
    target = settingsFragment;
  }
}
