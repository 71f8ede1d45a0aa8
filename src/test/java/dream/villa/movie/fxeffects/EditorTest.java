package dream.villa.movie.fxeffects;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import dream.villa.movie.fxeffects.StickUtils.StickerIView;
import dream.villa.movie.fxeffects.StickUtils.StickerTextView;
import dream.villa.movie.fxeffects.activity.AddtextActivity;
import dream.villa.movie.fxeffects.activity.EditActivity;
import dream.villa.movie.fxeffects.activity.FinalActivity;
import dream.villa.movie.fxeffects.activity.MovieFxActivity;
import dream.villa.movie.fxeffects.activity.SmileyActivity;
import dream.villa.movie.fxeffects.utils.AppConstants;
import dream.villa.movie.fxeffects.utils.EditState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The editor, opened from MainActivity's gallery path with a 40x40 photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    EditActivity a;
    ViewGroup edit;
    ImageView img;
    Intent started;

    @Before
    public void openEditor() {
        a = Robolectric.buildActivity(EditActivity.class, PhotoInTest.pickToEditor(40, 40)).setup().get();
        edit = a.findViewById(R.id.relative_edit);
        img = a.findViewById(R.id.img_main);
        TestSupport.pump(() -> img.getDrawable() != null);
    }

    <T extends Activity> T open(int button, Class<T> cls) {
        a.findViewById(button).performClick();
        started = shadowOf(a).getNextStartedActivity();
        T t = Robolectric.buildActivity(cls, started).setup().get();
        TestSupport.pump(() -> true);
        return t;
    }

    void done(Activity t) {
        t.findViewById(R.id.btn_done_main).performClick();
        if (t.isFinishing()) {
            shadowOf(a).receiveResult(started, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        }
    }

    /** Picks Movie FX item pos after pressing the category button; returns the new overlay. */
    StickerIView fx(int category, int pos) {
        MovieFxActivity m = open(R.id.imageview_moviefx, MovieFxActivity.class);
        m.findViewById(category).performClick();
        TestSupport.pump(() -> true);
        shadowOf((GridView) m.findViewById(R.id.gridview_moviefx)).performItemClick(pos);
        done(m);
        StickerIView o = (StickerIView) edit.getChildAt(edit.getChildCount() - 1);
        TestSupport.pump(() -> o.getWidth() > 0);
        return o;
    }

    static void assertShows(View overlay, int resId) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) overlay).getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(overlay.getResources(), resId)));
    }

    static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void swipe(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    static int handles(StickerIView o) {
        assertEquals(o.getChildAt(1).getVisibility(), o.getChildAt(2).getVisibility());
        return o.getChildAt(1).getVisibility();
    }

    int pixel() {
        return ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(20, 20);
    }

    @Test
    public void filtersReplaceEachOther() {
        a.findViewById(R.id.imageview_filter).performClick();
        ViewGroup list = a.findViewById(R.id.recycler_view_filter);
        assertEquals(View.VISIBLE, list.getVisibility());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(6, row.getChildCount());
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(a.getIntent().getStringExtra("FINAL_URI"))));
        int p0 = pixel();
        row.getChildAt(0).performClick(); // Gray
        int p1 = pixel();
        assertNotEquals(p0, p1);
        assertEquals(p1 & 0xFF, (p1 >> 8) & 0xFF);
        row.getChildAt(2).performClick(); // Invert, of the photo and not of the gray
        assertEquals(p0 ^ 0xFFFFFF, pixel());
    }

    @Test
    public void textComesBackAsStyledSticker() {
        AddtextActivity t = open(R.id.imageview_text, AddtextActivity.class);
        ((EditText) t.findViewById(R.id.edittext_addtext)).setText(" Hi ");
        ((Spinner) t.findViewById(R.id.spinner_color)).setSelection(2);
        ((Spinner) t.findViewById(R.id.spinner_font)).setSelection(1);
        ((CheckBox) t.findViewById(R.id.check_pattern)).setChecked(true);
        done(t);
        StickerTextView v = (StickerTextView) edit.getChildAt(1);
        Paint p = v.getTextPaint();
        Bitmap drawn = EditState.captureLayout(v);
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(java.util.stream.IntStream.of(px).anyMatch(c -> c == 0xFFFFFF00)); // pattern 1's yellow
        assertEquals(0xFFFF0000, p.getColor());
        assertTrue(p.getShader() instanceof BitmapShader);
        Paint serif = new Paint(p);
        serif.setTypeface(Typeface.createFromAsset(a.getAssets(), "style/" + EditState.fontNames[1]));
        Paint sans = new Paint(p);
        sans.setTypeface(Typeface.createFromAsset(a.getAssets(), "style/" + EditState.fontNames[0]));
        assertEquals(serif.measureText("Hi"), p.measureText("Hi"), 0.01);
        assertNotEquals(sans.measureText("Hi"), p.measureText("Hi"), 0.01);
    }

    @Test
    public void textGradientAndEmptyTextRefused() {
        AddtextActivity t = open(R.id.imageview_text, AddtextActivity.class);
        done(t);
        assertFalse(t.isFinishing());
        assertEquals(t.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.edittext_addtext)).setText("Hi");
        ((CheckBox) t.findViewById(R.id.check_shader)).setChecked(true);
        done(t);
        assertTrue(((StickerTextView) edit.getChildAt(1)).getTextPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void smileyPickedIsAdded() {
        SmileyActivity s = open(R.id.imageview_smiley, SmileyActivity.class);
        done(s);
        assertEquals(s.getString(R.string.select_smiley), ShadowToast.getTextOfLatestToast());
        ((ViewGroup) s.findViewById(R.id.layout_smiley_category)).getChildAt(2).performClick();
        TestSupport.pump(() -> true);
        GridView grid = s.findViewById(R.id.gridview_smiley);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        TestSupport.pump(() -> true);
        assertEquals(0, ((ColorDrawable) grid.getChildAt(0).getBackground()).getColor());
        assertEquals(s.getColor(R.color.colorSelected), ((ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
        done(s);
        assertEquals(2, edit.getChildCount());
        assertShows(edit.getChildAt(1), AppConstants.smileyCategory3[1]);
    }

    @Test
    public void movieFxPickedIsAdded() {
        MovieFxActivity m = open(R.id.imageview_moviefx, MovieFxActivity.class);
        done(m);
        assertEquals("Select Atleast 1 Movie FX", ShadowToast.getTextOfLatestToast());
        assertShows(fx(R.id.btn_action, 0), AppConstants.actionMovieFx[0]);
        assertShows(fx(R.id.btn_animal, 1), AppConstants.animalMovieFx[1]);
        assertShows(fx(R.id.btn_scary, 1), AppConstants.scaryMovieFx[1]);
    }

    @Test
    public void overlaysAndImageFollowTouch() {
        StickerIView o = fx(R.id.btn_action, 0);
        float x = edit.getWidth() / 2f, y = edit.getHeight() / 2f, r = o.getWidth() / 2f - 12;
        assertEquals(View.INVISIBLE, handles(o));
        swipe(edit, x, y, 50, 30);
        assertEquals(50f, o.getTranslationX(), 0.01);
        assertEquals(30f, o.getTranslationY(), 0.01);
        assertEquals(View.VISIBLE, handles(o));
        a.findViewById(R.id.btn_hide_main).performClick();
        assertEquals(View.INVISIBLE, handles(o));
        StickerIView o2 = fx(R.id.btn_animal, 0); // over the centre, o juts out right
        touch(edit, MotionEvent.ACTION_DOWN, x + r + 30, y + 30);
        assertEquals(View.VISIBLE, handles(o));
        touch(edit, MotionEvent.ACTION_UP, x + r + 30, y + 30); // a tap keeps its handles
        assertEquals(View.VISIBLE, handles(o));
        swipe(edit, x, y, 0, 0); // a tap on o2 moves them there
        assertEquals(View.VISIBLE, handles(o2));
        assertEquals(View.INVISIBLE, handles(o));
        swipe(edit, x - r, y - r, 0, 0); // o2's delete handle
        assertEquals(2, edit.getChildCount());
        swipe(edit, x + 50, y + 30, -50, -30);
        swipe(edit, x + r, y + r, -r / 2, -r / 2); // scale handle halfway in
        assertEquals(0.5f, o.getScaleX(), 0.01);
        swipe(edit, x - r / 2, y - r / 2, 0, 0); // delete handle
        assertEquals(1, edit.getChildCount());

        Matrix m0 = new Matrix(img.getImageMatrix());
        swipe(edit, x, y, 30, 10);
        assertNotEquals(m0, img.getImageMatrix());
        float[] before = new float[9], after = new float[9];
        img.getImageMatrix().getValues(before);
        touch(edit, MotionEvent.ACTION_DOWN, x, y);
        touch(edit, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 20, y + 20);
        touch(edit, MotionEvent.ACTION_MOVE, x - 10, y - 10, x + 30, y + 30);
        img.getImageMatrix().getValues(after);
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void doneCapturesEditAreaIntoFinal() {
        StickerIView o = fx(R.id.btn_action, 0);
        swipe(edit, edit.getWidth() / 2f, edit.getHeight() / 2f, 20, 0);
        assertEquals(View.VISIBLE, handles(o));
        a.findViewById(R.id.btn_done_main).performClick();
        assertEquals(View.INVISIBLE, handles(o));
        Bitmap shot = EditState.finalBitmap;
        assertEquals(edit.getWidth(), shot.getWidth());
        assertEquals(edit.getHeight(), shot.getHeight());
        assertEquals(0xFFE53935, shot.getPixel(edit.getWidth() / 2 + 20, edit.getHeight() / 2));
        assertEquals(pixel() | 0xFF000000, shot.getPixel(edit.getWidth() / 2, 5) | 0xFF000000);
        Intent fin = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), fin.getComponent().getClassName());
        FinalActivity f = Robolectric.buildActivity(FinalActivity.class, fin).setup().get();
        assertSame(shot, ((BitmapDrawable) ((ImageView) f.findViewById(R.id.imageview_final)).getDrawable()).getBitmap());
    }
}
