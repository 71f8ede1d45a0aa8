package dream.villa.movie.fxeffects.MitUtils.handlers;

import android.app.Activity;

/**
 * Hands the editor's save step back to the activity, which captures the layout and moves on.
 */
public class ImageSaver {
    private final Activity activity;

    public interface ImageSaveListener {
        void proceedToFinal();
    }

    /**
     * The activity must implement ImageSaveListener, or saveImage throws ClassCastException.
     */
    public ImageSaver(Activity activity) {
        this.activity = activity;
    }

    public void saveImage() {
        ((ImageSaveListener) activity).proceedToFinal();
    }
}
