/*
 * Base screen that checks runtime permissions and reports the outcome through two abstract
 * callbacks keyed by request code. Subclasses call requestCameraPermissions or
 * requestStoragePermissions. requestPermissionsIfNeeded calls onPermissionGranted at once when
 * nothing is missing; otherwise it asks the system, whose answer arrives in
 * onRequestPermissionsResult. A denial shows a snackbar with a shortcut to the app's settings page
 * before onPermissionDenied runs.
 */
package dream.villa.movie.fxeffects.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import dream.villa.movie.fxeffects.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    public static final int REQUEST_STORAGE_PERMISSION = 200;
    public static final int REQUEST_CAMERA_PERMISSION = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
        // entry was granted; for example, [0, -1] sums to -1 and takes the denied branch.
        int result = 0;
        for (int grantResult : grantResults) {
            result = result + grantResult;
        }
        // An empty grantResults, as when the request is interrupted, also sums to 0, so the length
        // check keeps that case out of the granted branch.
        if (grantResults.length > 0 && result == PackageManager.PERMISSION_GRANTED) {
            // permission was granted
            onPermissionGranted(requestCode);
        } else {
            try {
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content),
                                getString(R.string.runtime_permission_msg), Snackbar.LENGTH_LONG)
                        .setAction("SETTING", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens this app's details page in system settings as a new task
                                // that is kept out of the history and recents lists.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            }
                        })
                        .setActionTextColor(Color.RED);

                // Restyles the snackbar's own message view; if anything in this block throws, the
                // exception is caught and onPermissionDenied below is skipped.
                TextView tvMessage = snackbar.getView().findViewById(
                        R.id.snackbar_text);
                tvMessage.setTextColor(Color.CYAN);

                snackbar.show();
                onPermissionDenied(requestCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    public void requestPermissionsIfNeeded(String[] values, int requestcode) {
        String[] deniedPermissions = getDeniedPermissions(values);

        boolean showRationale;
        int result;
        // Nothing is missing, so success is reported without asking the system.
        if (deniedPermissions.length == 0) {
            onPermissionGranted(requestcode);
        } else {
            result = 0;
            showRationale = false;
            for (String permission : deniedPermissions) {
                // Every entry here was just found not granted, so the sum is normally negative and
                // the request goes to the system.
                result = result + ContextCompat.checkSelfPermission(this, permission);

                if (showRationale == true || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    showRationale = true;
                } else {
                    showRationale = false;
                }

            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, deniedPermissions, requestcode);
            } else {
                onPermissionGranted(requestcode);
            }
        }


    }

    /**
     * Returns the subset of values not yet granted, in input order; an empty array means all of
     * them are granted.
     */
    public String[] getDeniedPermissions(String[] values) {
        int i;
        String[] result;
        List<String> permissionList = new ArrayList<>();
        for (i = 0; i < values.length; i++) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), values[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(values[i]);
            }

        }
        result = new String[permissionList.size()];
        return permissionList.toArray(result);

    }

    public void requestCameraPermissions() {

        // The camera request includes both storage permissions, and all three must be granted for
        // the camera code to reach onPermissionGranted.
        this.requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);

    }

    public void requestStoragePermissions() {
        this.requestPermissionsIfNeeded(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }

}
