/*
 * Shows a preference group in a list and binds each row directly through its own preference's
 * onBindViewHolder.
 */
package app.dialog;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;

import app.settings.BaseFragment;

public class PreferenceListAdapter extends PreferenceGroupAdapter {
    public PreferenceListAdapter(BaseFragment preferenceHost, PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        // Each preference fills the holder itself, looked up by its adapter position.
        getItem(position).onBindViewHolder(holder);
    }
}
