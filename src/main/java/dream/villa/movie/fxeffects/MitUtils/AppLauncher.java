package dream.villa.movie.fxeffects.MitUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dream.villa.movie.fxeffects.R;

/**
 * Opens store pages: a promoted app's, this app's (to rate it) and the maker's list of apps. The
 * store app is tried first, then the store's web page.
 */
public class AppLauncher {

    public static void openApp(Context context, String packageName) {
        open(context, "details?id=" + packageName);
    }

    public static void rateApp(Context context) {
        openApp(context, context.getPackageName());
    }

    public static void showMoreApps(Context context) {
        // Uri.encode keeps spaces or '&' in the developer name inside the single q value.
        open(context, "search?q=pub:" + Uri.encode(context.getString(R.string.developer_name)));
    }

    private static void open(Context context, String query) {
        try {
            start(context, "market://" + query);
        } catch (ActivityNotFoundException e) {
            // If nothing can open https either, this second exception reaches the caller.
            start(context, "https://play.google.com/store/apps/" + query);
        }
    }

    private static void start(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the context may not be an activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
