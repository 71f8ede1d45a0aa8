package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;

/** Movie FX overlay showing a drawable, about 200dp square. */
public class MovieFxImageView extends MovieFxTView {
    /**
     * Size, content and handles all come from StickerImageView.
     */
    public MovieFxImageView(Context context) {
        super(context);
    }
}
