// Stand-in for the crop library's path helper (library not served here):
// turns a cropped image's uri path into a plain file-system path.
package com.standlib.crop;

import android.content.Context;

import java.io.File;

public final class b {

    private b() {
    }

    public static String a(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        File dir = new File(context.getCacheDir(), "cropped");
        return new File(dir, file.getName()).getAbsolutePath();
    }
}
