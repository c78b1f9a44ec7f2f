/*
 * Robolectric tests that start the app from its launcher entry through AppHost.start. The first
 * test installs two launcher packages and checks both the order of M's module list and what
 * reaches the screen. The second fakes API level 31 during start and checks the messaging topic
 * operations that Firebase queues. It restores SDK_INT in a finally block so that a failure
 * doesn't leave later tests at the faked level.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.google.firebase.FirebaseApp;

import java.util.List;

import app.modules.PackageModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherLeadsToTheModuleListWithTheInstalledModules() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.install("com.samsung.android.goodlock", "2.0", "Companion", true);

    M main = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

    // items mixes PackageModule entries with plain strings. The test checks indexes 1 and 3 for
    // the two modules and index 4 for the "Not installed" heading.
    List<Object> items = main.items;
    PackageModule clockFace = (PackageModule) items.get(1);
    assertEquals("ClockFace", clockFace.label);
    assertTrue(clockFace.installed);
    assertEquals("Companion", ((PackageModule) items.get(3)).label);
    assertEquals("Not installed", items.get(4));
    // Checks that the labels reached visible views, not just the list data.
    List<String> texts = AppHost.texts(main.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("ClockFace", "Companion")));
  }

  @Test
  public void theRunningVersionKeepsItsTopicWhenAnotherLevelSharesItsName() {
    // API level 31 is "S", a name that level 32 shares
    int sdk = Build.VERSION.SDK_INT;
    // SDK_INT is a static final field, so it is set by reflection. The app reads 31 only while
    // start runs.
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 31);
    try {
      AppHost.start(new Intent(Intent.ACTION_MAIN));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
    // Firebase queues the topic operations in the context it started with, until it can send them
    SharedPreferences topics = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("com.google.android.gms.appid", 0);
    // Firebase writes the queue asynchronously, so the test waits for the last expected entry.
    // Then endsWith checks the last three operations in the queue and their order.
    AppHost.waitFor(() -> topics.getString("topic_operation_queue", "").contains("S!S-en"));
    assertTrue(topics.getString("topic_operation_queue", "").endsWith(",U!R-en,S!S,S!S-en,"));
  }
}
