/*
 * Robolectric tests of the CFU update worker and of the crash screen. Each worker test first sets
 * up its state: a timestamp-named file in external files dir "u", installed packages, or an entry
 * in Volley's disk cache. It then runs the worker on its own thread while AppHost.waitFor runs the
 * main looper. Finally it checks the Result, notification id 300 and the files left in "u". The
 * crash test throws from a plain thread, captures the activity intent the app's handler starts,
 * and builds CrashReportActivity from that intent.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.billing.ui.CrashReportActivity;
import app.settings.BaseActivity;

/** The update worker and the crash screen. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

  /** The worker as WorkManager makes it from the work spec, run on a worker thread. */
  private static ListenableWorker.Result runWorker() throws Exception {
    WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, List.of("CFU"),
        new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, WorkerFactory.getDefaultWorkerFactory(), null, null);
    // The worker is created by class name, as WorkManager does from a work spec, so the (Context,
    // WorkerParameters) constructor must exist.
    ListenableWorker worker = WorkerFactory.getDefaultWorkerFactory()
        .createWorkerWithDefaultFallback(RuntimeEnvironment.getApplication(), "yuh.yuh.finelock.work.CFUWorker", parameters);
    // doWork runs on a separate thread, so the test thread stays free to run the main looper
    // through waitFor.
    Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(((androidx.work.Worker) worker)::doWork);
    AppHost.waitFor(result::isDone);
    return result.get();
  }

  /** Puts the module-list response into Volley's own cache, from where Volley delivers it. */
  private static void served(String response) {
    // Uses the "volley" directory under the cache dir, the one Volley's default request queue
    // opens, so the app's queue finds this entry.
    DiskBasedCache cache = new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley"));
    cache.initialize();
    Cache.Entry entry = new Cache.Entry();
    entry.data = response.getBytes();
    // Both ttl and softTtl are an hour ahead, so the entry counts as fresh and Volley delivers it
    // without a network call.
    entry.ttl = entry.softTtl = System.currentTimeMillis() + 3600000L;
    entry.responseHeaders = Collections.emptyMap();
    // The key must equal the request's cache key, which is its URL.
    cache.put(BaseActivity.decodeBase64("aHR0cHM6Ly9maW5lbG9jay5hcHAvYXBpL3YxL21vZHVsZXM="), entry);
  }

  private static File[] cacheFiles() {
    File[] files = RuntimeEnvironment.getApplication().getExternalFilesDir("u").listFiles();
    // listFiles returns null when the directory is missing. An empty array lets the tests compare
    // lengths directly.
    return files == null ? new File[0] : files;
  }

  private static Notification notification() {
    // Returns null when nothing was posted under id 300.
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(300);
  }

  @Test
  public void aCacheYoungerThanADayEndsTheCheckAtOnce() throws Exception {
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("u");
    dir.mkdirs();
    // The file name is a timestamp in milliseconds. One hour ago is younger than a day.
    File young = new File(dir, String.valueOf(System.currentTimeMillis() - 3600000L));
    Files.write(young.toPath(), "{}".getBytes());
    assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
    // The same single file remains afterwards, so the worker wrote no new cache.
    assertEquals(List.of(young), List.of(cacheFiles()));
  }

  @Test
  public void anOlderInstalledModuleIsNotifiedAndTheResponseCached() throws Exception {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    // The installed 1.0 is older than the served 1.2 under "v11". The second package is in the
    // response but not installed.
    String response = "{\"modules\":{\"com.samsung.android.app.clockface\":{\"v11\":\"1.2\"},\"com.example.absent\":{\"v11\":\"9\"}}}";
    served(response);
    assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
    Notification notification = notification();
    assertEquals("UpdateChecker", notification.getChannelId());
    assertEquals("Updates available", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Updates are available for your modules.", notification.extras.getString(Notification.EXTRA_TEXT));
    // The cache file holds the response as JSONObject.toString() writes it, so the expected text
    // goes through the same conversion.
    assertEquals(new org.json.JSONObject(response).toString(), new String(Files.readAllBytes(cacheFiles()[0].toPath())));
  }

  @Test
  public void noNotificationWhenNothingIsOlder() throws Exception {
    AppHost.install("com.samsung.android.app.clockface", "1.2", "ClockFace", true);
    served("{\"modules\":{\"com.samsung.android.app.clockface\":{\"v11\":\"1.2\"}}}");
    assertTrue(runWorker() instanceof ListenableWorker.Result.Success);
    assertNull(notification());
    // Even with equal versions and no notification, the response is still cached in one file.
    assertEquals(1, cacheFiles().length);
  }

  @Test
  public void aFailedRequestFailsTheWork() throws Exception {
    // Without a cache entry the request doesn't succeed here. The worker returns failure and
    // writes no cache file.
    assertTrue(runWorker() instanceof ListenableWorker.Result.Failure);
    assertEquals(0, cacheFiles().length);
  }

  @Test
  public void anUncaughtExceptionOpensTheCrashScreenWithItsDetails() throws Exception {
    // An exception thrown on a plain thread reaches the default uncaught exception handler.
    Thread thread = new Thread(() -> {
      throw new IllegalStateException("broken");
    });
    thread.start();
    thread.join();
    // The shadow application records the started activity's intent, so the test can read it here.
    Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(CrashReportActivity.class.getName(), crash.getComponent().getClassName());

    CrashReportActivity screen = Robolectric.buildActivity(CrashReportActivity.class, crash).setup().get();
    ViewGroup content = screen.findViewById(android.R.id.content);
    ViewGroup layout = (ViewGroup) content.getChildAt(0);
    assertEquals("Something went wrong", ((TextView) layout.getChildAt(0)).getText().toString());
    TextView details = (TextView) layout.getChildAt(1);
    details.performLongClick();
    String[] lines = details.getText().toString().split("\n");
    assertEquals("broken", lines[0]);
    // The first line is the message. The second line begins, before its colon, with the name of
    // the method that threw.
    assertEquals("lambda$anUncaughtExceptionOpensTheCrashScreenWithItsDetails$0", lines[1].split(":")[0]);
  }
}
