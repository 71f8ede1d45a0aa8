package android.app.wallpaper;

/** Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class; SDK 35 lacks it. */
final class WallpaperDescription {
}
