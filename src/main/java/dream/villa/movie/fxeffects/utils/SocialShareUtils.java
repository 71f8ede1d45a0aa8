package dream.villa.movie.fxeffects.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Shares the app on social networks: WhatsApp through its app, the others through their pages.
 */
public class SocialShareUtils {

    public static void openFacebook(Activity activity) {
        openUrl(activity, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(AppConstants.SHARE_APP_TEXT));
    }

    public static void openTwitter(Activity activity) {
        openUrl(activity, "https://twitter.com/intent/tweet?text=" + Uri.encode(AppConstants.SHARE_APP_TEXT));
    }

    public static void openInstagram(Activity activity) {
        openUrl(activity, "https://www.instagram.com/");
    }

    public static void openWhatsApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_APP_TEXT);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    private static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
