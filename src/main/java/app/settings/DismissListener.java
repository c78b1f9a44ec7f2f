package app.settings;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import app.billing.ui.BillingActivity2;
import app.dialog.AppListFragment;
import app.dialog.SettingsFragment;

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
        List<String> skus = new ArrayList<>(Collections.singletonList(BaseActivity.decodeBase64("")));
        BillingClient client = activity.billingClient;
        BillingResult result;
        if (!client.isReady()) {
          result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED).build();
        } else if (TextUtils.isEmpty("inapp")) {
          Log.w("BillingClient", "Please fix the input params. SKU type can't be empty.");
          result = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR).build();
        } else {
          ArrayList<String> entries = new ArrayList<>();
          for (String sku : skus) {
            if (TextUtils.isEmpty(sku)) {
              throw new IllegalArgumentException("SKU must be set.");
            }
            entries.add(sku);
          }
          // A pending query reports its result to the activity itself
          client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(entries).setType("inapp").build(), activity::onQueryFinished);
          return;
        }
        activity.onQueryFinished(result, null);
        return;
      }
      case 2: {
        ((AppListFragment) target).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.decodeBase64(""))));
        return;
      }
      case 3: {
        ((SettingsFragment) target).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.decodeBase64(""))));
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
