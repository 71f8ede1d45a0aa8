// Stand-in for the Android support library's FragmentManager: a thin wrapper that hands fragment
// transactions on to the framework FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    public FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    // Replaces whatever the container shows with the given fragment, right away.
    public void showFragment(int containerId, Fragment fragment) {
        commit(fm.beginTransaction().replace(containerId, fragment));
    }

    // Removes the fragment the container shows, if any.
    public void removeFragment(int containerId) {
        android.app.Fragment current = fm.findFragmentById(containerId);
        if (current != null) {
            commit(fm.beginTransaction().remove(current));
        }
    }

    private static void commit(android.app.FragmentTransaction transaction) {
        try {
            transaction.commitNowAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Called while the manager is already running transactions: queue it instead.
            transaction.commitAllowingStateLoss();
        }
    }
}
