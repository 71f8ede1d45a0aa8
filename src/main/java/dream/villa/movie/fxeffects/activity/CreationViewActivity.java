/*
 * Shows saved images one per page in a full-screen swipeable pager, with a page counter, back,
 * share and delete buttons, and optional banner and interstitial ads. onCreate reads the starting
 * index and a path array from the launching intent, lists the files in the app folder on external
 * storage, and hands both to the pager adapter. The static files and path arrays are shared state:
 * the adapter counts pages from files, each page fragment loads its image from path by index, and
 * share and delete act on files at the pager's current item. A delete removes the media store row,
 * the file and the page, then refreshes the counter or closes the screen when nothing is left.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dream.villa.movie.fxeffects.MitUtils.dialog.AlertDialogHelper;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener, AlertDialogHelper.DialogListener {

    /**
     * Points at the app's image folder, and after listing is replaced by the file at the starting
     * index.
     */
    File folder;

    String[] thumbNames, labels;
    /**
     * Listed contents of the folder; the page count and the share and delete targets all come from
     * this array, and removeItem replaces it with a shorter copy.
     */
    static File[] files;

    ViewPager vpPager;
    /**
     * Image paths from the launching intent, read by index in each page fragment; removeItem drops
     * the same index here as in files so the two stay aligned.
     */
    static String[] path;

    /**
     * Kept so that a previous delete message is cancelled before a new one shows.
     */
    private Toast toast;

    PhotoPagerAdapter adapter;

    /**
     * Starting page from the intent extra "position"; being static, it is shared with any other
     * instance of this activity.
     */
    private static int position = 0;
    int savedPage;
    int size;
    /**
     * Bundle key under which the visible page is saved and restored.
     */
    String key = "pageno";
    TextView lblCount;
    ImageView backButton, shareButton, deleteButton;
    Activity activity;
    AdRequest adsrequest;
    AdView adView;
    InterstitialAd interstitialAd;
    AlertDialogHelper dialogHelper;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Window features must be requested before setContentView, so the no-title and full-screen
        // setup runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);

        // Binds the views and click listeners; adView and vpPager must exist before the ad and
        // pager setup below.
        initViews();

        // Set before setupAds, because the interstitial ad is constructed with this activity.
        activity = CreationViewActivity.this;
        adsrequest = new AdRequest.Builder().build();
        setupAds();
        dialogHelper = new AlertDialogHelper(activity);

        Intent i = getIntent();
        if (i != null) {
            // The intent supplies the starting index, the image path array and a size value, which
            // defaults to 0 when absent.
            position = i.getExtras().getInt("position");
            path = i.getStringArrayExtra("filepath");
            size = i.getIntExtra("size", 0);

        }
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG).show();
                // With no storage there is nothing to page through, so the screen closes.
                finish();
                return;
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_NAME);
            }

            // A missing folder is created first; listing runs only when the folder exists or
            // mkdirs succeeds.
            boolean success = true;
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                if (folder.isDirectory()) {
                    // For an empty folder, files becomes a zero-length array and the
                    // files[position] lookup throws, which the catch below only logs; pager setup
                    // still runs afterwards.
                    files = folder.listFiles();
                    thumbNames = new String[files.length];
                    labels = new String[files.length];
                    folder = (files[position].getAbsoluteFile());
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The page-change listener is attached only after this block, so the counter for the
            // first page is set here directly.
            adapter = new PhotoPagerAdapter(getSupportFragmentManager());
            vpPager.setAdapter(adapter);
            vpPager.setCurrentItem(position);
            updateCounter();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                try {
                    // Refreshes the "n/total" label on each swipe while any files remain.
                    if (files.length > 0) {
                        updateCounter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void initViews() {
        adView = findViewById(R.id.adsview);
        vpPager = findViewById(R.id.viewpager);
        lblCount = findViewById(R.id.lbl_count);

        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        deleteButton = findViewById(R.id.btn_deletefullgallery);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible page under key so it survives recreation; onRestoreInstanceState reads
        // it back into savedPage, with 0 as the default.
        if (vpPager != null) {
            outState.putInt(key, vpPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedPage = savedInstanceState.getInt(key, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Supplies one fragment per entry in files; fragments are created on demand and their state is
     * kept by the fragment manager.
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged; without it, pages after a removed item would keep showing the
            // image for their old index.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return files.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its index plus the current path array, so a page rebuilt after a
            // deletion indexes the shortened array.
            return PhotoPageFragment.newInstance(position, path);
        }

        // Removes the item at the given position
        public void removeItem(int position) {
            try {

                List<File> fileList = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                // Copies every entry except the removed index. Example: with three files and
                // position 1, entries 0 and 2 remain, and the old third image becomes index 1,
                // shown as page 2 of 2.
                for (int i = 0; i < files.length; i++) {
                    if (position != i) {
                        fileList.add(files[i]);
                        paths.add(path[i]);
                    }
                }

                files = fileList.toArray(new File[fileList.size()]);
                path = paths.toArray(new String[paths.size()]);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One pager page; it keeps its index and path array in fragment arguments, so both are
     * available again when the system recreates the fragment.
     */
    public static class PhotoPageFragment extends Fragment {


        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        private int mPageNumber;
        String[] imagePaths;

        ImageView background, imgPreview;

        public static PhotoPageFragment newInstance(int position, String[] imagePaths) {
            PhotoPageFragment fragment = new PhotoPageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, position);
            args.putStringArray(FILE_PATH_KEY, imagePaths);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mPageNumber = getArguments().getInt(ARG_PAGE_KEY);
            imagePaths = getArguments().getStringArray(FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment,
                    container, false);
            background = view.findViewById(R.id.imgRow);
            imgPreview = view.findViewById(R.id.imgPreview);

            try {
                if (imagePaths != null) {
                    // Loads the path at this page's index into background, scaled with fitCenter.
                    // On success the imgPreview bitmap is cleared, and returning false from both
                    // callbacks leaves Glide to handle the result as usual. When imagePaths is
                    // null the page stays empty.
                    Glide.with(getActivity()).load(imagePaths[mPageNumber]).fitCenter()
                            .listener(new RequestListener<String, GlideDrawable>() {

                                @Override
                                public boolean onException(Exception e, String model,
                                                 Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                 Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                 boolean isFirstResource) {
                                    imgPreview.setImageBitmap(null);
                                    return false;
                                }
                            }).into(background);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    @Override
    public void onClick(View v) {
        // Back shows the interstitial if one is ready and then closes; share and delete act on the
        // page currently visible.
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                showInterstitial();
                finish();
                break;
            case R.id.btn_deletefullgallery:
                // When the "delete_image_alert" preference is true the image is deleted at once;
                // otherwise the confirmation dialog shows and deletion waits for
                // onDeleteConfirmed.
                if (CreationActivity.getBooleanPreference(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();
                } else {
                    dialogHelper.showDialog();
                }
                break;
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
        }
    }

    private void shareImage() {
        try {
            File file = (files[vpPager.getCurrentItem()].getAbsoluteFile());

            if (file.exists()) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        try {

            // Deletes media store rows whose DATA column matches the canonical path. If none
            // matched and the absolute path differs, for instance when it holds a symbolic link or
            // ".." segment, a second delete tries the absolute path. An IOException from resolving
            // the canonical path is only logged.
            String canonicalPath = file.getCanonicalPath();
            Uri contentUri = MediaStore.Files.getContentUri("external");
            int result = contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

            if (result == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(contentUri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void deleteImage() {

        try {
            File file = (files[vpPager.getCurrentItem()].getAbsoluteFile());

            if (file.exists()) {

                // The media store entry and then the file itself are removed before the page is
                // dropped, so the image does not come back on the next launch.
                deleteFromMediaStore(getContentResolver(), file);
                file.delete();

                // The index is read before removeItem, which shrinks files and path and triggers
                // the pager rebuild.
                int pos = vpPager.getCurrentItem();
                adapter.removeItem(pos);

                if (toast != null)
                    toast.cancel();

                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // With pages left, the counter is refreshed for the page the pager now shows;
                // deleting the last image closes the screen.
                if (adapter.getCount() != 0) {
                    updateCounter();
                } else {
                    finish();
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Updates photo numerator
    private void updateCounter() {
        // Example: the third page of five reads "3/5", since the pager index is zero-based.
        String actualPage = "" + (vpPager.getCurrentItem() + 1);
        actualPage = actualPage + "/" + (files.length);
        lblCount.setText(actualPage);

    }

    @Override
    public void onDeleteConfirmed() {
        try {
            // Runs the same delete as the direct path in onClick, once the dialog reports
            // confirmation through this DialogListener callback.
            deleteImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key, like the on-screen back button, tries the interstitial before
        // closing.
        showInterstitial();
        finish();
    }

    private void setupAds() {
        // All ad work is gated on the isAdVisible resource flag; the banner hides when loading
        // fails and shows once an ad has loaded.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adsrequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // The interstitial is only created when ads are visible, so showInterstitial checks
            // the same flag before touching it.
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adsrequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });

        }

    }

    public void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Shows the interstitial only if it has finished loading; otherwise leaving the screen
            // goes ahead with no ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }


}
