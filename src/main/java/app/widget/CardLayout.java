/*
 * Builds a horizontal toolbar row whose colours come from theme attributes read once in the
 * constructor. The title TextView sits at child index 0 with weight 1, so it takes whatever width
 * the icons leave, and icons added later line up at the right end in the order they were added.
 * addItem tags each icon view with its drawable resource id, and findViewWithTag uses that tag to
 * skip duplicates. All sizes are dp values multiplied by the display density.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings.BaseActivity;
import yuh.yuh.finelock.R;

/**
 * The bar at the top of a screen: its title, then the action icons added to it, one per icon.
 */
public class CardLayout extends LinearLayout {
	public TextView titleView;
	public final int titleColor, rippleColor;
	public final float density;

	public CardLayout(Context context) {
		super(context);
		// Indexes 0, 1 and 2 below follow this array's order. A theme without an attribute falls
		// back to a white background, a black title or a gray ripple.
		TypedArray ta = context.obtainStyledAttributes(new int[] {R.attr.toolbarBackgroundColor, R.attr.toolbarTitleColor, R.attr.rippleColor});
		setBackgroundColor(ta.getColor(0, Color.WHITE));
		titleColor = ta.getColor(1, Color.BLACK);
		rippleColor = ta.getColor(2, Color.GRAY);
		// All getColor reads must come before recycle, because the array can't be used after it.
		ta.recycle();
		density = getResources().getDisplayMetrics().density;
		// For example, density 2.0 gives 32 px here, so the padding is 48 px on the left, 16 px on
		// the right and 32 px at the top and bottom.
		int padding = (int) (16 * density);
		setElevation(density);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(padding * 3 / 2, padding, padding / 2, padding);
		ensureTitleView();
	}

	public void ensureTitleView() {
		// setTitle calls this again, so the guard keeps a second title view from being added.
		if(titleView != null) return;
		titleView = new TextView(getContext());
		titleView.setTextColor(titleColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		titleView.setTypeface(getResources().getFont(R.font.montserrat_bold));
		// A width of 0 with weight 1 makes the title fill the space the icons leave.
		addView(titleView, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setTitle(int resId) {
		setTitle(getContext().getText(resId));
	}

	public void setTitle(CharSequence title) {
		ensureTitleView();
		titleView.setText(title);
	}

	public CharSequence getTitle() {
		// The constructor always creates titleView, so it is not null here.
		return titleView.getText();
	}

	/** Adds an action icon; one that the bar already holds is not added twice. */
	public void addItem(int icon, View.OnClickListener listener) {
		// The tag is the boxed icon id, and findViewWithTag compares it with equals, so an icon
		// that is already shown matches.
		if(findViewWithTag(icon) != null) return;
		ImageView item = new ImageView(getContext());
		int padding = (int) (8 * density);
		item.setTag(icon);
		item.setImageResource(icon);
		item.setPadding(padding, padding, padding, padding);
		item.setBackground(BaseActivity.createRippleBackground(Color.TRANSPARENT, rippleColor));
		item.setOnClickListener(listener);
		// For example, at density 2 the icon is an 80 px square with 16 px of padding on each
		// side, which leaves 48 px for the image.
		addView(item, new LayoutParams((int) (40 * density), (int) (40 * density)));
	}
}
