package yuh.yuh.finelock.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;

import listener.SelectionListener;

import app.settings.AppDialog;

import java.util.List;

/**
 * Shows a list of options in a dialog; summary shows the label of the stored index.
 */
public class SelectionPreference extends Preference {
	public int selectedIndex;
	public View anchorView;
	public List<CharSequence> options, optionLabels;

	public SelectionPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectionPreference(Context context) {
		super(context, null);
	}


	@Override
	public void s() {

		AppDialog.showSelection(a, h, options,
				super.f(selectedIndex), new SelectionListener(this), anchorView);
	}
	@SuppressLint("WrongConstant")
	@Override
	public void r(e0.e_2 holder) {
		super.r(holder);
		anchorView = holder.a;
		TextView textView = (TextView) holder.u(android.R.id.summary);
		if (optionLabels != null && textView != null) {
			// The stored index must be within optionLabels or get throws.
			textView.setText(optionLabels.get(super.f(selectedIndex)));
			textView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Value must be an Integer; the cast throws otherwise.
	 */
	public void setSelectedValue(Object value) {

		t = value;
		selectedIndex=(int)value;
	}
	@Override
	public int f(int i){
		return super.f(i);
	}
}
