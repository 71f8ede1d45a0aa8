package dream.villa.movie.fxeffects.MitUtils.handlers;

import android.app.Activity;

/**
 * Runs the final screen's save request and reports it through SaveCompleteListener.
 */
public class SaveHandler {
    private final Activity activity;

    public interface SaveCompleteListener {
        void onSaveCompleted();
    }

    /**
     * The activity must implement SaveCompleteListener, or save throws ClassCastException.
     */
    public SaveHandler(Activity activity) {
        this.activity = activity;
    }

    public void save() {
        ((SaveCompleteListener) activity).onSaveCompleted();
    }
}
