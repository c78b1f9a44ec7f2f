/*
 * Drives the module update check end to end under Robolectric. Each test writes a module-list
 * response into the external "u" files directory, naming the file after its write time in
 * milliseconds, installs two packages through AppHost and starts the main activity. It then polls
 * with AppHost.waitFor until the asynchronous check has set starLevel, and checks the header's
 * download icon, the row dialog and the extras passed to settings. One test drives
 * TranslationDownloadCallback directly with a stubbed Volley queue, and the last one pins the
 * version comparison in ModuleListUtils.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.modules.PackageModule;
import app.settings.BaseActivity;
import app.settings.ModuleListUtils;
import app.settings.TranslationDownloadCallback;
import app.settings.Translations;

/** The module update check: ModuleLoaderThread, ModuleListUtils and what the answer shows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

  /** A module-list response as the server gives it, listing ClockFace at version 2.0. */
  static String response(int note) {
    // The clockface entry lists 2.0 while start() installs it at 1.0, so it is the package
    // expected to be flagged; the companion is installed at 2.0 and listed at 2.0, so it is not.
    // The last key, decoded from base64 at run time, carries the note number that the tests then
    // expect in starLevel.
    return "{\"modules\":{\"com.samsung.android.app.clockface\":{\"name\":\"ClockFace\",\"type\":\"Unit\",\"a11\":\"2.0\",\"v12\":\"2.0\"},"
        + "\"com.samsung.android.goodlock\":{\"name\":\"Companion\",\"type\":\"Family\",\"v12\":\"2.0\"}},"
        + "\"" + BaseActivity.decodeBase64("ZGV2c19ub3Rl") + "\":" + note + "}";
  }

  /**
   * The file name is the write time in milliseconds: now for a fresh cache, or two days back (2 *
   * 86400000 ms) for a stale one. mkdirs makes sure the directory exists before the write.
   */
  private static File cache(long writtenAt, String json) throws Exception {
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("u");
    dir.mkdirs();
    File file = new File(dir, String.valueOf(writtenAt));
    Files.write(file.toPath(), json.getBytes());
    return file;
  }

  /**
   * Installs clockface at 1.0, below its listed 2.0, and the companion at 2.0, equal to its
   * listing, so at most one package can come out as outdated.
   */
  private static M start() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.install("com.samsung.android.goodlock", "2.0", "Companion", true);
    return AppHost.start(new Intent(Intent.ACTION_MAIN));
  }

  @Test
  public void aFreshCacheMarksTheHeaderAndFeedsTheTapDialogAndSettings() throws Exception {
    // A cache stamped now is fresh, so the check reads it, and beyond names the one package whose
    // installed 1.0 is older than the listed 2.0.
    cache(System.currentTimeMillis(), response(5));
    M main = start();
    AppHost.waitFor(() -> main.starLevel == 5);
    assertEquals("com.samsung.android.app.clockface", main.beyond);
    assertNotNull(main.getWindow().getDecorView().findViewWithTag(R.drawable.ic_file_download));

    // Tapping the flagged row opens the update dialog, and its Open button launches that package.
    AppHost.row(main, "ClockFace").performClick();
    assertEquals("Update available", AppHost.dialogTexts().get(0));
    assertEquals("A newer version of ClockFace is listed. Update ClockFace to keep it working.", AppHost.dialogTexts().get(1));
    AppHost.clickInDialog("Open");
    assertEquals("com.samsung.android.app.clockface", org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

    // The settings icon starts settings for a result, passing the flagged package as Beyond and
    // the note level as Star.
    main.getWindow().getDecorView().findViewWithTag(R.drawable.ic_settings).performClick();
    Intent settings = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals("com.samsung.android.app.clockface", settings.getStringExtra("Beyond"));
    assertEquals(5, settings.getIntExtra("Star", 0));
  }

  @Test
  public void aReadNoteAndNoUpdatesLeaveTheHeaderUnmarked() throws Exception {
    // Turning every "2.0" into "1.0" leaves no listed version above an installed one, so nothing
    // is flagged. Storing 5 under "01" matches the note level in the response, and the download
    // icon stays absent.
    cache(System.currentTimeMillis(), response(5).replace("\"2.0\"", "\"1.0\""));
    android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("01", 5).commit();
    M main = start();
    AppHost.waitFor(() -> main.starLevel == 5);
    assertEquals("", main.beyond);
    assertNull(main.getWindow().getDecorView().findViewWithTag(R.drawable.ic_file_download));
  }

  @Test
  public void aFailedRequestFallsBackToTheOlderCache() throws Exception {
    // The cache is two days old. As the test name says, the new request fails, and the stale file
    // is still read, which gives starLevel 7 and the same flagged package.
    cache(System.currentTimeMillis() - 2 * 86400000L, response(7));
    M main = start();
    AppHost.waitFor(() -> main.starLevel == 7);
    assertEquals("com.samsung.android.app.clockface", main.beyond);
  }

  @Test
  public void aResponseIsDispatchedCachedAndANewerTranslationIsDownloaded() throws Exception {
    // The stale cache holds just {} and is expected to be deleted once the new response is stored.
    File old = cache(System.currentTimeMillis() - 2 * 86400000L, "{}");
    String translation = "{\"languages\":{\"en\":\"English\",\"de\":\"Deutsch\"},\"en\":{\"a001\":\"Options\"},\"de\":{\"a001\":\"Einstellungen\"}}";
    // The stub network answers every request with the translation JSON, and NoCache stores
    // nothing, so the callback's download gets these bytes without a real connection.
    RequestQueue queue = new RequestQueue(new NoCache(), request -> new NetworkResponse(translation.getBytes()));
    queue.start();
    List<android.os.Message> messages = new ArrayList<>();
    // Message.obtain(msg) copies each message, because the looper recycles the original once
    // handleMessage returns.
    Handler handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(android.os.Message msg) {
        messages.add(android.os.Message.obtain(msg));
      }
    };
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    List<Object> modules = List.of(PackageModule.create(RuntimeEnvironment.getApplication().getPackageManager(),
        RuntimeEnvironment.getApplication().getAssets(), null, "ClockFace", "com.samsung.android.app.clockface"));
    File dir = old.getParentFile();
    // A second base64-decoded key is set to 40, and the test later waits for a file named 40 in
    // the external "t" directory.
    JSONObject response = new JSONObject(response(3)).put(BaseActivity.decodeBase64("dHJhbnNsYXRpb24="), 40);

    // The callback gets the existing cache files and their directory. It should post one message
    // for the flagged package with the note level in arg1, replace the old cache with the
    // response, and download the translation.
    new TranslationDownloadCallback(RuntimeEnvironment.getApplication(), queue, modules, handler, new File[] {old}, dir).onResponse(response);

    // Polls until both results are in: the single message and the file named 40.
    AppHost.waitFor(() -> messages.size() == 1 && new File(RuntimeEnvironment.getApplication().getExternalFilesDir("t"), "40").exists());
    assertEquals("com.samsung.android.app.clockface", messages.get(0).obj);
    assertEquals(3, messages.get(0).arg1);
    assertFalse(old.exists());
    // Exactly one cache file remains, and it holds the response's JSON text unchanged.
    assertEquals(1, dir.listFiles().length);
    assertEquals(response.toString(), new String(Files.readAllBytes(dir.listFiles()[0].toPath())));
    // Loading the German set and finding its a001 string shows the downloaded body was stored as
    // received.
    Translations.loadTranslations(RuntimeEnvironment.getApplication(), "de");
    assertEquals("Einstellungen", Translations.getTranslation("a001"));
  }

  @Test
  public void versionsCompareFieldByFieldUpToTheShorterOne() {
    // Fields compare numerically, so 9 is below 10. As the test name says, only as many fields as
    // the shorter version has are compared, so 1.2 is not older than 1.2.1. A non-numeric first
    // field on the left gives false, while 1.0 against 2.x is already decided at the first field.
    assertTrue(ModuleListUtils.isVersionOlder("1.9", "1.10"));
    assertFalse(ModuleListUtils.isVersionOlder("1.10", "1.9"));
    assertFalse(ModuleListUtils.isVersionOlder("1.2", "1.2.1"));
    assertFalse(ModuleListUtils.isVersionOlder("x.1", "2.0"));
    assertTrue(ModuleListUtils.isVersionOlder("1.0", "2.x"));
  }
}
