// Stand-in for the Android support library's FragmentStatePagerAdapter: hands out page fragments
// and tells the attached ViewPager when the data changed.
package android.support.v4.app;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class FragmentStatePagerAdapter {
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final FragmentManager fm;
    private final DataSetObservable observable = new DataSetObservable();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public FragmentManager getFragmentManager() {
        return fm;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
