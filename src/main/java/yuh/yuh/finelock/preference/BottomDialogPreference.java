/*
 * Deprecated preference that shows a single-choice dialog when clicked and registers it as the
 * host activity's active dialog. s() builds an anchored or a standard dialog, depending on
 * BaseActivity.useAnchoredDialog. It fills in the title and the current selection. It also cancels
 * any dialog already showing in a BaseActivity host. The anchor position comes from anchorView,
 * which r() captures when the row is bound, so binding must happen before a click.
 */
package yuh.yuh.finelock.preference;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import dialog.AnchoredDialog;
import dialog.StandardDialog;

import listener.SelectionListener;

import app.settings.AppDialog;
import app.settings.BaseActivity;

@Deprecated
public class BottomDialogPreference extends Preference {
  public BottomDialogPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void s() {
    Context context = a;
    CharSequence title = h;
    int selectedOption = super.f(0);
    SelectionListener callback = new SelectionListener(this);

    // The anchored dialog opens just below this preference's row
    float y = anchorView.getY() + anchorView.getHeight();
    AppDialog appDialog;
    if (BaseActivity.useAnchoredDialog(context)) {
      appDialog = new AnchoredDialog(context);
      ((AnchoredDialog) appDialog).anchorY = y;
    } else {
      appDialog = new StandardDialog(context);
    }
    appDialog.mode = 1;
    appDialog.title = title;
    appDialog.items = null;
    appDialog.selectedIndex = selectedOption;
    appDialog.listener = callback;
    boolean baseActivity = context instanceof BaseActivity;
    // Only one dialog per activity is tracked, so a showing one is cancelled before being
    // replaced; two never overlap.
    if (baseActivity) {
      BaseActivity activity = (BaseActivity) context;
      Dialog dialog = activity.activeDialog;
      if (dialog != null && dialog.isShowing()) {
        activity.activeDialog.cancel();
      }
      activity.activeDialog = appDialog;
    }
    String.valueOf(baseActivity);
    appDialog.show();
  }

  @Override
  public int f(int defaultValue) {
    return super.f(defaultValue);
  }

  /**
   * Set in r(); s() dereferences it, so it must be bound first.
   */
  public View anchorView;

  @SuppressLint("WrongConstant")
  @Override
  public void r(e0.e_2 holder) {
    super.r(holder);

    anchorView = holder.a;
    TextView text2 = (TextView) holder.u(android.R.id.summary);
  }
}
