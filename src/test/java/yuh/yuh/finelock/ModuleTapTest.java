/*
 * Taps and long-presses rows of M's module list and checks the dialogs, intents, shortcuts and
 * exported files that follow. The start helper installs a launchable module together with the
 * companion package, so a Unit module opens without the prompt the companion test shows. Several
 * tests set main.dream after start, which extends the long-press menu with store page, shortcut
 * and export entries. Dialog buttons are pressed by their text through AppHost.clickInDialog.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.content.pm.ShortcutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import java.util.List;

/** Tapping and long-pressing modules in the list. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTapTest {

  private static M start() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.install("com.samsung.android.goodlock", "2.0", "Companion", true);
    return AppHost.start(new Intent(Intent.ACTION_MAIN));
  }

  @Test
  public void tapOnAnInstalledModuleLaunchesIt() {
    M main = start();
    // With the companion installed, the tap launches the module directly.
    AppHost.row(main, "ClockFace").performClick();
    Intent launched = shadowOf(main).getNextStartedActivity();
    assertEquals("com.samsung.android.app.clockface", launched.getComponent().getPackageName());
  }

  @Test
  public void tapOrLongPressOnAModuleThatIsNotInstalledOffersToInstallIt() {
    M main = start();
    // LockStar is listed but not installed, so both tap and long press lead to the install dialog.
    // Install closes the dialog and opens a view intent.
    AppHost.row(main, "LockStar").performClick();
    assertEquals(List.of("LockStar is not installed", "Install LockStar to use it.", "Install"), AppHost.dialogTexts());
    AppHost.clickInDialog("Install");
    assertNull(AppHost.dialog());
    assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    AppHost.row(main, "LockStar").performLongClick();
    assertEquals("LockStar is not installed", AppHost.dialogTexts().get(0));
  }

  @Test
  public void longPressOnAnInstalledModuleOffersAppInfo() {
    M main = start();
    // Without dream, the long-press menu holds only the title and App info.
    AppHost.row(main, "ClockFace").performLongClick();
    assertEquals(List.of("ClockFace", "App info"), AppHost.dialogTexts());
    AppHost.clickInDialog("App info");
    Intent info = shadowOf(main).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
    // The settings page is addressed by "package:" followed by the module's package name.
    assertEquals("package:com.samsung.android.app.clockface", info.getDataString());
  }

  @Test
  public void tapOnAnInstalledModuleWithoutAScreenGivesANotice() {
    // The last argument of false installs LockStar without a launchable screen, so the tap has
    // nothing to start and shows a notice instead.
    AppHost.install("com.samsung.systemui.lockstar", "1.0", "LockStar", false);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    AppHost.row(main, "LockStar").performClick();
    assertEquals("LockStar cannot be opened", AppHost.dialogTexts().get(0));
  }

  @Test
  public void aUnitModuleWithoutTheCompanionAsksFirstUnlessSettingsSaySo() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    AppHost.row(main, "ClockFace").performClick();
    assertEquals("ClockFace needs its companion app", AppHost.dialogTexts().get(0));
    // Open on the prompt goes ahead and launches the module anyway.
    AppHost.clickInDialog("Open");
    assertEquals("com.samsung.android.app.clockface", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

    // With AE on, the prompt is skipped, so the second tap launches at once and leaves no dialog.
    main.getPreferences().edit().putBoolean("AE", true).commit();
    AppHost.row(main, "ClockFace").performClick();
    assertNull(AppHost.dialog());
    assertEquals("com.samsung.android.app.clockface", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void proModeOffersFourActionsAndTheStorePage() {
    M main = start();
    main.dream = true;
    AppHost.row(main, "ClockFace").performLongClick();
    // With dream on, the title gains the version in brackets and three more actions follow App
    // info.
    assertEquals(List.of("ClockFace (1.0)", "App info", "Store page", "Add shortcut", "Export"), AppHost.dialogTexts());
    AppHost.clickInDialog("Store page");
    // The store page is a market details URI built from the module's package name.
    assertEquals("market://details?id=com.samsung.android.app.clockface", shadowOf(main).getNextStartedActivity().getDataString());
  }

  @Test
  public void aShortcutIsAddedAfterTheConfirmAndRemovedWhenAskedAgain() {
    AppHost.installPlugin("com.samsung.systemui.lockstar", "1.0", "LockStar");
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    main.dream = true;
    ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
    AppHost.row(main, "LockStar").performLongClick();
    AppHost.clickInDialog("Add shortcut");
    assertEquals("Add a shortcut for this module?", AppHost.dialogTexts().get(1));
    // The shortcut id is the module's package name. That is how the second long press finds it and
    // offers removal instead.
    AppHost.clickInDialog("Add");
    assertEquals("com.samsung.systemui.lockstar", shortcuts.getDynamicShortcuts().get(0).getId());

    AppHost.row(main, "LockStar").performLongClick();
    AppHost.clickInDialog("Add shortcut");
    assertEquals("This module already has a shortcut. Remove it?", AppHost.dialogTexts().get(1));
    AppHost.clickInDialog("Remove");
    assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
  }

  @Test
  public void aShortcutIsRefusedForALauncherEntryAndPastFive() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.installPlugin("com.samsung.systemui.lockstar", "1.0", "LockStar");
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN));
    main.dream = true;
    // ClockFace has a launcher entry, so Add shortcut is refused with a "No shortcut" dialog.
    AppHost.row(main, "ClockFace").performLongClick();
    AppHost.clickInDialog("Add shortcut");
    List<String> noShortcut = AppHost.dialogTexts();
    assertEquals("No shortcut", noShortcut.get(0));

    List<ShortcutInfo> five = new ArrayList<>();
    for (int i = 0; i < 5; i++) {
      five.add(new ShortcutInfo.Builder(main, "s" + i).setShortLabel("s").setIntent(new Intent(Intent.ACTION_VIEW)).build());
    }
    // With five dynamic shortcuts already present, the next add is refused as too many. Both
    // refusal dialogs end in the same button text.
    main.getSystemService(ShortcutManager.class).addDynamicShortcuts(five);
    AppHost.row(main, "LockStar").performLongClick();
    AppHost.clickInDialog("Add shortcut");
    List<String> tooMany = AppHost.dialogTexts();
    assertEquals("Too many shortcuts", tooMany.get(0));
    assertEquals(noShortcut.get(noShortcut.size() - 1), tooMany.get(tooMany.size() - 1));
  }

  @Test
  public void exportCopiesThePackageFileToThePickedDocument() throws Exception {
    M main = start();
    main.dream = true;
    // Export reads the package file from the cache dir, named by the package plus ".apk". Three
    // bytes are placed there.
    Files.write(new File(main.getCacheDir(), "com.samsung.android.app.clockface.apk").toPath(), new byte[] {1, 2, 3});
    Uri document = Uri.parse("content://com.android.externalstorage.documents/document/picked.apk");
    // The picked document's stream hands its bytes on once it is closed
    ByteArrayOutputStream written = new ByteArrayOutputStream();
    // The shadow content resolver hands out this stream when the picked URI is opened for writing,
    // so written shows what export copied.
    shadowOf(main.getContentResolver()).registerOutputStream(document, new BufferedOutputStream(written));
    AppHost.row(main, "ClockFace").performLongClick();
    AppHost.clickInDialog("Export");
    Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
    // The suggested name is the label, an underscore, the version and ".apk".
    assertEquals("ClockFace_1.0.apk", picker.getStringExtra(Intent.EXTRA_TITLE));

    // RESULT_OK with the document URI starts the copy. A count of 3 shows that every byte reached
    // the stream.
    shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
    assertEquals("Exported", ShadowToast.getTextOfLatestToast());
    assertEquals(3, written.size());
  }

  @Test
  public void exportOfAnEmptyPackageFileReportsFailure() throws Exception {
    M main = start();
    main.dream = true;
    // A zero-length package file makes export report failure even though a target was picked.
    new File(main.getCacheDir(), "com.samsung.android.app.clockface.apk").createNewFile();
    AppHost.row(main, "ClockFace").performLongClick();
    AppHost.clickInDialog("Export");
    Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
    shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(main.getCacheDir(), "picked.apk"))));
    assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
  }
}
