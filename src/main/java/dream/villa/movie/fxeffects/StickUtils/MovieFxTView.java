package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;

/** Base of the movie FX overlays: an image overlay. */
public abstract class MovieFxTView extends StickerImageView {
    /**
     * Abstract, yet adds nothing to StickerImageView; only subclasses are created.
     */
    public MovieFxTView(Context context) {
        super(context);
    }
}
