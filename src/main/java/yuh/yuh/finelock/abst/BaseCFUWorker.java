/*
 * Background job that checks whether installed packages listed by a remote endpoint have newer
 * versions and posts a notification if one does. It first checks a timestamp-named cache file in
 * external storage and returns early when that file is recent. Otherwise it makes a blocking
 * request and compares each package's installed version with the one for this SDK level. It then
 * replaces the cache with the response and maps request errors to Failure or Retry.
 */
package yuh.yuh.finelock.abst;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.settings.BaseActivity;
import app.settings.ModuleListUtils;
import app.settings.Translations;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

import yuh.yuh.finelock.M;
import yuh.yuh.finelock.R;

public abstract class BaseCFUWorker extends Worker {
	/**
	 * Period for callers that schedule this job: 2 days on API 30 and later, 4 days before; doWork
	 * itself does not read it.
	 */
	public static final long intervalDays =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 2 : 4;
	public static final TimeUnit intervalUnit = TimeUnit.DAYS;
	public final Context appContext;

	public BaseCFUWorker(Context context, WorkerParameters workerParams) {
		super(context, workerParams);
		appContext = context;
	}

	@Override
	public ListenableWorker.Result doWork() {
		// getExternalFilesDir returns null when shared storage is unavailable; cacheFiles is then
		// null and the age check is skipped.
		File appDir = appContext.getExternalFilesDir("u");
		File[] cacheFiles = appDir == null ? null : appDir.listFiles();
		String url = BaseActivity.decodeBase64("aHR0cHM6Ly9maW5lbG9jay5hcHAvYXBpL3YxL21vZHVsZXM=");
		RequestQueue queue = Volley.newRequestQueue(appContext);
		boolean hasCache = false;

		// The cache file is named after its write time; a response younger than a day skips the check
		try {
			// Only the first listed file is checked; for example, a file written 5 hours ago gives
			// 18000000, which is below 86400000 (24 hours), so the fetch is skipped.
			hasCache = cacheFiles != null && cacheFiles.length > 0
					&& System.currentTimeMillis() - Long.parseLong(cacheFiles[0].getName()) < 86400000L;

			if (cacheFiles != null && cacheFiles.length > 0) {
				Log.e("CFU_Worker", String.valueOf(86400000L));
				Log.e("CFU_Worker", String.valueOf(System.currentTimeMillis() - Long.parseLong(cacheFiles[0].getName())));
				Log.e("CFU_Worker", String.valueOf(System.currentTimeMillis() - Long.parseLong(cacheFiles[0].getName()) < 86400000L));
			}

		} catch (NumberFormatException ex) {
			hasCache = false;
		}
		if (hasCache) {
			return new ListenableWorker.Result.Success();
		}
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		// The future serves as both the success and the error listener, so get unblocks on either
		// outcome; a null body makes this a GET.
		JsonObjectRequest request = new JsonObjectRequest(url, null, future, future);
		queue.add(request);
		try {
			// doWork runs on a background thread, so blocking here is allowed, for at most 30
			// seconds.
			JSONObject jsonObject = future.get(30L, TimeUnit.SECONDS);
			JSONObject apiJsonObj = jsonObject.optJSONObject("modules");
			boolean sendNotif = false;
			if (apiJsonObj != null) {
				PackageManager manager = appContext.getPackageManager();
				// Each key is a package name; packages that are not installed throw
				// NameNotFoundException and are skipped.
				for (final Iterator<String> iterator = apiJsonObj.keys(); iterator.hasNext(); ) {
					String key = iterator.next();
					try {
						PackageInfo pInfo = manager.getPackageInfo(key, PackageManager.GET_META_DATA);
						String existingVersionName = pInfo.versionName;
						// Reads "v11" on API 30 and later and "v10" before; a missing field yields
						// an empty string.
						String apiVersionName = apiJsonObj
								.optJSONObject(key)
								.optString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "v11" : "v10");

						if (ModuleListUtils.isVersionOlder(existingVersionName, apiVersionName)) {
							sendNotif = true;
							// One outdated package is enough for the single notification, so the
							// loop stops there.
							break;
						}
					} catch (PackageManager.NameNotFoundException ignored) {
					}
				}
			}

			// Clearing old files keeps the next run's first-file check on the newest timestamp.
			if (cacheFiles != null && cacheFiles.length > 0) {
				for (File file : cacheFiles) {
					file.delete();
				}
			}
			try {
				// The next run parses this millisecond timestamp back out of the name.
				String fileName = String.valueOf(System.currentTimeMillis());
				File cache = new File(appDir, fileName);
				FileOutputStream os = new FileOutputStream(cache);
				os.write(jsonObject.toString().getBytes());
				os.close();
			} catch (IOException ignored) {
			}
			if (sendNotif) {
				// A worker runs without a screen, so its notification loads the texts itself
				Translations.loadTranslations(appContext, Locale.getDefault().getLanguage());
				// On API 26 and later, the notification shows only if a channel with this id
				// exists.
				Notification.Builder builder = new Notification.Builder(appContext, "UpdateChecker");

				builder.setAutoCancel(true)
						.setContentIntent(PendingIntent.getActivity(appContext, 0, new Intent(appContext, M.class), 0))
						.setContentText(Translations.getTranslation("a011"))
						.setContentTitle(Translations.getTranslation("sa03"))
						.setSmallIcon(R.drawable.app_notification_icon)
						.setStyle(new Notification.BigTextStyle().bigText(Translations.getTranslation("a011")));
				// The fixed id 300 replaces any earlier update notification instead of adding
				// another.
				appContext.getSystemService(NotificationManager.class).notify(300, builder.build());
			}
			return new ListenableWorker.Result.Success();
		} catch (InterruptedException | ExecutionException e) {
			return new ListenableWorker.Result.Failure();
		} catch (TimeoutException e) {
			return new ListenableWorker.Result.Retry();
		}
	}
}
