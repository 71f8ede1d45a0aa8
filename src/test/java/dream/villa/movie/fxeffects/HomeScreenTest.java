package dream.villa.movie.fxeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import adservice.AdService;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import dream.villa.movie.fxeffects.activity.*;
import dream.villa.movie.fxeffects.utils.AppConstants;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/**
 * Home screen jobs, with the ad-service stand-in serving its data. NATIVE as AppStartTest, so all
 * share one sandbox and so one TestSupport stand-in (another sandbox's could not bind the port).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    static final String PKG = "dream.villa.movie.fxeffects", M = "market://details?id=com.example.";
    static final List<String> APPS7 = List.of("Photo Frames", "Sketch Maker", "Color Splash");
    AdService ads;
    MainActivity act;

    @Before
    @After
    public void setUp() throws Exception {
        ads = TestSupport.adService();
    }

    MainActivity open() {
        return act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void click(int id) {
        act.findViewById(id).performClick();
    }

    Intent next() {
        return shadowOf(act).getNextStartedActivity();
    }

    AdapterView<?> grid() {
        return act.findViewById(R.id.ads_gridview);
    }

    List<Map<String, String>> got(String path) {
        synchronized (ads.received) {
            return ads.received.stream().filter(f -> path.equals(f.get("path"))).collect(Collectors.toList());
        }
    }

    static List<String> names(AdapterView<?> v, boolean icons) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < v.getChildCount(); i++) {
            boolean icon = ((ImageView) v.getChildAt(i).findViewById(R.id.img_ad_icon)).getDrawable() instanceof GlideDrawable;
            out.add(icons && !icon ? null : ((TextView) v.getChildAt(i).findViewById(R.id.txt_ad_name)).getText().toString());
        }
        return out;
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void gridShowsAppsAndTapCountsClickAndOpensStore() {
        AdapterView<?> grid = open().findViewById(R.id.ads_gridview);
        TestSupport.pump(() -> names(grid, true).equals(APPS7));
        assertEquals(View.VISIBLE, grid.getVisibility());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(M + "sketchmaker", next().getDataString());
        TestSupport.pump(() -> got("updatecount.php").size() == 1);
        assertEquals(PKG, got("updatecount.php").get(0).get("frompackagename"));
        assertEquals("com.example.sketchmaker", got("updatecount.php").get(0).get("clickedpackagename"));
    }

    @Test
    public void hotAppOpensFirstPromotedApp() {
        open();
        TestSupport.pump(() -> {
            click(R.id.layout_hotapp);
            return shadowOf(act).peekNextStartedActivity() != null;
        });
        assertEquals(M + "photoframes", next().getDataString());
    }

    @Test
    public void shareOpensChooserForAppText() {
        open();
        click(R.id.layout_shareapp);
        Intent chooser = next(), send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/*", send.getType());
        assertEquals(AppConstants.SHARE_APP_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void trendingDialogListsCountsOpensAndCloses() {
        open();
        click(R.id.layout_trandingapp);
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> list = d.findViewById(R.id.list_adsview_backdialog);
        TestSupport.pump(() -> names(list, false).equals(APPS7));
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(M + "colorsplash", next().getDataString());
        TestSupport.pump(() -> got("updatecount.php").size() == 1);
        assertEquals("com.example.colorsplash", got("updatecount.php").get(0).get("clickedpackagename"));
        d.findViewById(R.id.img_close_trending_dlg).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void exitDialogFromBackAndTab() {
        open();
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        AdapterView<?> list = d.findViewById(R.id.list_adsview_backdialog);
        TestSupport.pump(() -> names(list, false).equals(List.of("Beauty Cam", "Poster Studio")));
        d.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(d.isShowing());
        click(R.id.layout_exitapp);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more_backadsdialog).performClick();
        assertEquals("market://search?q=pub:Dream%20Villa", next().getDataString());
        assertFalse(act.isFinishing());
        click(R.id.layout_exitapp);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void downloadCountPostedOncePerInstall() throws Exception {
        open();
        Robolectric.buildActivity(MainActivity.class).setup();
        click(R.id.layout_trandingapp);
        click(R.id.layout_exitapp);
        TestSupport.pump(() -> got("getad.php").size() == 6 && got("updatedownloadcount.php").size() > 0);
        settle();
        assertEquals(1, got("updatedownloadcount.php").size());
        assertEquals(PKG, got("updatedownloadcount.php").get(0).get("packagename"));
    }

    @Test
    public void offlineFetchesNothingAndGridStaysHidden() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        click(R.id.layout_trandingapp);
        click(R.id.layout_exitapp);
        settle();
        assertTrue(ads.received.isEmpty());
        assertEquals(View.GONE, grid().getVisibility());
    }

    @Test
    public void creationAndSettingIconsOpenTheirScreens() {
        open();
        click(R.id.img_creation);
        assertEquals(CreationActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.img_setting);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
    }

    void serve(String data7) throws Exception {
        ads.data = Files.writeString(Files.createTempFile("ads", ".json"), "{\"7\":" + data7 + "}");
        ads.received.clear();
        open();
        TestSupport.pump(() -> got("getad.php").size() == 2);
        settle();
    }

    @Test
    public void badRepliesShowNothingAndMalformedEntryKeepsGoodOnes() throws Exception {
        String good = "{\"app_name\":\"Good\",\"package_name\":\"p.good\",\"app_icon\":\"{base}icon/app1.png\"}";
        serve("{\"success\":0,\"data\":[" + good + "]}");
        assertEquals(View.GONE, grid().getVisibility());
        click(R.id.layout_hotapp);
        assertEquals("Hot App not available now", ShadowToast.getTextOfLatestToast());
        serve("{\"success\":1,\"data\":[]}");
        assertEquals(View.GONE, grid().getVisibility());
        serve("{\"success\":1,\"data\":[" + good + ",{\"app_name\":\"Bad\"}]}");
        assertEquals(List.of("Good"), names(grid(), false));
    }
}
