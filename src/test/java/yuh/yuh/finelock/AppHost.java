package yuh.yuh.finelock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.AppListFragment;

/**
 * The host's part of a run under Robolectric: the device's installed module packages, the start
 * from the launcher activity C to the main screen M, and a look at the screen.
 */
public final class AppHost {

  /** Installs a package; with launcher true it has a MAIN/LAUNCHER activity. */
  public static PackageInfo install(String packageName, String versionName, String label, boolean launcher) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.versionName = versionName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    // Each package gets its own sourceDir under the app's cache directory.
    info.applicationInfo.sourceDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk").getPath();
    ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    packages.installPackage(info);
    Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    // The hash gives each package its own color, and OR-ing 0xFF000000 forces full alpha: hash
    // 0x00123456 gives 0xFF123456.
    icon.eraseColor(0xFF000000 | packageName.hashCode());
    packages.setApplicationIcon(packageName, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), icon));
    if (launcher) {
      ComponentName main = new ComponentName(packageName, packageName + ".Main");
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory(Intent.CATEGORY_LAUNCHER);
      // The activity has to be registered before an intent filter can be added to it.
      packages.addActivityIfNotPresent(main);
      packages.addIntentFilterForActivity(main, filter);
    }
    return info;
  }

  /** Installs a package whose only entry is an exported activity that is no launcher entry. */
  public static void installPlugin(String packageName, String versionName, String label) {
    PackageInfo info = install(packageName, versionName, label, false);
    android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
    activity.packageName = packageName;
    activity.name = packageName + ".Settings";
    activity.exported = true;
    activity.applicationInfo = info.applicationInfo;
    info.activities = new android.content.pm.ActivityInfo[] {activity};
    // Installing the same package name again replaces the first record, which now carries its
    // activity.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  /** Launches C as the launcher does, then the M that C starts, and waits for the module list. */
  public static M start(Intent launch) {
    // C finishes in onCreate, so the launch goes no further with it
    Robolectric.buildActivity(C.class, launch).create();
    // The intent that C started is the one M is built from, as the system would do.
    Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    M main = Robolectric.buildActivity(M.class, next).setup().get();
    // Checks the view as well as the fragment, since a fragment is found by its tag before its
    // view exists.
    waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BETA") instanceof AppListFragment
        && main.getSupportFragmentManager().findFragmentByTag("BETA").getView() != null);
    return main;
  }

  /** The resumed activity of this class, or null. */
  public static <A extends Activity> A current(Class<A> type) {
    // Only resumed activities count, so a paused or stopped activity of this type gives null.
    for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
      if (type.isInstance(activity)) return type.cast(activity);
    }
    return null;
  }

  /** Runs the main looper, giving background threads real time, until the condition holds. */
  public static void waitFor(BooleanSupplier condition) {
    // At most 200 rounds: 20 s of looper time and about 10 s of real sleep.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try {
        // The real sleep lets background threads, which idling the looper does not run, make
        // progress.
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A last idle runs whatever the final round posted, before the closing check.
    shadowOf(Looper.getMainLooper()).idle();
    if (!condition.getAsBoolean()) throw new AssertionError("timed out");
  }

  /** The list row of the module with this label. */
  public static TextView row(M main, String label) {
    ViewGroup list = main.findViewById(AppListFragment.listViewId);
    for (int i = 0; i < list.getChildCount(); i++) {
      // Every child of the list is expected to be a TextView; any other view fails the cast.
      TextView row = (TextView) list.getChildAt(i);
      if (row.getText().toString().equals(label)) return row;
    }
    throw new AssertionError("no row " + label + " in " + texts(list));
  }

  /** The texts of the dialog on screen. */
  public static List<String> dialogTexts() {
    // Throws a NullPointerException when no dialog is showing.
    return texts(dialog().getWindow().getDecorView());
  }

  /** Clicks the view of the dialog on screen that shows this text. */
  public static void clickInDialog(String text) {
    find(dialog().getWindow().getDecorView(), text).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static View find(View view, String text) {
    // Depth-first, so the first match in tree order is returned; null when there is none.
    if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The texts shown in the view tree, in order. */
  public static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    collect(view, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    // A view that is not visible is skipped together with all of its children.
    if (view.getVisibility() != View.VISIBLE) return;
    // Empty texts are left out.
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }

  /** The dialog on screen, or null. */
  public static Dialog dialog() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dismissed dialog can still be the latest one, so isShowing keeps it out.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  /** Draws the activity, and the dialog on screen along its bottom edge, into a PNG. */
  public static void writePng(Activity activity, File file) throws IOException {
    View screen = activity.getWindow().getDecorView();
    // The decor view must already be laid out, because createBitmap throws for a width or height
    // of 0.
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The list's layout animation starts at the first draw and runs by the window's drawing time,
    // which only a drawing window moves on
    for (int i = 0; i < 10; i++) {
      // 10 rounds of 50 ms carry the animation 500 ms forward.
      ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
      screen.draw(canvas);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
    Dialog dialog = dialog();
    if (dialog != null) {
      View decor = dialog.getWindow().getDecorView();
      // Moves the dialog's bottom onto the screen's bottom: on a screen 1920 high, a dialog 600
      // high is drawn from y 1320.
      canvas.translate(0, screen.getHeight() - decor.getHeight());
      decor.draw(canvas);
    }
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality of 100 is ignored.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

}
