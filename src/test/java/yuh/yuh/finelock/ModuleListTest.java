/*
 * Checks how M builds its module list and how AppListFragment lays it out. The list draws on
 * installed packages, a JSON module file in external files dir "u", and settings in the default
 * shared preferences. main.items mixes PackageModule entries with header objects, and labels turns
 * it into strings, wrapping headers in brackets so they can be told apart from module labels. All
 * setup has to happen before AppHost.start, since the list is built when M starts; one test calls
 * buildModuleList again to see a setting changed later.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.dialog.AppListFragment;
import app.modules.PackageModule;
import app.settings.BaseActivity;

/** How the module list is built and shown. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {

  /** The category headers, as the app decodes them. */
  private static final String UNIT = "[" + BaseActivity.decodeBase64("VW5pdA==") + "]";
  private static final String FAMILY = "[" + BaseActivity.decodeBase64("RmFtaWx5") + "]";

  private static List<String> labels(List<Object> items) {
    List<String> labels = new ArrayList<>();
    // Any item that is not a PackageModule is a header. Its toString is bracketed so that it
    // matches UNIT, FAMILY and "[Not installed]".
    for (Object item : items) labels.add(item instanceof PackageModule ? ((PackageModule) item).label : "[" + item + "]");
    return labels;
  }

  private static void setting(String key, Object value) {
    android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    // Only Boolean and Integer values are handled; any other type fails the Integer cast.
    if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
    else editor.putInt(key, (Integer) value);
    editor.commit();
  }

  /** Writes a module file into external files dir "u", where the list is read from. */
  static void moduleFile(String json) throws Exception {
    File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("u");
    dir.mkdirs();
    // The file is named by the current time in milliseconds, so two calls within one millisecond
    // write the same file and the second replaces the first.
    Files.write(new File(dir, String.valueOf(System.currentTimeMillis())).toPath(), json.getBytes());
  }

  @Test
  public void modulesAreListedByCategoryThenTheOnesAvailableForThisVersion() throws Exception {
    AppHost.install("com.example.unit", "1.0", "Unit One", true);
    AppHost.install("com.example.family", "1.0", "Family One", true);
    // Of the five entries, unit and family are installed and appear under their category headers
    // with the installed label, not the file's name. Labs is listed under Not installed. The entry
    // with maxsdk 29 and the entry of type Other do not appear.
    moduleFile("{\"modules\":{"
        + "\"com.example.unit\":{\"name\":\"U\",\"type\":\"Unit\"},"
        + "\"com.example.labs\":{\"name\":\"Labs Two\",\"type\":\"Labs\"},"
        + "\"com.example.family\":{\"name\":\"F\",\"type\":\"Family\"},"
        + "\"com.example.old\":{\"name\":\"Too Old\",\"type\":\"Labs\",\"maxsdk\":29},"
        + "\"com.example.other\":{\"name\":\"Other\",\"type\":\"Other\"}}}");
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertEquals(List.of(UNIT, "Unit One", FAMILY, "Family One", "[Not installed]", "Labs Two"), labels(main.items));
  }

  @Test
  public void anEmptyModuleFileListsNoModules() throws Exception {
    // An empty file leaves only the Not installed header with nothing under it.
    moduleFile("");
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertEquals(List.of("[Not installed]"), labels(main.items));
  }

  @Test
  public void hidingSettingsLeaveOutUninstalledAndLaunchableModules() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.installPlugin("com.samsung.systemui.lockstar", "1.0", "LockStar");
    // With B3 on, only installed modules remain, the launchable ClockFace and the LockStar plugin.
    // Turning on B4 as well leaves only LockStar.
    setting("B3", true);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertEquals(List.of(UNIT, "LockStar", "ClockFace"), labels(main.items));

    setting("B4", true);
    // buildModuleList is called again because the setting changed after start, and main.items was
    // built before it.
    assertEquals(List.of(UNIT, "LockStar"), labels(PackageModule.buildModuleList(main)));
  }

  @Test
  public void withNothingInstalledTheAvailableModulesAreListedEvenWhenHidden() {
    // With no module installed, B3 has no effect and the built-in list is shown under Not
    // installed, more than twenty entries.
    setting("B3", true);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertEquals("[Not installed]", labels(main.items).get(0));
    assertTrue(main.items.size() > 20);
  }

  @Test
  public void aChosenLayoutDropsHeadersAndSetsColumnsAndIconSize() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    // AD 2 picks a layout without headers and with three columns. AB 2 sets the icon size, which
    // shows as a top drawable 120 pixels wide.
    setting("AD", 2);
    setting("AB", 2);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    assertFalse(labels(main.items).contains("[Not installed]"));
    assertEquals("ClockFace", labels(main.items).get(0));
    RecyclerView list = main.findViewById(AppListFragment.listViewId);
    assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
    TextView row = AppHost.row(main, "ClockFace");
    assertEquals(120, row.getCompoundDrawables()[1].getBounds().width());
  }

  @Test
  @Config(qualifiers = "w1024dp-h768dp-large-land")
  public void largeScreensInLandscapeTakeTheirOwnColumns() {
    // On a large landscape screen the column count follows AG rather than AD, and AG 3 gives four
    // columns.
    setting("AD", 1);
    setting("AG", 3);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    RecyclerView list = main.findViewById(AppListFragment.listViewId);
    assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
  }

  @Test
  @Config(qualifiers = "w200dp-h600dp")
  public void narrowWindowsTakeOneColumn() {
    // At 200dp wide with default settings the grid has a single column.
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    RecyclerView list = main.findViewById(AppListFragment.listViewId);
    assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
  }

  @Test
  public void remoteIconsShowThePlaceholder() {
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    TextView row = AppHost.row(main, "LockStar");
    // Item 1 is LockStar, right after the Not installed header. Its icon is an https URL, yet the
    // row already shows a left drawable as a placeholder.
    assertTrue(((PackageModule) main.items.get(1)).iconUrl.startsWith("https://"));
    assertNotNull(row.getCompoundDrawables()[0]);
  }

  @Test
  public void aListedPackageThatIsAddedRefreshesTheList() {
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    AppHost.install("com.samsung.systemui.lockstar", "1.0", "LockStar", true);
    // The broadcast names a package that is in the list, so M rebuilds it. Item 1 then becomes an
    // installed PackageModule.
    main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.samsung.systemui.lockstar")));
    AppHost.waitFor(() -> main.items.get(1) instanceof PackageModule && ((PackageModule) main.items.get(1)).installed);
    assertEquals("LockStar", AppHost.row(main, "LockStar").getText().toString());
  }
}
