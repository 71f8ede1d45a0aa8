// Stand-in for the crop library's CropImage entry point (library not served here):
// builds the crop-screen intent and reads its result.
package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    public static final String EXTRA_SOURCE = "com.standlib.crop.SOURCE";
    public static final String EXTRA_GUIDELINES = "com.standlib.crop.GUIDELINES";
    public static final String EXTRA_ASPECT_X = "com.standlib.crop.ASPECT_X";
    public static final String EXTRA_ASPECT_Y = "com.standlib.crop.ASPECT_Y";
    public static final String EXTRA_OPTION_C = "com.standlib.crop.OPTION_C";
    public static final String EXTRA_OPTION_D = "com.standlib.crop.OPTION_D";
    public static final String EXTRA_OPTION_G = "com.standlib.crop.OPTION_G";
    public static final String EXTRA_RESULT_URI = "com.standlib.crop.RESULT_URI";
    public static final String EXTRA_ERROR = "com.standlib.crop.ERROR";

    private CropImage() {
    }

    public static ActivityBuilder a(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop screen's result, or null when there is none. */
    public static ActivityResult a(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI, Uri.class);
        String error = data.getStringExtra(EXTRA_ERROR);
        if (uri == null && error == null) {
            return null;
        }
        return new ActivityResult(uri, error);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder a(CropImageView.c guidelines) {
            intent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder c(boolean value) {
            intent.putExtra(EXTRA_OPTION_C, value);
            return this;
        }

        public ActivityBuilder d(boolean value) {
            intent.putExtra(EXTRA_OPTION_D, value);
            return this;
        }

        public ActivityBuilder g(boolean value) {
            intent.putExtra(EXTRA_OPTION_G, value);
            return this;
        }

        public ActivityBuilder a(int aspectX, int aspectY) {
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public void a(Activity activity) {
            Intent start = new Intent(intent);
            start.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(start, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final String error;

        public ActivityResult(Uri uri, String error) {
            this.uri = uri;
            this.error = error;
        }

        /** Uri of the cropped image (null on error). */
        public Uri c() {
            return uri;
        }

        /** Error message (null on success). */
        public String getError() {
            return error;
        }
    }
}
