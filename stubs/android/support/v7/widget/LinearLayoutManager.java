// Stand-in for the Android support library's LinearLayoutManager: only tells the RecyclerView which
// way its row runs.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is not supported: items are always shown in adapter order.
        this.orientation = orientation;
    }

    @Override
    int rowOrientation() {
        return orientation == VERTICAL ? android.widget.LinearLayout.VERTICAL
                : android.widget.LinearLayout.HORIZONTAL;
    }
}
