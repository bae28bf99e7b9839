package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * methods, and android-all for SDK 35 lacks it, so WallpaperManager cannot load without it.
 */
public final class WallpaperDescription {
}
