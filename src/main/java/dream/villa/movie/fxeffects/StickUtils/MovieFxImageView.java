package dream.villa.movie.fxeffects.StickUtils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Overlay showing a drawable, about 200dp square. */
public class MovieFxImageView extends MovieFxTView {
    private final ImageView imageView;

    public MovieFxImageView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addMainView(dp(200), dp(200));
    }

    @Override
    protected View getMainView() {
        return imageView;
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
