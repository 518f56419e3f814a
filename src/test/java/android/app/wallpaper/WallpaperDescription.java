package android.app.wallpaper;

/**
 * The host's part: Robolectric's WallpaperManager shadow names this class (Android 16) in its methods, which SDK 35's
 * android-all lacks; the class must exist for the shadow to load. Nothing here uses it.
 */
public final class WallpaperDescription {
}
