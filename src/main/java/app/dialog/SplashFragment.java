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
		TransitionSet transition = new TransitionSet();
		transition.addTransition(new Slide(Gravity.BOTTOM));
		transition.addTransition(new Fade());
		transition.setInterpolator(SquareInterpolator.INSTANCE);
		transition.setDuration(325);
		setExitTransition(transition);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity activity = getHostActivity();
		if (activity == null) return;
		int times = activity.getPreferences().getInt("Z4", 0);
		if (times > -1)
			activity.putIntPreference("Z4", times+1);
	}

	@Override
	@SuppressLint("ResourceType")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		TypedArray ta 		= context.obtainStyledAttributes(new int[]{
				R.attr.splashBackgroundColor,
				R.attr.yuhColor,
				android.R.attr.statusBarColor});
		int backgroundColor = ta.getColor(0, Color.WHITE);
		int textColor 		= ta.getColor(1, Color.BLACK);
		int statusBarColor 	= ta.getColor(2, Color.BLACK);
		ta.recycle();

		Resources res = context.getResources();
		float density 		= res.getDisplayMetrics().density;
		int iconSize 		= (int) (72 * 2 * density);
		int margin 			= (int) (20 * density);

		GradientDrawable statusBarGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] {statusBarColor, backgroundColor, backgroundColor,backgroundColor});
		FrameLayout rootView = new FrameLayout(context);
		rootView.setBackground(new ColorDrawable(backgroundColor));
		ImageView iconView 		= new ImageView(context);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
		iconParams.gravity = Gravity.CENTER;
		TextView nameView 		= new TextView(context);
		nameView.setTextColor(textColor);
		nameView.setTextSize(20f);
		nameView.setTypeface(Typeface.DEFAULT_BOLD);
		FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		nameParams.bottomMargin = margin;
		rootView.addView(iconView, iconParams);
		rootView.addView(nameView, nameParams);
		iconView.setImageResource(R.drawable.app_icon);
		nameView.setText("NOVA LABS");
		return rootView;
	}

}
