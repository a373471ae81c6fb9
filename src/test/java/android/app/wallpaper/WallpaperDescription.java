package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its
 * method signatures, and the SDK 35 framework jar lacks it, so any use of WallpaperManager failed
 * to load. Nothing here is used; the class only has to exist.
 */
public final class WallpaperDescription {
}
