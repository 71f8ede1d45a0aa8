package dream.villa.movie.fxeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import dream.villa.movie.fxeffects.activity.SettingsActivity;
import dream.villa.movie.fxeffects.utils.AppConstants;
import java.lang.reflect.Field;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Settings screen jobs, with the ad-service stand-in serving its data. NATIVE: see HomeScreenTest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
    SettingsActivity act;

    @After
    public void done() throws Exception {
        TestSupport.adService();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.adService();
        act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    Intent click(int id) {
        act.findViewById(id).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    InterstitialAd ad() throws Exception {
        Field f = SettingsActivity.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return (InterstitialAd) f.get(act);
    }

    @Test
    public void promotedListFillsAndTapOpensStore() {
        AdapterView<?> list = act.findViewById(R.id.ads_listview_setting);
        TestSupport.pump(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, act.findViewById(R.id.layout_adsview_setting).getVisibility());
        assertEquals("Color Splash", ((TextView) list.getChildAt(2).findViewById(R.id.txt_ad_name)).getText().toString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("market://details?id=com.example.colorsplash", shadowOf(act).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateAndMoreAppsOpenStore() {
        assertEquals("market://details?id=dream.villa.movie.fxeffects", click(R.id.btn_ratenowST).getDataString());
        assertEquals("market://search?q=pub:Dream%20Villa", click(R.id.btn_moreappsST).getDataString());
    }

    @Test
    public void socialAndPrivacyOpenTargetsOnlyWhenConnected() {
        assertTrue(click(R.id.btn_facebookST).getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u=Add"));
        assertTrue(click(R.id.btn_twitterST).getDataString().startsWith("https://twitter.com/intent/tweet?text=Add"));
        Intent wa = click(R.id.btn_whatsappST);
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(AppConstants.SHARE_APP_TEXT, wa.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("https://www.instagram.com/", click(R.id.btn_instagramST).getDataString());
        assertEquals(act.getString(R.string.privacy_url), click(R.id.btn_privacyST).getDataString());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int id : new int[] {R.id.btn_facebookST, R.id.btn_twitterST, R.id.btn_whatsappST, R.id.btn_instagramST, R.id.btn_privacyST}) {
            assertNull(click(id));
        }
    }

    @Test
    public void backButtonAndKeyCloseAskingForInterstitial() throws Exception {
        assertTrue(ad().isLoaded());
        click(R.id.btn_Back);
        assertTrue(act.isFinishing());
        assertFalse(ad().isLoaded());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        setUp();
        assertTrue(ad().isLoaded());
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(act.isFinishing());
        assertFalse(ad().isLoaded());
    }
}
