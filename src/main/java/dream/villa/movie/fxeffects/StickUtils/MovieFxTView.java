package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;

/** Base of the movie FX overlays. */
public abstract class MovieFxTView extends StickerIView {
    public MovieFxTView(Context context) {
        super(context);
    }
}
