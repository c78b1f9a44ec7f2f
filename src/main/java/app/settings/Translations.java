/*
 * Keeps the loaded translation strings in static state. loadTranslations reads the newest
 * translation JSON through readTranslationJson, chooses a language code, and fills strings and
 * languages. getTranslation then looks up keys in strings.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Translations {
    public static JSONObject strings;
    public static JSONObject languages;
    public static String languageCode;

    /**
     * Returns "" before any translations are loaded. optString also returns "" for a missing key.
     */
    public static String getTranslation(String key) {
        return strings == null? "" : strings.optString(key);
    }

    /**
     * Bold and the given color both span the whole title.
     */
    public static SpannableString styleTitle(CharSequence title, int color) {
        SpannableString spanString = new SpannableString(title);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);
        spanString.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        return spanString;
    }

    public static void loadTranslations(Context context, String deviceLanguage) {
        try {
            // If the reader returns "" after an IO error, new JSONObject throws JSONException. The
            // catch below swallows it, and all three static fields keep their previous values.
            String items = readTranslationJson(context);
            JSONObject jsonObject = new JSONObject(items);
            // A null device language, or one with no entry in the JSON, falls back to "en".
            if (deviceLanguage == null || !jsonObject.has(deviceLanguage)) {
                deviceLanguage = "en";  // Default to English if unsupported
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // A choice saved under "L0" takes priority over the device language. If that code has
            // no entry, getJSONObject throws, the exception is caught, and strings stays
            // unchanged.
            languageCode = preferences.getString("L0", deviceLanguage);
            strings = jsonObject.getJSONObject(languageCode);
            languages = jsonObject.getJSONObject("languages");
        } catch (JSONException ignored) {}
    }

    public static String readTranslationJson(Context context) {
        File translationsFileDir = context.getExternalFilesDir("t");
        File[] translationFiles = translationsFileDir == null? null : translationsFileDir.listFiles();
        // Starts at 0 and becomes the largest numeric file name. Non-numeric names are skipped.
        int version = 0;
        if (translationFiles != null) {
            for (File file : translationFiles) {
                try {
                    version = Math.max(version, Integer.parseInt(file.getName()));
                } catch (NumberFormatException ignored) {}
            }
        }

        try {
            InputStream inputStream;
            String filename = BaseActivity.decodeBase64("dHJhbnNsYXRpb24=") + ".json";
            File jsonFile = new File(translationsFileDir, String.valueOf(version));
            // A stored file is used only when its version is 36 or more, the same floor
            // TranslationDownloadCallback uses. Otherwise the bundled asset is read.
            if (version >= 36) {
                inputStream = new FileInputStream(jsonFile);
            } else {
                inputStream = context.getAssets().open(filename);
            }
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader br = new BufferedReader(isr);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) sb.append(line);
            br.close();

            return sb.toString();
        } catch (IOException ignored) {}
        return "";
    }
}
