/*
 * Runs as a Runnable that copies two picked images into app storage, sets one preview's bitmap as
 * the wallpaper, and reports the outcome to resultHandler. The Message's obj is a Boolean: it
 * holds the combined copy result when the wallpaper step completes, or false if any step throws. A
 * false copy result does not stop the wallpaper from being set.
 */
package app.billing.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import app.wallpaper.ImageWallpaperService;

public final class WallpaperUpdateTask implements Runnable {
    public final Uri homeUri, lockUri;
    public final View contextView;
    public final ImageView dayImage, nightImage;
    public final Handler resultHandler;
    public final WallpaperPickerActivity store;

    public WallpaperUpdateTask(WallpaperPickerActivity store, Uri homeUri, Uri lockUri, View contextView, ImageView nightImage, ImageView dayImage, Handler resultHandler) {
        this.store = store;
        this.homeUri = homeUri;
        this.lockUri = lockUri;
        this.contextView = contextView;
        this.nightImage = nightImage;
        this.dayImage = dayImage;
        this.resultHandler = resultHandler;
    }

    @Override
    public final void run() {
        final Message msg = new Message();
        try {
            // Because && short-circuits, a false result from the first copy skips the second.
            msg.obj = store.copyImageToStorage(homeUri, ImageWallpaperService.lightImageName) &&
                    store.copyImageToStorage(lockUri, ImageWallpaperService.darkImageName);

            final Context context = contextView.getContext();
            // Night mode gives FLAG_LOCK and any other mode gives FLAG_SYSTEM; this value is used
            // only to pick which preview image is applied below.
            final int playFlag = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    ? WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM;
            final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);

            // The drawable must be a BitmapDrawable. Preference "D2" (set first as "B5") chooses the targets: both
            // screens, or the home screen only.
            final ImageView currentSelectionImage = playFlag == WallpaperManager.FLAG_SYSTEM ? dayImage : nightImage;
            // set the image matching the current night mode as wallpaper
            wallpaperManager.setBitmap(((BitmapDrawable) currentSelectionImage.getDrawable()).getBitmap(), null, false, store.getPreferences().getBoolean("D2", store.getPreferences().getBoolean("B5", false)) ? WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK : WallpaperManager.FLAG_SYSTEM);

            resultHandler.sendMessage(msg);
        } catch (Exception e) {
            msg.obj = false;
            resultHandler.sendMessage(msg);
        }
    }
}
