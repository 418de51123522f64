package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in its method signatures:
 * without it, WallpaperManager can't be initialised on SDK 35 (robolectric/robolectric#11520).
 */
public final class WallpaperDescription {
}
