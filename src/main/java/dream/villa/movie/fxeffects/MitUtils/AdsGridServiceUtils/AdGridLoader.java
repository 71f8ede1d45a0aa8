package dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The home grid's loader: AdsGridLoader's request, with its list handed to onAdsLoaded2 so the
 * activity can tell it apart from its other loader's onAdsLoaded.
 */
public class AdGridLoader extends AdsGridLoader {

    public interface OnAdsLoadedListener {
        void onAdsLoaded2(ArrayList<AdItem> ads);
    }

    public AdGridLoader(Activity act) {
        super(act);
        // An activity that does not implement the listener gets no callback from this constructor.
        if (act instanceof OnAdsLoadedListener) {
            setListener(((OnAdsLoadedListener) act)::onAdsLoaded2);
        }
    }
}
