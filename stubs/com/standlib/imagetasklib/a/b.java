// Stand-in for the image-task library's save/share/wallpaper task (library not served here):
// does the work synchronously on the calling thread.
package com.standlib.imagetasklib.a;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b {

    private final Activity activity;
    private final String folderName;
    private final String fileNamePrefix;

    public b(Activity activity, String folderName, String fileNamePrefix) {
        this.activity = activity;
        this.folderName = folderName;
        this.fileNamePrefix = fileNamePrefix;
    }

    /** workType: "1" save, "2" save and share, "3" set as wallpaper. */
    public void a(Bitmap bitmap, String workType) {
        if ("1".equals(workType)) {
            if (save(bitmap) != null) {
                toast("Image saved to " + folderName);
            }
        } else if ("2".equals(workType)) {
            File file = save(bitmap);
            if (file != null) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                activity.startActivity(Intent.createChooser(send, "Share Image"));
            }
        } else if ("3".equals(workType)) {
            try {
                WallpaperManager.getInstance(activity).setBitmap(bitmap);
                toast("Wallpaper set");
            } catch (IOException e) {
                toast("Wallpaper not set: " + e.getMessage());
            }
        }
    }

    @SuppressWarnings("deprecation")
    private File save(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderName);
        String name = fileNamePrefix + System.currentTimeMillis();
        File file = new File(dir, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("Cannot write " + file);
                }
            }
        } catch (IOException e) {
            toast("Image not saved");
            return null;
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        return file;
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
