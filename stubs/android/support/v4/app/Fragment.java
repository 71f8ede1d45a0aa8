// Stand-in for the Android support library's Fragment: everything is inherited from the framework
// Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
