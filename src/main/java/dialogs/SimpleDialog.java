package dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import app.settings.AppDialog;

/**
 * AppDialog's phone form: a sheet along the bottom edge, as wide as the screen.
 */
public class SimpleDialog extends AppDialog {

  public SimpleDialog(Context context) {
    super(context);
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getWindow();
    window.setGravity(Gravity.BOTTOM);
    // This runs after super.onStart() on every start, so the bottom gravity and the full width
    // apply each time the dialog shows.
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
