package dream.villa.movie.fxeffects.MitUtils.helpers;

import android.app.Activity;

/**
 * Holds the editing screen the helpers work for.
 */
public class ContextHelper {
    private final Activity activity;

    /**
     * Keeps a strong reference to the activity for this helper's lifetime.
     */
    public ContextHelper(Activity activity) {
        this.activity = activity;
    }
}
