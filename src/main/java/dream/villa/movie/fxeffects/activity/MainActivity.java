/*
 * Runs the home screen, where each tile opens another screen, shares the app, shows one of two
 * app-list dialogs, or starts the image flow. The image flow is a chain of callbacks. A tap asks
 * for permissions through the base class, and onPermissionGranted then opens the camera or the
 * gallery. onActivityResult sends the captured or picked image to the crop screen, and the crop
 * result becomes a file path passed to EditActivity. cameraImageUri is the only state carried
 * across that chain, so it is saved and restored with the instance state; the two list callbacks
 * fill appList and the ads grid when their lists arrive.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdGridLoader;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdItem;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.BackAdsDialog;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.TrendingAdsDialog;
import dream.villa.movie.fxeffects.MitUtils.AppLauncher;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.MediaPathUtils;

import java.util.ArrayList;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener,
        AdGridLoader.OnAdsLoadedListener, AdsGridLoader.AdsLoadListener {

    Activity activity;
    AdGridLoader adClickTracker;
    AdsGridLoader appListLoader;
    ImageView cameraButton, galleryButton, creationButton, settingsButton;
    GridView adsGridView;
    LinearLayout hotAppLayout, shareAppLayout, trendingAppLayout, exitAppLayout;
    /**
     * Request codes for startActivityForResult; they are separate from the permission codes 100
     * and 200 used by the base class.
     */
    public final static int REQUEST_IMAGE_CAPTURE = 1;
    public final static int REQUEST_PICK_IMAGE = 2;
    /**
     * Output target handed to the camera app; the captured picture is read back from here rather
     * than from the result intent, so it must survive until onActivityResult.
     */
    private Uri cameraImageUri;
    private static final String CAMERA_URI_KEY = "camera_image_uri";
    BackAdsDialog exitAppDialog;
    TrendingAdsDialog trendingAppDialog;
    /**
     * Set only by onAdsLoaded and null until then, which the hot-app tile treats as unavailable.
     */
    ArrayList<AdItem> appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may be in front while this screen is recreated; its uri comes back here.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable(CAMERA_URI_KEY);
        }
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_main);

        initViews();

        // Assigned before the loaders and dialogs are built, since each of them receives this
        // field.
        activity = this;

        adClickTracker = new AdGridLoader(activity);
        exitAppDialog = new BackAdsDialog(activity);

        appListLoader = new AdsGridLoader(activity);
        trendingAppDialog = new TrendingAdsDialog(activity);
    }

    private void initViews() {
        adsGridView = findViewById(R.id.ads_gridview);
        cameraButton = findViewById(R.id.img_camera);
        galleryButton = findViewById(R.id.img_gallery);
        creationButton = findViewById(R.id.img_creation);
        settingsButton = findViewById(R.id.img_setting);

        hotAppLayout = findViewById(R.id.layout_hotapp);
        shareAppLayout = findViewById(R.id.layout_shareapp);
        trendingAppLayout = findViewById(R.id.layout_trandingapp);
        exitAppLayout = findViewById(R.id.layout_exitapp);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        creationButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        hotAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        trendingAppLayout.setOnClickListener(this);
        exitAppLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())

        {
            case R.id.img_camera:

                // Continues in onPermissionGranted with REQUEST_CAMERA_PERMISSION, either at once
                // when everything is already granted or after the system dialog.
                requestCameraPermissions();
                break;
            case R.id.img_gallery:

                // Continues in onPermissionGranted with REQUEST_STORAGE_PERMISSION, which opens
                // the gallery.
                requestStoragePermissions();
                break;
            case R.id.img_creation:
                Intent intentcreation = new Intent(getApplicationContext(), CreationActivity.class);
                startActivity(intentcreation);
                break;
            case R.id.img_setting:
                Intent intentSetting = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intentSetting);
                break;
            case R.id.layout_hotapp:
                // An empty list that has loaded has no first app, so it shows the same message.
                if (appList != null && !appList.isEmpty()) {
                    String packageName = appList.get(0).getPackageName();
                    AppLauncher.openApp(activity, packageName);
                } else {
                    Toast.makeText(activity, "Hot App not available now", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_shareapp:
                // Sends the plain share text through the system chooser; if starting it fails, the
                // error is printed and the tap does nothing else.
                Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
                intentShare.setType("text/*");
                intentShare.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_APP_TEXT);
                try {
                    startActivity(Intent.createChooser(intentShare, "Share App"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.layout_trandingapp:
                if (trendingAppDialog != null) {
                    trendingAppDialog.showDialog();
                }
                break;
            case R.id.layout_exitapp:
                if (exitAppDialog != null) {
                    exitAppDialog.showDialog();
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Routes by the code the base class passes back; any other code is ignored.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                openCamera();
                break;
            case REQUEST_STORAGE_PERMISSION:
                openGallery();
                break;
        }
    }

    /**
     * Nothing to do here, because the base class has already shown the settings snackbar before
     * calling this.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }


    private void openCamera() {
        try {
            if (hasCameraFeature()) {
                // The MediaStore row is created before launch so the camera has somewhere to
                // write, and the uri is kept in the field for onActivityResult.
                cameraImageUri = createCameraImageUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri createCameraImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        // Inserting a row under EXTERNAL_CONTENT_URI yields a content uri for the new image; only
        // the title and description columns are set.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private boolean hasCameraFeature() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }


    private void openGallery() {
        try {
            Intent pickIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the image sits at cameraImageUri, which onCreate restores if the screen
        // was recreated while the camera was open.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                startCropActivity(cameraImageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gallery result: the picked content uri arrives in the intent's data, and a null intent
        // throws inside the try, where the error is only printed.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            try {
                startCropActivity(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Crop result: on RESULT_OK the Uri from result.c() goes to startEditActivity, the
        // library's error code shows a toast, and any other code, such as a cancel, does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);
            if (resultCode == RESULT_OK) {
                try {
                    startEditActivity(result.c());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored before super so that the value is part of the bundle kept for recreation; a null
        // uri is stored as null.
        outState.putParcelable(CAMERA_URI_KEY, cameraImageUri);
        super.onSaveInstanceState(outState);
    }

    private void startEditActivity(Uri uri) {
        // Passes uri.getPath(), the path part of the uri rather than the whole uri, to
        // MediaPathUtils; EditActivity receives the result as the FINAL_URI string extra.
        // Exceptions here reach the try around the call in onActivityResult.
        String imagePath = MediaPathUtils.getImagePath(getApplicationContext(), uri.getPath());
        Intent intent = new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("FINAL_URI", imagePath.toString());
        startActivity(intent);
    }

    /**
     * The crop answer is handled in onActivityResult under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; exceptions thrown by this chain are caught by
     * the callers.
     */
    private void startCropActivity(Uri uri) {
        CropImage.a(uri)
                .a(CropImageView.c.ON)
                .c(false)
                .a(1, 1)
                .d(true)
                .g(true)
                .a(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen directly; it only opens
        // the exit dialog, and does nothing if that dialog is null.
        if (exitAppDialog != null) {
            exitAppDialog.showDialog();
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AdItem> list) {
        // Keeps the reference, and the hot-app tile reads its first entry on every tap.
        appList = list;
    }

    @Override
    public void onAdsLoaded2(final ArrayList<AdItem> ads) {
        // The grid is made visible only for a non-null list; ads is final so the click listener
        // indexes the same list the adapter shows, mapping position i to ads.get(i).
        if (ads != null) {
            adsGridView.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGridView.setAdapter(adapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String packageName = ads.get(i).getPackageName();
                    // The click is counted before the app is opened.
                    adClickTracker.updateClickCount(packageName);
                    AppLauncher.openApp(activity, packageName);
                }
            });
        }
    }
}
