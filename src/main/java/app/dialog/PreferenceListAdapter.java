package app.dialog;

import androidx.preference.PreferenceGroup;

import viewholder.PreferenceItemHolder;

/**
 * Binds each preference to its holder by position. The host argument is not kept.
 */
public class PreferenceListAdapter extends androidx.preference.b_2 {
    public PreferenceListAdapter(PreferenceHost preferenceHost, PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    @Override
    public void onBindViewHolder(PreferenceItemHolder holder, int position) {
        h(position).r(holder);
    }
}
