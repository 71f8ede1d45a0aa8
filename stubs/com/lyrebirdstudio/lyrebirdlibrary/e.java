// Stand-in for the effects library's filter list adapter (shrunk to "e"; not served here):
// one tappable name label per filter in a RecyclerView row.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Holder> {

    // Called with the index of the filter the user picked.
    public interface a {
        void a(int filterIndex);
    }

    // Called with how far applying the picked filter got (always 100 here).
    public interface b {
        void a(int progressPercentage);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView label;
        int position;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    private static final int ITEM_BACKGROUND = 0xFF333333;
    private static final int SELECTED_BACKGROUND = 0xFF666666;

    private final String[] filters;
    private final a onPick;
    private final int colorRes;
    private final int selectedColorRes;
    private final int itemSizeDp;
    private final Holder[] bound;
    private b progressListener;
    private int selected = -1;

    public e(String[] filters, a onPick, int colorRes, int selectedColorRes, int itemSizeDp,
            boolean unusedOption) {
        this.filters = filters;
        this.onPick = onPick;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemSizeDp = itemSizeDp;
        this.bound = new Holder[filters.length];
    }

    public void a(b listener) {
        progressListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        int size = (int) (itemSizeDp * parent.getResources().getDisplayMetrics().density);
        label.setLayoutParams(new ViewGroup.MarginLayoutParams(size, size));
        label.setGravity(Gravity.CENTER);
        label.setTextSize(12);
        Holder holder = new Holder(label);
        label.setOnClickListener(v -> pick(holder.position));
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.position = position;
        holder.label.setText(filters[position]);
        bound[position] = holder;
        style(holder);
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    private void pick(int position) {
        onPick.a(position);
        selected = position;
        for (Holder holder : bound) {
            if (holder != null) {
                style(holder);
            }
        }
        if (progressListener != null) {
            progressListener.a(100);
        }
    }

    private void style(Holder holder) {
        boolean isSelected = holder.position == selected;
        Resources res = holder.label.getResources();
        holder.label.setSelected(isSelected);
        holder.label.setTextColor(res.getColor(isSelected ? selectedColorRes : colorRes, null));
        holder.label.setBackgroundColor(isSelected ? SELECTED_BACKGROUND : ITEM_BACKGROUND);
    }
}
