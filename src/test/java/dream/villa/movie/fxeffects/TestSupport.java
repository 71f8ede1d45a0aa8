package dream.villa.movie.fxeffects;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adservice.AdService;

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

    /** The stand-in on the app's ads_service_url, serving its own data file, with no requests yet. */
    public static synchronized AdService adService() throws Exception {
        if (adService == null) {
            adService = new AdService(RuntimeEnvironment.getApplication().getString(R.string.ads_service_url), AdService.DEFAULT_DATA);
        }
        adService.data = AdService.DEFAULT_DATA;
        adService.received.clear();
        return adService;
    }
}
