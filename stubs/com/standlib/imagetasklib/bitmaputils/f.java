// Stand-in for the image-task library's message helper (library not served here):
// shows a short toast from a string resource.
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

public final class f {

    private f() {
    }

    public static void a(Context context, int stringRes) {
        Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
    }
}
