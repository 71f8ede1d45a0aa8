package dream.villa.movie.fxeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import dream.villa.movie.fxeffects.activity.CreationActivity;
import dream.villa.movie.fxeffects.activity.CreationViewActivity;
import dream.villa.movie.fxeffects.activity.FinalActivity;
import dream.villa.movie.fxeffects.activity.MainActivity;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.EditState;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My creations: images saved from the final screen, listed, viewed, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    private String[] paths;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Saves n images on the final screen, then opens My creations from the home screen. */
    private CreationActivity creations(int n) {
        EditState.finalBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FinalActivity f = Robolectric.buildActivity(FinalActivity.class).setup().get();
        for (int i = 0; i < n; i++) {
            f.findViewById(R.id.btn_save).performClick();
        }
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.img_creation).performClick();
        return Robolectric.buildActivity(CreationActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
    }

    private static GridView grid(CreationActivity c) {
        return c.findViewById(R.id.gridview_creation);
    }

    /** Taps image i of n in My creations and opens the viewer with the started intent. */
    private CreationViewActivity viewer(int n, int i) {
        CreationActivity c = creations(n);
        shadowOf(grid(c)).performItemClick(i);
        Intent intent = shadowOf(c).getNextStartedActivity();
        paths = intent.getStringArrayExtra("filepath");
        return Robolectric.buildActivity(CreationViewActivity.class, intent).setup().get();
    }

    private static String counter(CreationViewActivity v) {
        return ((TextView) v.findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void listShowsSavedImages() {
        GridView grid = grid(creations(2));
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        assertEquals(2, grid.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(files[i].getAbsolutePath(), grid.getItemAtPosition(i));
        }
    }

    @Test
    public void missingOrEmptyFolderShowsEmptyList() {
        assertEquals(0, grid(creations(0)).getCount());
        new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).mkdirs();
        assertEquals(0, grid(Robolectric.buildActivity(CreationActivity.class).setup().get()).getCount());
    }

    @Test
    public void tapOpensViewerAtPageAndPagingMovesCounter() {
        CreationViewActivity v = viewer(3, 1);
        ViewPager pager = v.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter(v));
        pager.setCurrentItem(2);
        assertEquals("3/3", counter(v));
    }

    @Test
    public void shareSendsCurrentFileAndMissingFileCloses() {
        CreationViewActivity v = viewer(2, 1);
        v.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file://" + paths[1]), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(paths[1]).delete());
        v.findViewById(R.id.btn_sharefullgallery).performClick();
        assertEquals(v.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesEntryAndPage() throws Exception {
        // Robolectric's FakeMediaProvider deletes only by item id and throws for this collection uri.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        CreationViewActivity v = viewer(2, 0);
        v.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(v.getString(R.string.delete_confirm), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(v.getContentResolver()).getDeleteStatements();
        assertEquals(1, deletes.size());
        assertEquals(new File(paths[0]).getCanonicalPath(), deletes.get(0).getSelectionArgs()[0]);
        assertFalse(new File(paths[0]).exists());
        assertEquals("1/1", counter(v));
        assertFalse(v.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(v).edit().putBoolean("delete_image_alert", true).commit();
        v.findViewById(R.id.btn_deletefullgallery).performClick();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, deletes.size());
        assertTrue(v.isFinishing());
    }

    @Test
    public void deleteOfFileGoneFromDiskOnlyShowsError() {
        CreationViewActivity v = viewer(2, 0);
        PreferenceManager.getDefaultSharedPreferences(v).edit().putBoolean("delete_image_alert", true).commit();
        assertTrue(new File(paths[0]).delete());
        v.findViewById(R.id.btn_deletefullgallery).performClick();
        assertEquals(v.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(v.getContentResolver()).getDeleteStatements().isEmpty());
        assertEquals("1/2", counter(v));
        assertFalse(v.isFinishing());
    }

    @Test
    public void viewerWithoutStorageSaysNoSdcard() {
        CreationActivity c = creations(1);
        shadowOf(grid(c)).performItemClick(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.buildActivity(CreationViewActivity.class, shadowOf(c).getNextStartedActivity()).setup();
        assertEquals("No SDCARD Found!", ShadowToast.getTextOfLatestToast());
    }
}
