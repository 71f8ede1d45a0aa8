// Stand-in for the Android support library's FragmentActivity: only present so Glide's
// Glide.with(FragmentActivity) overload resolves.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
