package dream.villa.movie.fxeffects;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import dream.villa.movie.fxeffects.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: MainActivity with the ad-service stand-in, until the promoted grid shows; then a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void homeScreenShowsPromotedApps() throws Exception {
        TestSupport.adService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.ads_gridview);
        TestSupport.pump(() -> grid.getChildCount() == 3 && iconsLoaded(grid));
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Photo Frames", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_ad_name)).getText().toString());

        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static boolean iconsLoaded(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(((ImageView) grid.getChildAt(i).findViewById(R.id.img_ad_icon)).getDrawable() instanceof GlideDrawable)) {
                return false;
            }
        }
        return true;
    }
}
