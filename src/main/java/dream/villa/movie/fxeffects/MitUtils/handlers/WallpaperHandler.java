package dream.villa.movie.fxeffects.MitUtils.handlers;

import android.app.Activity;

/**
 * Runs the final screen's wallpaper request and reports it through WallpaperCompleteListener.
 */
public class WallpaperHandler {
    private final Activity activity;

    public interface WallpaperCompleteListener {
        void onWallpaperCompleted();
    }

    /**
     * The activity must implement WallpaperCompleteListener, or setWallpaper throws
     * ClassCastException.
     */
    public WallpaperHandler(Activity activity) {
        this.activity = activity;
    }

    public void setWallpaper() {
        ((WallpaperCompleteListener) activity).onWallpaperCompleted();
    }
}
