/*
 * Opens the settings activity S as a user does, then reads its preference tree and stored values.
 * The header item of a started M is clicked, and S is built from the intent that M started.
 * Helpers find preferences in the SettingsFragment tagged "SETTINGS", list the keys of a group or
 * of the root screen, and click rows. A pro start needs main.dream set before opening, as openPro
 * does. Changes that rebuild S are followed by waiting for a new current S and its fragment.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.startup.InitializationProvider;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.dialog.SettingsFragment;
import app.settings.BaseActivity;

/** The settings screen S, opened from M's header as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

  static M start() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    return AppHost.start(new Intent(Intent.ACTION_MAIN));
  }

  /** Opens S from the header of a started M. */
  static S open(M main) {
    main.getWindow().getDecorView().findViewWithTag(R.drawable.ic_settings).performClick();
    Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
    // buildActivity runs S through setup, and the wait then covers the fragment's view being
    // created.
    S settings = Robolectric.buildActivity(S.class, intent).setup().get();
    AppHost.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("SETTINGS").getView() != null);
    return settings;
  }

  static S openPro() {
    M main = start();
    main.dream = true;
    return open(main);
  }

  static Preference pref(S settings, String key) {
    return ((SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SETTINGS")).findPreference(key);
  }

  private static List<String> keys(S settings, String group) {
    List<String> keys = new ArrayList<>();
    // A null group selects the root screen; any other value selects the group with that key.
    PreferenceGroup preferences = group == null
        ? ((SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SETTINGS")).preferenceManager.getPreferenceScreen()
        : (PreferenceGroup) pref(settings, group);
    for (int i = 0; i < preferences.getPreferenceCount(); i++) keys.add(preferences.getPreference(i).getKey());
    return keys;
  }

  /** Clicks the row, as a tap on it does. */
  private static void click(S settings, String key) {
    pref(settings, key).performClick();
    AppHost.waitFor(() -> true);
  }

  @Test
  public void aFreeStartOffersThePurchaseAndAProStartItsFeatures() {
    S free = open(start());
    // A free start shows four top groups, and B holds only the purchase row B0, titled Pro.
    assertEquals(List.of("0", "A", "B", "C"), keys(free, null));
    assertEquals(List.of("00", "01"), keys(free, "0"));
    assertEquals(List.of("L0", "A0", "AD", "AB", "AF", "AC", "AE", "AH"), keys(free, "A"));
    assertEquals(List.of("B0"), keys(free, "B"));
    assertEquals(List.of("C0"), keys(free, "C"));
    assertEquals("Pro", pref(free, "B").getTitle().toString());
    assertTrue(AppHost.texts(free.getWindow().getDecorView()).containsAll(List.of("Settings", "Modules", "Appearance", "Theme", "System")));

    S pro = openPro();
    // A pro start adds group D between B and C. B then holds the feature switches and B1, and its
    // title changes.
    assertEquals(List.of("0", "A", "B", "D", "C"), keys(pro, null));
    assertEquals(List.of("B2", "B3", "B4", "B1"), keys(pro, "B"));
    assertEquals(List.of("D1", "D2", "D3", "B10"), keys(pro, "D"));
    assertEquals("Pro features", pref(pro, "B").getTitle().toString());
  }

  @Test
  public void anInstalledListedPackageTakesThePurchaseCategoryOut() {
    PackageInfo listed = new PackageInfo();
    // The package name comes from the app's own decoder. Once that package is installed, group B
    // and its B0 row are left out.
    listed.packageName = BaseActivity.decodeBase64("Y2MubWFka2l0ZS5mcmVlZG9t");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(listed);
    S settings = open(start());
    assertEquals(List.of("0", "A", "C"), keys(settings, null));
    assertNull(pref(settings, "B0"));
  }

  @Test
  public void aPickedThemeIsStoredShownAndRebuildsTheScreen() {
    S settings = open(start());
    click(settings, "A0");
    assertEquals(List.of("Theme", "System", "Blue", "Green", "Purple", "Grey", "Dark grey"), AppHost.dialogTexts());
    AppHost.clickInDialog("Purple");
    // The dialog lists Theme as its title, then System, Blue, Green and Purple. Purple is the
    // fourth choice, index 3, and that index is what A0 stores.
    assertEquals(3, settings.getPreferences().getInt("A0", 0));
    AppHost.waitFor(() -> AppHost.current(S.class) != settings);
    S rebuilt = AppHost.current(S.class);
    AppHost.waitFor(() -> pref(rebuilt, "A0") != null);
    // The rebuilt S uses TwelfthTheme, and the picked name appears on screen.
    assertEquals(R.style.TwelfthTheme, (int) shadowOf(rebuilt).callGetThemeResId());
    assertTrue(AppHost.texts(rebuilt.getWindow().getDecorView()).contains("Purple"));
  }

  @Test
  public void pickedSizesAndLayoutAreStoredAndShown() {
    S settings = open(start());
    click(settings, "AD");
    AppHost.clickInDialog("3 columns");
    click(settings, "AB");
    AppHost.clickInDialog("Small");
    click(settings, "AF");
    AppHost.clickInDialog("Medium");
    // Each pick is stored as its index: "3 columns" as 2 under AD, Small as 0 under AB and Medium
    // as 1 under AF. Every read uses a default other than the expected value, so a missing write
    // fails.
    assertEquals(2, settings.getPreferences().getInt("AD", 0));
    assertEquals(0, settings.getPreferences().getInt("AB", 2));
    assertEquals(1, settings.getPreferences().getInt("AF", 2));
    AppHost.waitFor(() -> AppHost.texts(settings.getWindow().getDecorView()).containsAll(List.of("3 columns", "Small", "Medium")));
    // Unlike a theme pick, these picks leave the same S in place.
    assertEquals(settings, AppHost.current(S.class));
  }

  @Test
  @Config(qualifiers = "w1024dp-h768dp-large-land")
  public void largeScreensHaveALandscapeLayoutRow() {
    S settings = open(start());
    // A large landscape screen adds AG after AD, and AD's title then names portrait.
    assertEquals(List.of("L0", "A0", "AD", "AG", "AB", "AF", "AC", "AE", "AH"), keys(settings, "A"));
    assertEquals("Layout in portrait", pref(settings, "AD").getTitle().toString());
  }

  @Test
  public void aDownloadedTranslationOffersItsLanguagesAndThePickIsStored() throws Exception {
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("t");
    dir.mkdirs();
    // The translation file "40" in external files dir "t" holds a languages map from code to name,
    // plus one string table per code.
    Files.write(new File(dir, "40").toPath(), ("{\"languages\":{\"en\":\"English\",\"de\":\"Deutsch\"},"
        + "\"en\":{\"a001\":\"Settings\",\"a009\":\"Language\"},\"de\":{\"a001\":\"Einstellungen\",\"a009\":\"Sprache\"}}").getBytes());
    S settings = open(start());
    click(settings, "L0");
    // The dialog title is the translated Language text followed by spaces and a flag sign. The
    // languages follow in file order.
    assertEquals(List.of("Language   \u2690", "English", "Deutsch"), AppHost.dialogTexts());
    AppHost.clickInDialog("Deutsch");
    // The language code is stored, not its name. After the rebuild, the first text on screen comes
    // from the "de" table.
    assertEquals("de", settings.getPreferences().getString("L0", null));
    AppHost.waitFor(() -> AppHost.current(S.class) != settings);
    S rebuilt = AppHost.current(S.class);
    AppHost.waitFor(() -> rebuilt.getSupportFragmentManager().findFragmentByTag("SETTINGS").getView() != null);
    assertEquals("Einstellungen", AppHost.texts(rebuilt.getWindow().getDecorView()).get(0));
  }

  @Test
  public void switchesStoreTheirValues() {
    S settings = openPro();
    // These switches start off, so one click stores true. AC and AH start on, so one click stores
    // false. Each read defaults to the opposite value, so only a stored value passes.
    for (String key : List.of("AE", "B3", "B4", "D2", "D3")) {
      click(settings, key);
      assertTrue(key, settings.getPreferences().getBoolean(key, false));
    }
    for (String key : List.of("AC", "AH")) {
      click(settings, key);
      assertFalse(key, settings.getPreferences().getBoolean(key, true));
    }
  }

  @Test
  public void theUpdateCheckSwitchSchedulesAndCancelsTheWorker() throws Exception {
    // The startup provider initializes WorkManager, so getInstance works in this test.
    Robolectric.setupContentProvider(InitializationProvider.class, "yuh.yuh.finelock.androidx-startup");
    S settings = openPro();
    click(settings, "B2");
    WorkManager workManager = WorkManager.getInstance(settings);
    List<WorkInfo> work = workManager.getWorkInfosByTag("CFU").get();
    WorkInfo scheduled = work.get(work.size() - 1);
    assertEquals(WorkInfo.State.ENQUEUED, scheduled.getState());
    // The work database is queried on another thread because Room refuses queries on the main
    // thread by default.
    WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> ((WorkManagerImpl) workManager).getWorkDatabase()
        .workSpecDao().getWorkSpec(scheduled.getId().toString())).get();
    assertEquals(NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
    assertEquals("yuh.yuh.finelock.work.CFUWorker", spec.workerClassName);
    // Turning B2 on enqueues periodic work tagged CFU that runs CFUWorker and needs a connected
    // network.
    assertTrue(spec.isPeriodic());

    // A second click turns B2 off, and the same work is polled until it is cancelled.
    click(settings, "B2");
    AppHost.waitFor(() -> {
      try {
        return workManager.getWorkInfoById(scheduled.getId()).get().getState() == WorkInfo.State.CANCELLED;
      } catch (Exception e) {
        throw new AssertionError(e);
      }
    });
  }

  @Test
  public void rowsThatActStartTheirScreens() {
    M main = start();
    main.dream = true;
    // starLevel 4 is what ends up stored under "01" once that row is clicked.
    main.starLevel = 4;
    S settings = open(main);
    settings.getSystemService(ShortcutManager.class).addDynamicShortcuts(List.of(
        new ShortcutInfo.Builder(settings, "s").setShortLabel("s").setIntent(new Intent(Intent.ACTION_VIEW)).build()));
    // B1 removes every dynamic shortcut and confirms with a toast.
    click(settings, "B1");
    assertTrue(settings.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    assertEquals("Shortcuts removed", ShadowToast.getTextOfLatestToast());

    click(settings, "D1");
    assertEquals(D.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    click(settings, "C0");
    assertEquals("market://details?id=yuh.yuh.finelock", shadowOf(settings).getNextStartedActivity().getDataString());
    // Each of these rows opens a view intent.
    for (String key : List.of("00", "01", "B10")) {
      click(settings, key);
      assertEquals(key, Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }
    assertEquals(4, settings.getPreferences().getInt("01", 0));
    // The help item in S's header is found by its icon tag, like the settings item in M.
    settings.getWindow().getDecorView().findViewWithTag(R.drawable.ic_help).performClick();
    assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
  }

  @Test
  public void thePurchaseButtonTellsThatTheStoreIsNotThere() {
    S settings = open(start());
    click(settings, "B0");
    assertEquals("Pro", AppHost.dialogTexts().get(0));
    AppHost.clickInDialog("Buy");
    // With no billing service present, Buy ends in the failure dialog, whose last button text
    // comes from the app's decoder. The billing client exists but is not ready.
    assertEquals(List.of("Purchase failed", "The purchase could not be completed.", BaseActivity.decodeBase64("b2theQ==")), AppHost.dialogTexts());
    assertNotNull(settings.billingClient);
    assertFalse(settings.billingClient.isReady());
  }
}
