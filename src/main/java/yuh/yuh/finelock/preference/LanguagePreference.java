/*
 * Preference for picking the interface language from Translations.languages, whose keys are codes
 * and whose values are display names. At construction it copies these into two parallel lists and
 * sets the summary to the current language's name. A click opens a choice dialog preselected at
 * the stored code's index and anchored to the row captured during binding. The choice goes to a
 * SelectionListener.
 */
package yuh.yuh.finelock.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import listener.SelectionListener;

import app.settings.AppDialog;
import app.settings.Translations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import yuh.yuh.finelock.R;

public class LanguagePreference extends Preference {
	/**
	 * Parallel lists: the name at index i belongs to the code at index i.
	 */
	public List<CharSequence> languageNames, languageCodes;

	// Collects the available languages and shows the current one as summary
	public final void loadLanguages() {
		setLayoutResource(R.layout.pref);
		JSONObject languages = Translations.languages;
		Iterator<String> keys = languages.keys();
		languageNames = new ArrayList<>();
		languageCodes = new ArrayList<>();
		while (keys.hasNext()) {
			String key = keys.next();
			languageCodes.add(key);
			String languageName = languages.optString(key);
			languageNames.add(languageName);
			// The summary is set only when a key equals the current language code; otherwise it
			// stays empty.
			if (key.equals(Translations.languageCode)) {
				setSummary(languageName);
			}
		}
	}

	public LanguagePreference(Context context) {
		super(context, null);
		loadLanguages();
	}

	public LanguagePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLanguages();
	}

	@Override
	public void onClick() {
		AppDialog.showChoiceDialog(getContext(), getTitle(), languageNames,
				languageCodes.indexOf(getPersistedString(Translations.languageCode)), new SelectionListener(this), anchorView);
	}

	@Override
	public void onAttachedToHierarchy(PreferenceManager holder) {
		super.onAttachedToHierarchy(holder);
	}

	public View anchorView;

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		// Null until the row is first bound, and the click passes it as the dialog anchor.
		anchorView = holder.itemView;
	}
}
