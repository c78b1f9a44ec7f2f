package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.modules.PackageModule;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherLeadsToTheModuleListWithTheInstalledModules() {
    AppHost.install("com.samsung.android.app.clockface", "1.0", "ClockFace", true);
    AppHost.install("com.samsung.android.goodlock", "2.0", "Companion", true);

    M main = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));

    List<Object> items = main.items;
    PackageModule clockFace = (PackageModule) items.get(1);
    assertEquals("ClockFace", clockFace.label);
    assertTrue(clockFace.installed);
    assertEquals("Companion", ((PackageModule) items.get(3)).label);
    assertEquals("Not installed", items.get(4));
    List<String> texts = AppHost.texts(main.getWindow().getDecorView());
    assertTrue(texts.toString(), texts.containsAll(List.of("ClockFace", "Companion")));
  }
}
