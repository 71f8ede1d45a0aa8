package dream.villa.movie.fxeffects;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.standlib.crop.CropImageActivity;

import dream.villa.movie.fxeffects.activity.EditActivity;
import dream.villa.movie.fxeffects.activity.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Photo in: camera or gallery, permissions, the crop screen, then the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {
    static final Uri PICKED = Uri.parse("content://media/external/images/media/77");

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the button and answers the permission request; returns the started intent. */
    static Intent click(MainActivity a, int button, int grant) {
        a.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        java.util.Arrays.fill(results, grant);
        shadowOf(a).clearNextStartedActivities();
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        return shadowOf(a).getNextStartedActivity();
    }

    static void image(Uri uri, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFC81E3C);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
    }

    /** Runs the crop screen started by MainActivity, hands its result back, returns what started next. */
    static Intent crop(MainActivity a) {
        Intent start = shadowOf(a).getNextStartedActivity();
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, start).setup().get();
        if (c.cropButton != null) c.cropButton.performClick();
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(start, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return shadowOf(a).getNextStartedActivity();
    }

    /** The gallery path up to the editor's intent, for an image of w x h. */
    static Intent pickToEditor(int w, int h) {
        MainActivity a = main();
        Intent pick = click(a, R.id.img_gallery, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        image(PICKED, w, h);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        return crop(a);
    }

    static void assertSquareEditor(Intent edit, int side) {
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(edit.getStringExtra("FINAL_URI"), o);
        assertEquals(side, o.outWidth);
        assertEquals(side, o.outHeight);
    }

    @Test
    public void cameraPhotoIsCroppedSquareIntoEditor() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        Intent camera = click(a, R.id.img_camera, PackageManager.PERMISSION_GRANTED);
        assertArrayEquals(new String[]{CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("content", out.getScheme());
        image(out, 60, 40);
        // The system recreates the home screen while the camera app is in front.
        a = home.recreate().get();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertSquareEditor(crop(a), 40);
    }

    @Test
    public void galleryPickIsCroppedSquareIntoEditor() {
        assertSquareEditor(pickToEditor(30, 50), 30);
    }

    @Test
    public void refusedPermissionShowsSnackbarWithSettings() {
        MainActivity a = main();
        assertNull(click(a, R.id.img_gallery, PackageManager.PERMISSION_DENIED));
        TextView msg = a.findViewById(R.id.snackbar_text);
        assertEquals(a.getString(R.string.runtime_permission_msg), msg.getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());
        View setting = ((android.view.ViewGroup) msg.getParent()).getChildAt(1);
        assertEquals("SETTING", ((TextView) setting).getText().toString());
        setting.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }

    @Test
    public void cropErrorSaysSomethingWentWrong() {
        MainActivity a = main();
        Intent pick = click(a, R.id.img_gallery, PackageManager.PERMISSION_GRANTED);
        // Not an image: the crop screen cannot decode it and reports 204.
        shadowOf(a.getContentResolver()).registerInputStream(PICKED, new ByteArrayInputStream(new byte[8]));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertNull(crop(a));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCameraOrCancelledPickerOpensNothing() {
        MainActivity a = main();
        assertNull(click(a, R.id.img_camera, PackageManager.PERMISSION_GRANTED));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("doesn't support Camera"));
        Intent pick = click(a, R.id.img_gallery, PackageManager.PERMISSION_GRANTED);
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
