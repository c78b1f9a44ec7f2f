package listener;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.Preference;

import yuh.yuh.finelock.preference.LanguagePreference;
import yuh.yuh.finelock.preference.SelectionPreference;

/**
 * Item listener of the selection dialogs: stores the picked value (the index, or the language
 * code) under the preference's key once its change listener accepts it, and closes the dialog.
 */
public final class SelectionListener implements DialogInterface.OnClickListener {
  public final Preference preference;

  public SelectionListener(Preference preference) {
    this.preference = preference;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog closes first, so it also closes when the change is refused.
    dialog.dismiss();
    SharedPreferences.Editor editor = preference.getSharedPreferences().edit();
    CharSequence label;
    if (preference instanceof LanguagePreference) {
      LanguagePreference language = (LanguagePreference) preference;
      String code = language.languageCodes.get(which).toString();
      // A refused change returns before anything is written, leaving the stored value and the
      // summary as they were.
      if (!preference.callChangeListener(code)) return;
      editor.putString(preference.getKey(), code);
      label = language.languageNames.get(which);
    } else {
      // Every preference other than a LanguagePreference must be a SelectionPreference, or the
      // cast below fails.
      if (!preference.callChangeListener(which)) return;
      editor.putInt(preference.getKey(), which);
      label = ((SelectionPreference) preference).optionLabels.get(which);
    }
    // apply writes in the background, while the summary below changes at once.
    editor.apply();
    preference.setSummary(label);
  }
}
