package dream.villa.movie.fxeffects.utils;

import android.content.Context;

import java.io.File;

/**
 * Turns the cropped image uri's path into an absolute file path.
 */
public class MediaPathUtils {

    public static String getImagePath(Context context, String path) {
        return new File(path).getAbsolutePath();
    }
}
