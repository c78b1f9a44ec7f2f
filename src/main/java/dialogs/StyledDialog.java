/*
 * Adjusts the window once AppDialog has done its own setup in onStart. It swaps a plain-colour
 * background on the content's first child for a rounded shape of the same colour, and it moves the
 * window to just under anchorView. Set cornerRadius and anchorView before the dialog is shown,
 * because onStart reads them.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.settings.AppDialog;

/**
 * AppDialog's tablet form: rounded by cornerRadius, and opened just below the view it was opened
 * from, when it has one.
 */
public class StyledDialog extends AppDialog {
  public float cornerRadius;
  public View anchorView;

  public StyledDialog(Context context) {
    super(context);
  }

  public void setAnchorView(View view) {
    anchorView = view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getWindow();
    View root = ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
    // Only a ColorDrawable gives one colour to copy. Other backgrounds, and a radius of zero, are
    // left as they are.
    if (cornerRadius > 0 && root.getBackground() instanceof ColorDrawable) {
      GradientDrawable shape = new GradientDrawable();
      shape.setColor(((ColorDrawable) root.getBackground()).getColor());
      shape.setCornerRadius(cornerRadius);
      root.setBackground(shape);
      // If the window's own background stayed, it would fill in the square corners behind the
      // rounded shape.
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    if (anchorView != null) {
      int[] location = new int[2];
      anchorView.getLocationOnScreen(location);
      WindowManager.LayoutParams params = window.getAttributes();
      // With TOP|START gravity, x and y are offsets from the top-left of the screen. For example,
      // an anchor at (100, 300) with a height of 48 puts the dialog at (100, 348).
      params.gravity = Gravity.TOP | Gravity.START;
      params.x = location[0];
      params.y = location[1] + anchorView.getHeight();
      window.setAttributes(params);
    }
  }
}
