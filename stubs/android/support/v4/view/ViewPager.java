// Stand-in for the Android support library's ViewPager, paging the stand-in
// FragmentStatePagerAdapter: a FrameLayout that shows the current page's fragment inside itself
// and moves between pages on a horizontal swipe.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private FragmentStatePagerAdapter adapter;
    private Fragment shown;
    private int current;
    private float downX = Float.NaN;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentStatePagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = clamp(current);
        showPage();
    }

    public void setCurrentItem(int item) {
        if (adapter == null) {
            current = Math.max(item, 0);
            return;
        }
        if (adapter.getCount() == 0) {
            return;
        }
        item = clamp(item);
        if (item == current && shown != null) {
            return;
        }
        current = item;
        showPage();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(current);
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private int clamp(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        return Math.max(0, Math.min(item, count - 1));
    }

    private void dataSetChanged() {
        int old = current;
        current = clamp(current);
        boolean keep = shown != null && current == old && current < adapter.getCount()
                && adapter.getItemPosition(shown) == FragmentStatePagerAdapter.POSITION_UNCHANGED;
        if (!keep) {
            showPage();
        }
        if (current != old) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(current);
            }
        }
    }

    private void showPage() {
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        if (adapter == null || adapter.getCount() == 0) {
            if (shown != null && adapter != null) {
                adapter.getFragmentManager().removeFragment(getId());
            }
            shown = null;
            return;
        }
        shown = adapter.getItem(current);
        adapter.getFragmentManager().showFragment(getId(), shown);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
                return !Float.isNaN(downX) && Math.abs(ev.getX() - downX) > swipeThreshold();
            case MotionEvent.ACTION_UP:
                return handleUp(ev);
            default:
                downX = Float.NaN;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                handleUp(ev);
                return true;
            case MotionEvent.ACTION_CANCEL:
                downX = Float.NaN;
                return true;
            default:
                return true;
        }
    }

    private boolean handleUp(MotionEvent ev) {
        if (Float.isNaN(downX)) {
            return false;
        }
        float dx = ev.getX() - downX;
        downX = Float.NaN;
        if (Math.abs(dx) <= swipeThreshold() || adapter == null) {
            return false;
        }
        // Swipe left (finger moves to the left) shows the next page.
        setCurrentItem(dx < 0 ? current + 1 : current - 1);
        return true;
    }

    private float swipeThreshold() {
        int width = getWidth();
        return width > 0 ? Math.min(width / 4f, 50f) : 50f;
    }
}
