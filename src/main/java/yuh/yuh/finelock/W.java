package yuh.yuh.finelock;

import app.wallpaper.ImageWallpaperService;

/**
 * The live wallpaper service that the manifest declares and the picker offers.
 */
public class W extends ImageWallpaperService {
}
