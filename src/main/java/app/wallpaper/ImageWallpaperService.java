package app.wallpaper;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The live wallpaper: shows the light image by day and the dark image in night mode, from the files
 * that the picker saved in external files dir "p", and follows a change of night mode.
 */
public abstract class ImageWallpaperService extends WallpaperService {
	public static final String lightImageName = "light", darkImageName = "dark";

	/**
	 * Every live engine, so a configuration change can redraw each visible one. Engines remove
	 * themselves in onDestroy.
	 */
	public final List<ImageEngine> engines = new ArrayList<>();

	@Override
	public Engine onCreateEngine() {
		ImageEngine engine = new ImageEngine();
		engines.add(engine);
		return engine;
	}

	/**
	 * A night mode switch arrives here, so visible engines redraw with the other image.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for(ImageEngine engine : engines) {
			if(engine.isVisible()) engine.drawFrame();
		}
	}

	public class ImageEngine extends Engine {

		@Override
		public void onVisibilityChanged(boolean visible) {
			if(visible) drawFrame();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			drawFrame();
		}

		@Override
		public void onDestroy() {
			engines.remove(this);
		}

		public void drawFrame() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = holder.lockCanvas();
			// lockCanvas gives null while the surface isn't ready. Then nothing is drawn and
			// nothing must be unlocked.
			if(canvas == null) return;
			// Posting in finally releases the surface even when drawing throws.
			try {
				draw(canvas);
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}

		/** Draws the image of the current night mode over the whole canvas, cropped to fill it. */
		public void draw(Canvas canvas) {
			boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
			File image = new File(getExternalFilesDir("p"), night ? darkImageName : lightImageName);
			// The file is decoded on every frame, so a newly saved picture shows on the next draw.
			Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
			// Black stays visible when the file is missing or can't be decoded.
			canvas.drawColor(Color.BLACK);
			if(bitmap == null) return;
			// The larger ratio makes the image cover the whole canvas. A 1000x2000 bitmap on a
			// 1080x1920 canvas gives max(1.08, 0.96) = 1.08, so it is drawn 1080x2160 and 120 px
			// are cut at top and bottom.
			float scale = Math.max(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
			canvas.translate((canvas.getWidth() - bitmap.getWidth() * scale) / 2, (canvas.getHeight() - bitmap.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
	}
}
