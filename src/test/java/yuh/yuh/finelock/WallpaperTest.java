/*
 * Exercises the wallpaper picker activity and the live-wallpaper service with Robolectric's native
 * graphics. The tests write small single-colour PNGs, feed them to the picker by answering its
 * ACTION_GET_CONTENT requests, and press apply. They then check the files saved under the external
 * "p" directory, the bitmaps set on the shadow WallpaperManager and the live-wallpaper chooser
 * intent. The service test writes both saved images itself and draws its engine onto a bitmap
 * before and after switching to night mode. With single colours, one pixel tells which image was
 * used.
 */
package yuh.yuh.finelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.billing.ui.WallpaperPickerActivity;
import app.wallpaper.ImageWallpaperService;

/** The wallpaper picker D and the live wallpaper W. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

  /**
   * Any pixel of the solid 8×8 image identifies it. PNG is lossless, so the colour survives the
   * save exactly, and the quality argument has no effect for PNG.
   */
  private static Uri image(String name, int color) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(file);
  }

  /** Taps a preview and answers the image picker with this image. */
  private static void pick(D picker, int previewId, Uri image) {
    picker.findViewById(previewId).performClick();
    // The preview's id doubles as the request code, so the result can be routed to the slot that
    // was tapped.
    org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
    assertEquals(previewId, request.requestCode);
    // Answers with RESULT_OK and the file URI as data, as an image picker would.
    shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(image));
  }

  private static int pixel(ImageView view) {
    // Reads pixel (1,1) of the preview's bitmap. The cast expects the picker to have set a
    // BitmapDrawable.
    return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
  }

  @Test
  public void pickedImagesAreSavedAppliedAndOfferedAsLiveWallpaper() throws Exception {
    D picker = Robolectric.buildActivity(D.class).setup().get();
    // Red goes into the first slot and blue into the second, so later pixels show which slot's
    // image was used.
    pick(picker, WallpaperPickerActivity.imageOneId, image("day", Color.RED));
    pick(picker, WallpaperPickerActivity.imageTwoId, image("night", Color.BLUE));
    assertEquals(Color.RED, pixel(picker.findViewById(WallpaperPickerActivity.imageOneId)));

    picker.findViewById(WallpaperPickerActivity.applyButtonId).performClick();
    // Apply finishes the picker once its work is done, so waiting for isFinishing also waits for
    // the save and the wallpaper set.
    AppHost.waitFor(picker::isFinishing);
    File saved = picker.getExternalFilesDir("p");
    assertTrue(new File(saved, ImageWallpaperService.lightImageName).exists());
    assertTrue(new File(saved, ImageWallpaperService.darkImageName).exists());
    WallpaperManager wallpapers = WallpaperManager.getInstance(picker);
    // Outside night mode the red first image becomes the system wallpaper, and by default the lock
    // screen is left unset.
    assertEquals(Color.RED, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
    assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    // The picker then opens the live-wallpaper chooser with the service component preselected.
    Intent chooser = shadowOf(picker).getNextStartedActivity();
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
    assertEquals(new ComponentName(picker, W.class), chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

    // A fresh picker instance shows the blue second image, so the choice outlives the activity
    // that made it.
    D reopened = Robolectric.buildActivity(D.class).setup().get();
    assertEquals(Color.BLUE, pixel(reopened.findViewById(WallpaperPickerActivity.imageTwoId)));
  }

  @Test
  @Config(qualifiers = "night")
  public void inNightModeTheDarkImageIsAppliedAndTheLockScreenFollowsTheSetting() throws Exception {
    // Writes D2 as true into the default preferences file (package name plus "_preferences"). With
    // it, the test expects the lock screen to get the applied image too.
    RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
        .edit().putBoolean("D2", true).commit();
    D picker = Robolectric.buildActivity(D.class).setup().get();
    pick(picker, WallpaperPickerActivity.imageOneId, image("day", Color.RED));
    pick(picker, WallpaperPickerActivity.imageTwoId, image("night", Color.BLUE));
    picker.findViewById(WallpaperPickerActivity.applyButtonId).performClick();
    AppHost.waitFor(picker::isFinishing);
    WallpaperManager wallpapers = WallpaperManager.getInstance(picker);
    // In night mode the blue second image goes to both the system and the lock screen.
    assertEquals(Color.BLUE, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
    assertEquals(Color.BLUE, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(1, 1));
  }

  @Test
  public void aFailedCopyOffersARetry() {
    D picker = Robolectric.buildActivity(D.class).setup().get();
    TextView apply = picker.findViewById(WallpaperPickerActivity.applyButtonId);
    // With no image picked the copy fails. The button shows a retry text and stays enabled, and
    // the picker stays open.
    apply.performClick();
    AppHost.waitFor(() -> apply.getText().toString().equals("Failed, try again"));
    assertTrue(apply.isEnabled());
    assertFalse(picker.isFinishing());
  }

  @Test
  public void theLiveWallpaperDrawsTheImageOfTheNightMode() throws Exception {
    // setupService creates the service and runs its onCreate.
    W service = Robolectric.setupService(W.class);
    File saved = service.getExternalFilesDir("p");
    saved.mkdirs();
    for (String name : new String[] {ImageWallpaperService.lightImageName, ImageWallpaperService.darkImageName}) {
      Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(name.equals(ImageWallpaperService.lightImageName) ? Color.RED : Color.BLUE);
      try (FileOutputStream out = new FileOutputStream(new File(saved, name))) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
    // The cast to ImageEngine reaches draw directly, so the test needs no wallpaper surface.
    ImageWallpaperService.ImageEngine engine = (ImageWallpaperService.ImageEngine) service.onCreateEngine();
    Bitmap screen = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
    engine.draw(new Canvas(screen));
    // Pixel (20,40) is the centre of the 40×80 canvas. In the default day configuration it shows
    // the red light image.
    assertEquals(Color.RED, screen.getPixel(20, 40));

    // Adding the night qualifier changes the running configuration, and the same engine's next
    // draw shows the blue dark image. So the mode is read on each draw, not fixed when the engine
    // is created.
    RuntimeEnvironment.setQualifiers("+night");
    engine.draw(new Canvas(screen));
    assertEquals(Color.BLUE, screen.getPixel(20, 40));
    assertNotNull(service.engines);
  }
}
