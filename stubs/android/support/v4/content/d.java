// Stand-in for the Android support library's ContextCompat (shrunk to "d", not served here):
// hands the permission check on to the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class d {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
