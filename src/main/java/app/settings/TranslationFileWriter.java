/*
 * Volley success listener that stores a downloaded translation JSON in the given directory under
 * its version number. Translations.readTranslationJson then finds it as the highest numeric file
 * name.
 */
package app.settings;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public final class TranslationFileWriter implements Response.Listener {
    public final int version;
    public final File directory;

    public TranslationFileWriter(int version, File directory) {
        this.version = version;
        this.directory = directory;
    }

    @Override
    public final void onResponse(Object res) {
        JSONObject response = (JSONObject) res;

        try {
            // The name is the bare number, for example "41", with no extension, so
            // Integer.parseInt on file names accepts it.
            String filename = String.valueOf(version);
            File file = new File(directory, filename);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(response.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
