package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.BaseActivity;
import app.settings.BaseFragment;

import yuh.yuh.finelock.R;

public class SplashFragment extends BaseFragment {

	public static final int ANIMATION_MODE = 0;

	public SplashFragment() {
		super();
		TransitionSet ts = new TransitionSet();
		ts.addTransition(new Slide(Gravity.BOTTOM));
		ts.addTransition(new Fade());
		ts.setInterpolator(SquareInterpolator.INSTANCE);
		ts.setDuration(325);
		setExitTransition(ts);
	}

	@Override
	public void onCreate(Bundle enableTransitionType) {
		super.onCreate(enableTransitionType);
		BaseActivity activity = getHostActivity();
		if (activity == null) return;
		int times = activity.getPreferences().getInt("Z4", 0);
		if (times > -1)
			activity.putIntPreference("Z4", times+1);
	}

	@Override
	@SuppressLint("ResourceType")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = inflater.getContext();
		TypedArray ta 		= c.obtainStyledAttributes(new int[]{
				R.attr.splashBackgroundColor,
				R.attr.yuhColor,
				android.R.attr.statusBarColor});
		int backgroundColor = ta.getColor(0, Color.WHITE);
		int textColor 		= ta.getColor(1, Color.BLACK);
		int statusbarColor 	= ta.getColor(2, Color.BLACK);
		ta.recycle();

		Resources res = c.getResources();
		float density 		= res.getDisplayMetrics().density;
		int iconSize 		= (int) (72 * 2 * density);
		int margin 			= (int) (20 * density);

		GradientDrawable statusBarGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {statusbarColor, backgroundColor, backgroundColor,backgroundColor});
		FrameLayout rootView = new FrameLayout(c);
		rootView.setBackground(new ColorDrawable(backgroundColor));
		ImageView iv 		= new ImageView(c);
		FrameLayout.LayoutParams ivlp = new FrameLayout.LayoutParams(iconSize, iconSize);
		ivlp.gravity = Gravity.CENTER;
		TextView tx 		= new TextView(c);
		tx.setTextColor(textColor);
		tx.setTextSize(20f);
		tx.setTypeface(Typeface.DEFAULT_BOLD);
		FrameLayout.LayoutParams txlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		txlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		txlp.bottomMargin = margin;
		rootView.addView(iv, ivlp);
		rootView.addView(tx, txlp);
		iv.setImageResource(R.drawable.app_icon);
		tx.setText("NOVA LABS");
		return rootView;
	}

}
