package yuh.yuh.finelock;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: the packages in system property "modules" (package:version[:label], comma
 * separated) are installed, the app starts from C, and the screen's texts and a PNG come out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

  @Test
  public void start() throws Exception {
    for (String module : System.getProperty("modules", "").split(",")) {
      // A missing property gives one empty entry, and a trailing comma gives another; both are
      // skipped.
      if (module.isEmpty()) continue;
      String[] parts = module.split(":");
      // Each entry needs at least package:version, or parts[1] throws; the label is optional and
      // is null when absent.
      AppHost.install(parts[0], parts[1], parts.length > 2 ? parts[2] : null, true);
    }
    M main = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    System.out.println("== On screen:");
    for (String text : AppHost.texts(main.getWindow().getDecorView())) System.out.println(text);
    // Not every start shows a dialog.
    if (AppHost.dialog() != null) {
      System.out.println("== Dialog:");
      for (String text : AppHost.texts(AppHost.dialog().getWindow().getDecorView())) System.out.println(text);
    }
    File png = new File("target/screen.png");
    AppHost.writePng(main, png);
    System.out.println("== Screen written to " + png.getAbsolutePath());
  }
}
