/*
 * Settings screen with links to rate the app, list more apps, open the privacy page and open four
 * social apps, plus a list of apps that fills in through onAdsLoaded. The privacy and social links
 * act only when ConnectivityReceiver.isConnected() is true. An interstitial ad is loaded in
 * onCreate and shown when the screen is left by the back button or the back key, both gated by the
 * same isAdVisible resource flag.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdItem;
import dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import dream.villa.movie.fxeffects.MitUtils.AppLauncher;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.ConnectivityReceiver;
import dream.villa.movie.fxeffects.utils.SocialShareUtils;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener,
        AdsGridLoader.AdsLoadListener {

    Activity activity;
    ListView adsListView;
    LinearLayout adsLayout;
    ImageView facebookButton, twitterButton, whatsappButton, instagramButton,backButton;
    AdsGridLoader appsLoader;
    TextView rateNowText, moreAppsText, privacyText;
    /**
     * Created only when isAdVisible is true; showInterstitialAd checks the same flag before using
     * it, so it is non-null whenever it is used.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_settings);

        initViews();

        activity = this;

        // Built before loadInterstitialAd, which passes it to loadAd.
        adRequest = new AdRequest.Builder().build();
        loadInterstitialAd();
        appsLoader = new AdsGridLoader(activity);
    }

    private void initViews() {
        rateNowText = findViewById(R.id.btn_ratenowST);
        moreAppsText = findViewById(R.id.btn_moreappsST);
        privacyText = findViewById(R.id.btn_privacyST);
        facebookButton = findViewById(R.id.btn_facebookST);
        twitterButton = findViewById(R.id.btn_twitterST);
        whatsappButton = findViewById(R.id.btn_whatsappST);
        backButton= findViewById(R.id.btn_Back);
        instagramButton = findViewById(R.id.btn_instagramST);
        adsLayout = findViewById(R.id.layout_adsview_setting);
        adsListView = findViewById(R.id.ads_listview_setting);

        rateNowText.setOnClickListener(this);
        moreAppsText.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // With no connection the tap does nothing and shows no message.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectivityReceiver.isConnected()) {
                    String url = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            }
        });
        // Replaces the listener set on backButton above; onClick has no btn_Back case, so this
        // runs instead: show the ad, then close.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ratenowST:
                AppLauncher.rateApp(this);
                break;
            case R.id.btn_moreappsST:
                AppLauncher.showMoreApps(this);
                break;
            case R.id.btn_facebookST:
                if (ConnectivityReceiver.isConnected()) {
                    SocialShareUtils.openFacebook(activity);
                }
                break;
            case R.id.btn_twitterST:
                if (ConnectivityReceiver.isConnected()) {
                    SocialShareUtils.openTwitter(activity);
                }
                break;
            case R.id.btn_whatsappST:
                if (ConnectivityReceiver.isConnected()) {
                    SocialShareUtils.openWhatsApp(activity);
                }
                break;
            case R.id.btn_instagramST:
                if (ConnectivityReceiver.isConnected()) {
                    SocialShareUtils.openInstagram(activity);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same ad-then-close sequence as the back button, after the default back
        // handling.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> ads) {
        // The list area becomes visible only for a non-null list; ads is final so the click
        // listener reads, by position, the same list the adapter shows.
        if (ads != null) {
            adsLayout.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem, ads);
            adsListView.setAdapter(adapter);
            adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String packageName = ads.get(i).getPackageName();
                    AppLauncher.openApp(activity, packageName);
                }
            });
        }
    }

    /**
     * The listener callbacks are empty, so a successful or failed load changes nothing on screen.
     */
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
     * Uses the same resource flag as loadInterstitialAd, so this never runs when no ad object was
     * created.
     */
    public void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.show();
        }
    }
}
