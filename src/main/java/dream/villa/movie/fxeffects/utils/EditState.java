package dream.villa.movie.fxeffects.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Shared edit state: the captured result and the bundled fonts (assets/style/). */
public class EditState {
    public static Bitmap finalBitmap;
    public static final String[] fontNames = {"DejaVuSans.ttf", "DejaVuSerif.ttf", "DejaVuSansMono.ttf"};

    private EditState() {
    }

    /** Draws the view into a new ARGB_8888 bitmap of its current size. */
    public static Bitmap captureLayout(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new IllegalStateException("View has no size");
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
