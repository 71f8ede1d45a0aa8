package dream.villa.movie.fxeffects.MitUtils;

import android.app.Activity;

import dream.villa.movie.fxeffects.R;

/**
 * Gives the ad service's base address (ending in "/"), read from the ads_service_url setting.
 */
public class LoadMakSekure {
    private final Activity activity;

    public LoadMakSekure(Activity activity) {
        this.activity = activity;
    }

    public String MitAdsService() {
        // Read on every call, so it follows the current configuration's resources.
        return activity.getString(R.string.ads_service_url);
    }
}
