package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;

/** Base of the text overlays. */
public abstract class StickerTView extends StickerIView {
    public StickerTView(Context context) {
        super(context);
    }
}
