package dream.villa.movie.fxeffects;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adservice.AdService;

import com.bumptech.glide.Glide;

import java.lang.reflect.Method;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: pumps the main looper and runs the ad-service stand-in. */
public final class TestSupport {
    private static AdService adService;

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void pump(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The stand-in on the app's ads_service_url, serving its own data file, quiet and with no requests
     * yet. It lives in one Robolectric sandbox, so the test classes that use it share one graphics mode
     * (NATIVE). Robolectric drops queued main-looper messages between tests, so a Glide load still in
     * flight would stay pending in the static Glide and later loads of that icon would join it: each
     * call starts a new Glide.
     */
    public static synchronized AdService adService() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        if (adService == null) {
            adService = new AdService(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url), AdService.DEFAULT_DATA);
        }
        adService.data = AdService.DEFAULT_DATA;
        for (int n = -1; n != adService.received.size(); Thread.sleep(200)) {
            n = adService.received.size();
        }
        adService.received.clear();
        return adService;
    }
}
