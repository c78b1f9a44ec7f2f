/*
 * Preference that stores one choice as an int index into caller-supplied lists. options fills the
 * dialog and optionLabels fills the summary. setSelectedValue sets both the default and the
 * fallback index. A click opens the dialog at the stored index, and binding shows the label at
 * that same index.
 */
package yuh.yuh.finelock.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import listener.SelectionListener;

import app.settings.AppDialog;

import java.util.List;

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
	public void onClick() {

		AppDialog.showChoiceDialog(getContext(), getTitle(), options,
				super.getPersistedInt(selectedIndex), new SelectionListener(this), anchorView);
	}
	@SuppressLint("WrongConstant")
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		anchorView = holder.itemView;
		TextView textView = (TextView) holder.findViewById(android.R.id.summary);
		if (optionLabels != null && textView != null) {
			// The stored index must be below optionLabels.size(); with 3 labels, only 0 to 2 are
			// valid.
			textView.setText(optionLabels.get(super.getPersistedInt(selectedIndex)));
			textView.setVisibility(View.VISIBLE);
		}

	}

	public void setSelectedValue(Object value) {

		setDefaultValue(value);
		// value must be an Integer, or the cast throws ClassCastException.
		selectedIndex=(int)value;
	}
	@Override
	public int getPersistedInt(int i){
		return super.getPersistedInt(i);
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
	}
}
