package base;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import app.billing.ui.CrashReportActivity;

/**
 * The application: an uncaught exception anywhere in the app opens CrashReportActivity, which
 * reads the throwable from extra "Gomoku".
 */
public class AppBase extends Application implements Thread.UncaughtExceptionHandler {

  @Override
  public void onCreate() {
    super.onCreate();
    // Set as the default handler, so it covers every thread, not only the main one.
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    Intent intent = new Intent(this, CrashReportActivity.class);
    intent.putExtra("Gomoku", throwable);
    // An Application context needs NEW_TASK to start an activity, and CLEAR_TASK drops the crashed
    // task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    // The crashed process ends here, and the crash screen comes up in a new process.
    Process.killProcess(Process.myPid());
  }
}
