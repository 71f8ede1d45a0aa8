package dream.villa.movie.fxeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import dream.villa.movie.fxeffects.activity.FinalActivity;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.EditState;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The final screen with EditState.finalBitmap as EditActivity sets it: save, share, wallpaper, back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalScreenTest {
    private final Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

    private static FinalActivity open(Bitmap bitmap) {
        EditState.finalBitmap = bitmap;
        return Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        return files == null ? new File[0] : files;
    }

    private static Bitmap wallpaper(FinalActivity a) {
        return shadowOf(WallpaperManager.getInstance(a)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void saveWritesImageOfBitmapSize() {
        open(bitmap).findViewById(R.id.btn_save).performClick();
        assertEquals(1, saved().length);
        Bitmap file = BitmapFactory.decodeFile(saved()[0].getPath());
        assertEquals(40, file.getWidth());
        assertEquals(30, file.getHeight());
        assertEquals("Image saved to " + AppConstants.FOLDER_NAME, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesAndSendsFileAsImage() {
        FinalActivity a = open(bitmap);
        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved()[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void wallpaperSetsBitmap() {
        FinalActivity a = open(bitmap);
        a.findViewById(R.id.btn_setwallpaper).performClick();
        assertTrue(bitmap.sameAs(wallpaper(a)));
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noBitmapShowsErrorAndButtonsDoNothing() {
        FinalActivity a = open(null);
        assertEquals(a.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.btn_save, R.id.btn_share, R.id.btn_setwallpaper}) {
            a.findViewById(id).performClick();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, saved().length);
        assertNull(wallpaper(a));
    }

    @Test
    public void backShowsLoadedInterstitialAndCloses() {
        FinalActivity a = open(bitmap);
        a.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(a.isFinishing());
    }
}
