/*
 * Shows the bitmap that the editing screen left in EditState.finalBitmap and offers back, save,
 * share and set wallpaper buttons. Banner and interstitial ads are gated on the isAdVisible
 * resource. Save and set wallpaper first go through SaveHandler and WallpaperHandler. Their
 * completion callbacks then pass the bitmap to saveTask with work type "1" or "3", while share
 * passes it straight away with "2". When finalBitmap is null, the image view stays empty, and
 * sharing and processImage do nothing.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.a.b;
import com.standlib.imagetasklib.bitmaputils.f;

import dream.villa.movie.fxeffects.MitUtils.handlers.SaveHandler;
import dream.villa.movie.fxeffects.MitUtils.handlers.WallpaperHandler;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.EditState;

/**
 * Implements the SaveHandler and WallpaperHandler completion listeners, so those handlers can call
 * back into this activity once their step has finished.
 */
public class FinalActivity extends AppCompatActivity implements
        View.OnClickListener,
        SaveHandler.SaveCompleteListener,
        WallpaperHandler.WallpaperCompleteListener {

    SaveHandler imageSaver;
    WallpaperHandler wallpaperSetter;

    ImageView backButton;
    ImageView saveButton;
    ImageView shareButton;
    ImageView wallpaperButton;
    ImageView finalImage;
    AdView adView;

    b saveTask;

    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_final);

        // Bind views
        bindViews();
        activity = this;
        adRequest = new AdRequest.Builder().build();


        // loadAds must run after adRequest and activity are set, because it passes both to the ad
        // objects.
        loadAds();

        // saveTask writes into AppConstants.FOLDER_NAME with fileNamePrefix; the work type string
        // passed to it picks the follow-up action.
        saveTask = new b(this, AppConstants.FOLDER_NAME, AppConstants.fileNamePrefix);
        imageSaver = new SaveHandler(activity);
        wallpaperSetter = new WallpaperHandler(activity);

        // With no bitmap, the error string resource is handed to f.a instead.
        if (EditState.finalBitmap != null)
            finalImage.setImageBitmap(EditState.finalBitmap);
        else
            f.a(getApplicationContext(), R.string.error_img_not_found);


    }

    private void bindViews() {
        adView = findViewById(R.id.adsview);
        backButton = findViewById(R.id.btn_Back);
        finalImage = findViewById(R.id.imageview_final);

        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        wallpaperButton = findViewById(R.id.btn_setwallpaper);

        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Back:
                showInterstitialAd();
                finish();
                break;

            // Nothing is written here. The write to saveTask happens in onSaveCompleted, once
            // SaveHandler reports back.
            case R.id.btn_save:
                imageSaver.save();
                break;

            case R.id.btn_setwallpaper:
                wallpaperSetter.setWallpaper();
                break;

            case R.id.btn_share:
                // Share image
                if (EditState.finalBitmap != null) {
                    // Unlike save and set wallpaper, share skips any handler and goes straight to
                    // saveTask with work type "2".
                    saveTask.a(EditState.finalBitmap, "2");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onSaveCompleted() {
        processImage("1");
    }

    @Override
    public void onWallpaperCompleted() {
        processImage("3");
    }

    /**
     * Does nothing when no bitmap was passed on. An exception thrown by saveTask is only printed,
     * so a failed save or wallpaper step leaves the screen as it is.
     */
    private void processImage(String workType) {
        try {
            if (EditState.finalBitmap != null)
                saveTask.a(EditState.finalBitmap, workType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        showInterstitialAd();
        finish();
    }

    //ADS INTEGRATION
    private void loadAds() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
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
     * Shows the interstitial only if it has finished loading. Otherwise the caller goes on without
     * one.
     */
    public void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
