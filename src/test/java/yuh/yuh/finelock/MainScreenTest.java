/*
 * Drives the main activity M from a launch intent through AppHost and checks what it raises. This
 * covers the settings item in the header and the rebuild after a changed setting, the start
 * dialogs for no module, an upgraded system and a rating request, messages passed by extras or
 * broadcast, and the start counter. Start state is written to the default shared preferences
 * before AppHost.start. Results are read afterwards from dialogs, started intents and stored
 * values.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.dialog.AppListFragment;

/** The main screen's header, its start dialogs and its messages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

  /**
   * One launchable module is installed, so with nothing else stored no start dialog appears, as
   * theSplashCountsStarts checks. Without it, the no-module notice shows first.
   */
  private static M startWithAModule() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    return AppHost.start(new Intent(Intent.ACTION_MAIN));
  }

  @Test
  public void theSettingsItemOpensSettingsAndAChangedSettingRebuildsTheScreen() {
    M main = startWithAModule();
    // The header item is found by its icon resource, which is used as the view's tag.
    View settings = main.getWindow().getDecorView().findViewWithTag(R.drawable.ic_settings);
    settings.performClick();
    ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
    assertEquals(S.class.getName(), request.intent.getComponent().getClassName());
    // Settings is started for a result with request code 120, and the results delivered below are
    // routed back under that code.
    assertEquals(120, request.requestCode);

    // A result arriving while no setting has changed leaves the same M current, and its list keeps
    // its layout animation.
    shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertSame(main, AppHost.current(M.class));
    assertNotNull(((ViewGroup) main.findViewById(AppListFragment.listViewId)).getLayoutAnimation());
    // After the theme key A0 and the AC switch change, the same result makes M recreate itself.
    // The new instance has no list animation and holds exactly one AppListFragment.
    main.getPreferences().edit().putInt("A0", 2).putBoolean("AC", false).commit();
    shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    AppHost.waitFor(() -> AppHost.current(M.class) != main);
    M rebuilt = AppHost.current(M.class);
    assertNotSame(main, rebuilt);
    // The rebuilt instance fills items after it appears, so the row is looked up only once items
    // is non-null.
    AppHost.waitFor(() -> rebuilt.items != null);
    assertEquals("ClockFace", AppHost.row(rebuilt, "ClockFace").getText().toString());
    assertNull(((ViewGroup) rebuilt.findViewById(AppListFragment.listViewId)).getLayoutAnimation());
    assertEquals(1, rebuilt.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppListFragment).count());
  }

  @Test
  public void withNoModuleInstalledTheStartDialogOpensTheWebPage() {
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertEquals("NOTICE", AppHost.dialogTexts().get(0));
    AppHost.clickInDialog("Install");
    Intent page = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertNotNull(page.getData());
  }

  @Test
  public void anUpgradedSystemIsNoticedOnce() {
    // The stored X5 of 30 differs from the running SDK level. Start therefore shows the upgrade
    // notice as the second dialog text and stores the current level back, so the next start does
    // not show it again.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("X5", 30).commit();
    M main = startWithAModule();
    List<String> notice = AppHost.dialogTexts();
    assertTrue(notice.toString(), notice.get(1).startsWith("Your Android version was upgraded."));
    assertEquals(notice.toString(), 3, notice.size());
    assertEquals(Build.VERSION.SDK_INT, main.getPreferences().getInt("X5", 0));
  }

  @Test
  public void theSeventhStartAsksForARatingUntilItIsGiven() {
    // Z4 counts starts, so the stored 6 becomes 7 on this start and raises the rating dialog.
    // Pressing Rate opens the store page and sets the counter to -1.
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("Z4", 6).commit();
    M main = startWithAModule();
    assertEquals(List.of("Enjoying the app?", "Please rate it in the store.", "Rate"), AppHost.dialogTexts());
    AppHost.clickInDialog("Rate");
    assertEquals("market://details?id=yuh.yuh.finelock", shadowOf(main).getNextStartedActivity().getDataString());
    assertEquals(-1, main.getPreferences().getInt("Z4", 0));
  }

  @Test
  public void aMessageInTheLaunchExtrasOrABroadcastIsShown() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    // The T extra becomes the dialog's first text and M its second.
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN).putExtra("T", "Hello").putExtra("M", "A message"));
    assertEquals("Hello", AppHost.dialogTexts().get(0));
    assertEquals("A message", AppHost.dialogTexts().get(1));

    // While M runs, a broadcast with the same extras raises a new dialog. The wait polls until its
    // first text is the broadcast's title.
    main.sendBroadcast(new Intent("yuh.yuh.finelock.SAY_HELLO", Uri.parse("package:x")).putExtra("T", "News").putExtra("M", "More"));
    AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialogTexts().get(0).equals("News"));
  }

  @Test
  public void theSplashCountsStarts() {
    M main = startWithAModule();
    // The first start with nothing stored raises Z4 from 0 to 1 and shows no dialog.
    assertEquals(1, main.getPreferences().getInt("Z4", 0));
    assertNull(AppHost.dialog());
  }
}
