// Stand-in for the Android support library's RecyclerView: a single scrollable row
// (HorizontalScrollView holding one LinearLayout) with one view per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerView extends HorizontalScrollView {

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int rowOrientation() {
            return LinearLayout.HORIZONTAL;
        }
    }

    private final LinearLayout row;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Nothing to do: the row is always laid out in full.
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        if (layoutManager != null) {
            row.setOrientation(layoutManager.rowOrientation());
        }
    }

    public void setAdapter(Adapter<?> adapter) {
        row.removeAllViews();
        if (adapter != null) {
            fill(adapter);
        }
    }

    private <VH extends ViewHolder> void fill(Adapter<VH> a) {
        int count = a.getItemCount();
        for (int i = 0; i < count; i++) {
            VH holder = a.onCreateViewHolder(row, 0);
            a.onBindViewHolder(holder, i);
            row.addView(holder.itemView);
        }
    }
}
