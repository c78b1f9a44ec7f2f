package app.settings;

import android.view.View;

public final class DialogCallbacks implements View.OnClickListener {

  public static final DialogCallbacks NOOP = new DialogCallbacks();
  @Override
  public final void onClick(View v) {
  }
}
