/*
 * Runs the photo editing screen. It loads the image named by the launching intent on a background
 * task, shows it, and builds a horizontal list of effects that are drawn onto a fresh mutable copy
 * of the loaded bitmap. Text, sticker and movie effect overlays are chosen in other screens
 * started for request codes 101, 103 and 102, and each result adds a new view inside editLayout.
 * The has* flags gate refreshControls, which hides the edit handles of the overlays when overlays
 * are added, when they are tapped and before capture. In proceedToFinal, editLayout is captured
 * into the static EditState.finalBitmap, which FinalActivity then reads.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import dream.villa.movie.fxeffects.MitUtils.helpers.ContextHelper;
import dream.villa.movie.fxeffects.MitUtils.handlers.ImageSaver;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.StickUtils.MovieFxImageView;
import dream.villa.movie.fxeffects.StickUtils.MovieFxTView;
import dream.villa.movie.fxeffects.StickUtils.StickerIView;
import dream.villa.movie.fxeffects.StickUtils.StickerImageView;
import dream.villa.movie.fxeffects.StickUtils.StickerTView;
import dream.villa.movie.fxeffects.StickUtils.StickerTextView;
import dream.villa.movie.fxeffects.utils.NewTouchImageView;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.BitmapLoader;
import dream.villa.movie.fxeffects.utils.EditState;

/**
 * Handles every toolbar click through onClick, and implements ImageSaver.ImageSaveListener so that
 * proceedToFinal can be called on this activity.
 */
public class EditActivity extends AppCompatActivity implements
        View.OnClickListener, ImageSaver.ImageSaveListener {

    /**
     * Each of these three holds only the most recently added overlay of its kind. Earlier overlays
     * stay reachable only as children of editLayout.
     */
    StickerTextView stickerText;
    StickerImageView stickerImage;
    MovieFxImageView movieFxImage;
    NewTouchImageView mainImage;
    FrameLayout editLayout;

    Uri imageUri;
    /**
     * After a load, loadedBitmap and baseBitmap point to the same decoded bitmap. effectBitmap is
     * a mutable ARGB_8888 copy that the effect callback replaces on each selection. croppedBitmap
     * is set only by loadCroppedBitmap.
     */
    Bitmap loadedBitmap;
    Bitmap baseBitmap;
    Bitmap croppedBitmap;
    Bitmap effectBitmap;

    ContextHelper contextHelper;
    ImageSaver imageSaver;

    /**
     * Each flag is set to true when the first overlay of its kind is added and is never cleared.
     * Until one of them is set, refreshControls does nothing.
     */
    boolean hasStickers = false;
    boolean hasMovieFx = false;
    boolean hasText = false;

    /**
     * Each kind counts separately from 0. These values become the ids of the overlay views and are
     * never reused within one screen.
     */
    int stickerIdCounter = 0;
    int movieFxIdCounter = 0;
    int textIdCounter = 0;

    // Views
    ImageView filterButton;
    ImageView smileyButton;
    ImageView textButton;
    ImageView movieFxButton;
    ImageView backButton;
    ImageView doneButton;
    ImageView hideButton;

    // Recycler View
    RecyclerView filterList;

    e effectAdapter;
    /**
     * Holds the latest percentage passed to the progress callback that setupEffects registers on
     * effectAdapter.
     */
    int effectProgress;

    InterstitialAd interstitialAd;
    AdRequest adRequest;
    Activity activity;
    ImageLoadTask imageLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // Bind views
        bindViews();

        activity = this;
        adRequest = new AdRequest.Builder().build();

        // This must come after activity and adRequest are set, because loadInterstitialAd uses
        // both.
        loadInterstitialAd();

        // Contexts
        contextHelper = new ContextHelper(activity);
        imageSaver = new ImageSaver(activity);

        // setupLayout resizes editLayout, so it has to run after bindViews has found that view.
        setupLayout();

        // Get data from intent
        Intent intent = getIntent();
        if (intent != null) {
            final Bundle b = intent.getExtras();
            // The task takes its uri through the constructor, so execute gets an empty String
            // array only to satisfy the String[] cast in doInBackground.
            imageUri = Uri.parse(b.getString("FINAL_URI"));
            imageLoadTask = new ImageLoadTask(imageUri);
            imageLoadTask.execute(new String[0]);
        }

        // The list gets its adapter later, in showLoadedImage, once the bitmap has loaded.
        filterList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);




    }

    /**
     * Registers this activity as the listener for the seven buttons. onClick then tells them apart
     * by view id.
     */
    private void bindViews() {
        backButton = findViewById(R.id.btn_Back);
        hideButton = findViewById(R.id.btn_hide_main);
        doneButton = findViewById(R.id.btn_done_main);
        editLayout = findViewById(R.id.relative_edit);
        filterList = findViewById(R.id.recycler_view_filter);

        mainImage = findViewById(R.id.img_main);

        filterButton = findViewById(R.id.imageview_filter);
        smileyButton = findViewById(R.id.imageview_smiley);
        textButton = findViewById(R.id.imageview_text);
        movieFxButton = findViewById(R.id.imageview_moviefx);

        filterButton.setOnClickListener(this);
        smileyButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        movieFxButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Gives editLayout the full screen width and a height of screen height / 1.7, centred in its
     * parent. For example, a 1080x1920 screen gives 1920 / 1.7 = 1129.4, which is cast to 1129.
     * Any exception is only printed, and the layout keeps its XML parameters.
     */
    private void setupLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;

            int screenHeight = size.y;

            RelativeLayout.LayoutParams editLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            editLayoutParams.width = screenWidth;
            editLayoutParams.height = (int) (screenHeight / 1.7);
            editLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            editLayout.setLayoutParams(editLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the list between GONE and VISIBLE. Any other state, such as INVISIBLE, is
            // treated as shown and becomes GONE.
            case R.id.imageview_filter:
                // Show/Hide filters
                if (filterList.getVisibility() == View.GONE)
                    filterList.setVisibility(View.VISIBLE);
                else
                    filterList.setVisibility(View.GONE);
                break;

            // The chosen smiley comes back as request 102 and is handled by addSmiley in
            // onActivityResult.
            case R.id.imageview_smiley:
                filterList.setVisibility(View.GONE);
                // Load smileys
                Intent addStickers = new Intent(getApplicationContext(), SmileyActivity.class);
                startActivityForResult(addStickers, 102);
                break;

            case R.id.imageview_text:
                refreshControls();
                filterList.setVisibility(View.GONE);
                // Load add text
                Intent intent = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(intent, 101);
                break;

            case R.id.imageview_moviefx:
                refreshControls();
                filterList.setVisibility(View.GONE);
                // Load Movie FX
                Intent moviefx = new Intent(getApplicationContext(), MovieFxActivity.class);
                startActivityForResult(moviefx, 103);
                break;

            // Shows the interstitial only if ads are enabled and it has already loaded. The
            // activity finishes either way.
            case R.id.btn_Back:
                showInterstitialAd();
                finish();
                break;

            // Hiding is skipped while editLayout has no children.
            case R.id.btn_hide_main:
                if (editLayout.getChildCount() != 0)
                    refreshControls();
                break;

            case R.id.btn_done_main:
                // Capturing the layout and moving to FinalActivity do not happen here. They happen
                // in proceedToFinal.
                imageSaver.saveImage();
                break;

            default:
                break;
        }
    }

    /**
     * The three overlay requests act only on RESULT_OK, so a cancelled picker adds nothing. The
     * crop checks form a separate if chain, so they are tested after any overlay result. Missing
     * extras fall back to 0 or false, which select the first font, pattern and shader.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add Text
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String text = data.getStringExtra("TEXT");
            int color = data.getIntExtra("TEXT_COLOR", 0);
            int typefaceIndex = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
            int patternIndex = data.getIntExtra("TEXT_PATTERN_POS", 0);
            boolean isPattern = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
            int shaderposition = data.getIntExtra("TEXT_SHADER_POS", 0);
            boolean isShader = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);

            addTextSticker(text, color, typefaceIndex, patternIndex, isPattern, shaderposition, isShader);
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            String catagory_name = data.getStringExtra("CATAGORY_NAME");
            int position = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
            addSmiley(catagory_name, position);
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            String catagory_name = data.getStringExtra("CATAGORY_MOVIE_NAME");
            int position = data.getIntExtra("SELECT_MOVIE_POSITION", 0);
            addMovieFx(catagory_name, position);
        }

        // Crop
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                startCrop(data.getData());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.a(data);

            if (resultCode == RESULT_OK) {

                try {
                    loadCroppedBitmap(result.c());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * All steps run inside one try block. If the font index is outside EditState.fontNames, or the
     * font asset fails to load, the exception is thrown before addView, so no text view is added.
     */
    private void addTextSticker(String text, int color, int typefaceIndex,
                                int patternIndex, boolean isPattern, int position, boolean isShader) {
        try {
            Typeface typeface;
            stickerText = new StickerTextView(this);

            stickerText.settext(text);
            stickerText.settextcolor(color);
            // Fonts are read from the assets "style/" folder. For example, typefaceIndex 2 loads
            // "style/" + EditState.fontNames[2].
            typeface = Typeface.createFromAsset(getAssets(), "style/" + EditState.fontNames[typefaceIndex]);
            stickerText.settypeface(typeface);
            stickerText.setshader(patternIndex, isPattern);
            stickerText.setColorCombinationShaderAddText(position, isShader);
            // Add text to frame layout
            editLayout.addView(stickerText);

            // The id is set after addView, so the first text overlay gets id 0 and the next one
            // gets id 1.
            stickerText.setId(textIdCounter++);
            // Enable hide_control image
            hasText = true;
            // This runs after addView, so the scan in hideAllControls also reaches the view that
            // was just added.
            refreshControls();

            // Tapping any overlay hides the handles of all overlays in editLayout.
            stickerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null uri leaves croppedBitmap unchanged.
     */
    private void loadCroppedBitmap(Uri uri) {
        if (uri != null) {
            croppedBitmap = BitmapLoader.loadBitmap(Uri.parse(com.standlib.crop.b.a(getApplicationContext(), uri.getPath())));
        }
    }

    private void startCrop(Uri imageUri) {
        CropImage.a(imageUri)
                .a(CropImageView.c.ON)
                .c(true).d(true)
                .c(false).a(1, 1).a(this);
    }

    private void addMovieFx(String catagory_name, int position) {
        try {
            // An unknown category leaves imageRes null; setImageResource then fails to unbox it
            // and the catch drops the request.
            Integer imageRes = null;
            // Category "2" with position 4, for example, picks AppConstants.animalMovieFx[4]. A
            // position past the end of the chosen array throws, and the catch drops the request.
            if (catagory_name.equalsIgnoreCase("1")) {
                imageRes = AppConstants.actionMovieFx[position];
            } else if (catagory_name.equalsIgnoreCase("2")) {
                imageRes = AppConstants.animalMovieFx[position];
            } else if (catagory_name.equalsIgnoreCase("3")) {
                imageRes = AppConstants.scaryMovieFx[position];
            }
            addMovieFxImage(imageRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addSmiley(String catagory_name, int position) {
        try {
            // Categories "1" to "8" pick the matching array; any other name leaves imageRes null,
            // and a position out of range throws. Either way the catch means no sticker is added.
            Integer imageRes = null;
            if (catagory_name.equalsIgnoreCase("1")) {
                imageRes = AppConstants.smileyCategory1[position];
            } else if (catagory_name.equalsIgnoreCase("2")) {
                imageRes = AppConstants.smileyCategory2[position];
            } else if (catagory_name.equalsIgnoreCase("3")) {
                imageRes = AppConstants.smileyCategory3[position];
            } else if (catagory_name.equalsIgnoreCase("4")) {
                imageRes = AppConstants.smileyCategory4[position];
            } else if (catagory_name.equalsIgnoreCase("5")) {
                imageRes = AppConstants.smileyCategory5[position];
            } else if (catagory_name.equalsIgnoreCase("6")) {
                imageRes = AppConstants.smileyCategory6[position];
            } else if (catagory_name.equalsIgnoreCase("7")) {
                imageRes = AppConstants.smileyCategory7[position];
            } else if (catagory_name.equalsIgnoreCase("8")) {
                imageRes = AppConstants.smileyCategory8[position];
            }
            addStickerImage(imageRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If setImageResource throws, for example on a null resource, the view is never added and the
     * flag and counter stay unchanged.
     */
    private void addStickerImage(Integer smileyRes) {
        try {
            stickerImage = new StickerImageView(this);
            stickerImage.setImageResource(smileyRes);
            editLayout.addView(stickerImage);
            // Enable hide_control image
            hasStickers = true;

            stickerImage.setId(stickerIdCounter++);
            refreshControls();

            stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This follows the same order as addStickerImage: set the image, add the view, set the flag
     * and the id, then hide the handles. A failure in setImageResource therefore adds nothing.
     */
    private void addMovieFxImage(Integer movieFxRes) {
        try {
            movieFxImage = new MovieFxImageView(this);
            movieFxImage.setImageResource(movieFxRes);
            editLayout.addView(movieFxImage);
            // Enable hide_control image
            hasMovieFx = true;

            movieFxImage.setId(movieFxIdCounter++);

            refreshControls();

            movieFxImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshControls();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips scanning the children until at least one overlay has been added on this screen.
     */
    private void refreshControls() {
        if (hasText || hasStickers || hasMovieFx) {
            hideAllControls();
        }
    }

    /**
     * Makes three passes over the children of editLayout, calling setControlsHiden on each
     * MovieFxTView, StickerIView and StickerTView. Children of none of these types are skipped.
     */
    public void hideAllControls() {
        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof MovieFxTView) {
                final MovieFxTView view = (MovieFxTView) editLayout.getChildAt(i);
                view.setControlsHiden();
            }
        }

        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof StickerIView) {
                final StickerIView view = (StickerIView) editLayout.getChildAt(i);
                view.setControlsHiden();
            }
        }

        for (int i = 0; i < editLayout.getChildCount(); i++) {
            if (editLayout.getChildAt(i) instanceof StickerTView) {
                final StickerTView view = (StickerTView) editLayout.getChildAt(i);
                view.setControlsHiden();
            } else if (editLayout.getChildAt(i) instanceof MovieFxTView) {
                final MovieFxTView view = (MovieFxTView) editLayout.getChildAt(i);
                view.setControlsHiden();
            }
        }
    }

    // Loads the image at the given uri in the background
    private class ImageLoadTask extends AsyncTask {
        Uri imageUri;
        ProgressDialog progressDialog;

        /**
         * Keeps its own copy of the uri, which shadows the field of the same name in the activity.
         */
        public ImageLoadTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        @Override
        protected void onPreExecute() {
            // This runs on the UI thread before doInBackground, so the dialog is already showing
            // while decoding takes place.
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Loading image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return decodeImage((String[]) params);
        }

        protected Bitmap decodeImage(String... params) {
            try {
                // These assignments write the activity's fields from the background thread. If
                // loading throws, loadedBitmap keeps its earlier value, which is null on the first
                // load, and that value is what gets shown.
                loadedBitmap = BitmapLoader.loadBitmap(imageUri);
                baseBitmap = loadedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loadedBitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so the views can be changed here.
            Bitmap bitmap = (Bitmap) result;
            showLoadedImage(bitmap);
        }

        protected void showLoadedImage(Bitmap bitmap) {
            mainImage.setImageBitmap(bitmap);
            // setupEffects builds effectAdapter from baseBitmap, which decodeImage has just set.
            if (setupEffects()) {
                filterList.setAdapter(effectAdapter);
            }
            // The dialog is not cancelable; it goes away with this dismiss after the load finishes,
            // or in onDestroy if the screen goes first.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A load still running would otherwise leave its dialog on this screen's dead window.
        if (imageLoadTask != null && imageLoadTask.progressDialog.isShowing())
            imageLoadTask.progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Handles are hidden first so that they do not appear in the capture. The result goes through
     * the static EditState.finalBitmap rather than through intent extras. Any exception is printed
     * and leaves the user on this screen.
     */
    @Override
    public void proceedToFinal() {
        try {
            if (editLayout.getChildCount() != 0)
                refreshControls();

            EditState.finalBitmap = EditState.captureLayout(editLayout);
            // Start Final Activity
            Intent finalIntent = new Intent(getApplicationContext(), FinalActivity.class);
            startActivity(finalIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * effectBitmap is created only once here. The adapter callback then copies baseBitmap again on
     * each call, so a selection starts from the unchanged image instead of building on the
     * previous one. For example, choosing 5 and then 12 passes 12 a fresh copy. Indexes above 33
     * show that copy without calling EffectFragment.a.
     */
    public boolean setupEffects() {
        try {
            if (baseBitmap != null) {
                if (effectBitmap == null)
                    effectBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

                if (EffectFragment.d == null)
                    EffectFragment.a();

                effectAdapter = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a, new e.a() {

                    @Override
                    public void a(int filterIndex) {
                        if (effectBitmap != null)
                            effectBitmap = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);

                        if (filterIndex <= 33)
                            EffectFragment.a(filterIndex, effectBitmap);
                        mainImage.setImageBitmap(null);
                        mainImage.setImageBitmap(effectBitmap);
                        mainImage.invalidate();
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);

                effectAdapter.a(new e.b() {
                    @Override
                    public void a(int progressPercentage) {
                        effectProgress = progressPercentage;
                    }
                });
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        showInterstitialAd();
        finish();
    }

    //ADS INTEGRATION
    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    /**
     * Shows nothing while the ad is still loading or has failed to load. Callers go on without
     * waiting.
     */
    public void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
