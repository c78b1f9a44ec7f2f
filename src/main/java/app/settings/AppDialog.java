package app.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.util.List;

import dialogs.SimpleDialog;
import dialogs.StyledDialog;
import yuh.yuh.finelock.R;

public abstract class AppDialog extends Dialog {

  public static final int DEFAULT_STYLE = 0;
  public int selectedIndex = -1;
  public View.OnClickListener clickListener;
  public View.OnLongClickListener longClickListener;
  public DialogInterface.OnClickListener itemClickListener;
  public int mode;
  public CharSequence title, message, positiveText;
  public List<CharSequence> items;

  public static boolean handleLongClick(AppDialog dialog, View view) {
    dialog.superDismiss();
    View.OnLongClickListener listener = dialog.longClickListener;
    return listener != null && listener.onLongClick(view);
  }

  public static void handleClick(AppDialog dialog, View view) {
    dialog.superDismiss();
    View.OnClickListener listener = dialog.clickListener;
    if (listener != null) listener.onClick(view);
  }

  public static AppDialog showStyledDialog(
      Context context,
      CharSequence title,
      CharSequence message,
      CharSequence positiveText,
      View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener,
      float cornerRadius
  ) {
    AppDialog dialog;
    if (BaseActivity.isTablet(context)) {
      dialog = new StyledDialog(context);
      ((StyledDialog) dialog).cornerRadius = cornerRadius;
    } else dialog = new SimpleDialog(context);
    dialog.mode = DEFAULT_STYLE;
    dialog.title = title;
    dialog.message = message;
    dialog.positiveText = positiveText;
    dialog.clickListener = clickListener;
    dialog.longClickListener = longClickListener;
    if (context instanceof BaseActivity) {
      BaseActivity activity = (BaseActivity) context;
      if (activity.activeDialog != null) if (activity.activeDialog.isShowing()) activity.activeDialog.cancel();
      activity.activeDialog = dialog;
    }
    dialog.show();
    return dialog;
  }

  public static AppDialog showSimpleDialog(
      Context context, CharSequence title, CharSequence message, CharSequence positiveText, View.OnClickListener clickListener
  ) {
    return showStyledDialog(context, title, message, positiveText, clickListener, null, 0);
  }

  public static AppDialog showCustomDialog(
      Context context,
      CharSequence title,
      CharSequence message,
      CharSequence positiveText,
      View.OnClickListener clickListener,
      View.OnLongClickListener longClickListener,
      View layout
  ) {
    AppDialog dialog;
    if (BaseActivity.isTablet(context)) ((StyledDialog) (dialog = new StyledDialog(context))).setAnchorView(layout);
    else dialog = new SimpleDialog(context);
    dialog.mode = DEFAULT_STYLE;
    dialog.title = title;
    dialog.message = message;
    dialog.positiveText = positiveText;
    dialog.clickListener = clickListener;
    dialog.longClickListener = longClickListener;
    BaseActivity activity = (BaseActivity) context;
    if (activity.activeDialog != null) if (activity.activeDialog.isShowing()) activity.activeDialog.cancel();
    activity.activeDialog = dialog;
    dialog.show();
    return dialog;
  }

  public static AppDialog showChoiceDialog(
      Context context,
      CharSequence title,
      List<CharSequence> items,
      int currentIndex,
      DialogInterface.OnClickListener itemClickListener,
      View layout
  ) {
    AppDialog dialog;
    if (BaseActivity.isTablet(context)) ((StyledDialog) (dialog = new StyledDialog(context))).setAnchorView(layout);
    else dialog = new SimpleDialog(context);
    dialog.mode = 1;
    dialog.title = title;
    dialog.items = items;
    dialog.selectedIndex = currentIndex;
    dialog.itemClickListener = itemClickListener;
    boolean isActivity = context instanceof BaseActivity;
    if (isActivity) {
      BaseActivity activity = (BaseActivity) context;
      if (activity.activeDialog != null) if (activity.activeDialog.isShowing()) activity.activeDialog.cancel();
      activity.activeDialog = dialog;
    }
    dialog.show();
    return dialog;
  }
  @SuppressLint("WrongConstant")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Context context = getContext();
    TypedArray ta = context.obtainStyledAttributes(
        new int[] {R.attr.dialogBackgroundColor, android.R.attr.titleTextColor, R.attr.buttonColor, R.attr.rippleColor, R.attr.dialogOptionTextColor, R.attr.buttonTextColor, R.attr.dialogIndicatorColor}
    );
    int
        backgroundColor = ta.getColor(0, Color.WHITE),
        titleTextColor = ta.getColor(1, Color.GRAY),
        buttonColor = ta.getColor(2, Color.GRAY),
        rippleColor = ta.getColor(3, Color.GRAY),
        optionTextColor = ta.getColor(4, titleTextColor),
        buttonTextColor = ta.getColor(5, Color.WHITE),
        indicatorColor = ta.getColor(6, titleTextColor);
    ta.recycle();
    float density = context.getResources().getDisplayMetrics().density;
    int
        dialogPadding = (int) (density * 20),
        rowPadding = (int) (density * 12);
    LinearLayout root = new LinearLayout(context);
    root.setBackgroundColor(backgroundColor);
    root.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding);
    root.setOrientation(LinearLayout.VERTICAL);
    TextView titleView = new TextView(context);
    titleView.setTextColor(titleTextColor);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    titleView.setTypeface(context.getResources().getFont(R.font.montserrat_bold));
    titleView.setText(title);
    root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    if (mode == 0) {
      TextView messageView = new TextView(context);
      messageView.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
      messageView.setPadding(0, rowPadding / 2, 0, rowPadding);
      messageView.setTextColor(optionTextColor);
      messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
      messageView.setText(message);
      root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      TextView button = new TextView(context);
      button.setAllCaps(true);
      button.setBackground(BaseActivity.createRippleBackground(buttonColor, rippleColor));
      button.setGravity(Gravity.CENTER);
      button.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
      button.setTextColor(buttonTextColor);
      button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
      button.setTypeface(Typeface.DEFAULT_BOLD);
      button.setText(positiveText);
      button.setOnClickListener(new DismissListener(this));
      button.setOnLongClickListener(view -> handleLongClick(this, view));
      root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    } else {
      root.addView(new Space(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowPadding / 2));
      int firstId = View.generateViewId();
      boolean hasSelection = this.selectedIndex > -1;
      Drawable chevron = context.getDrawable(R.drawable.ic_chevron_right);
      Rect chevronBounds = new Rect();
      chevronBounds.left = 0;
      chevronBounds.top = 0;
      chevronBounds.right = chevron.getIntrinsicWidth();
      chevronBounds.bottom = chevron.getIntrinsicHeight();
      for (int index = 0; index < items.size(); index++) {
        TextView itemView = new TextView(context);
        itemView.setBackground(BaseActivity.createRippleBackground(Color.TRANSPARENT, rippleColor));
        if (hasSelection) {
          Drawable indicator = index == this.selectedIndex ? chevron : new ColorDrawable(Color.TRANSPARENT);
          indicator.setBounds(chevronBounds);
          indicator.setTint(indicatorColor);
          itemView.setCompoundDrawables(indicator, null, null, null);
          itemView.setCompoundDrawablePadding((int) (density * 8));
        }
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setId(firstId + index);
        itemView.setJustificationMode(LineBreaker.JUSTIFICATION_MODE_INTER_WORD);
        itemView.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
        itemView.setTextColor(optionTextColor);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.setText(items.get(index));
        itemView.setOnClickListener(new IndexedClickListener(this, firstId));
        root.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      }
    }
    setContentView(root);
  }

  public AppDialog(Context context) {
    super(context);
  }
  @Override
  public void onStart() {
    super.onStart();
  }
  @Override
  public void show() {
    super.show();
  }
  @Override
  public void dismiss() {
    super.dismiss();
  }
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  // Dismisses through Dialog itself, skipping any subclass override
  private void superDismiss() {
    super.dismiss();
  }
}
