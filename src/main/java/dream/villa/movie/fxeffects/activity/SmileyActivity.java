/*
 * Shows one category of smiley drawables at a time in a grid, switches category from the tab strip
 * and returns the picked cell. Each tab's text is parsed as its category number, showCategory()
 * sets a fresh adapter and clears the pick, and Done refuses to finish until a cell has been
 * tapped in the category on screen.
 */
package dream.villa.movie.fxeffects.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;

/**
 * Picker for one smiley. It returns the category ("1" to "8") as CATAGORY_NAME and the position in
 * that category's array as SELECT_SMILEY_POSITION.
 */
public class SmileyActivity extends AppCompatActivity {

    /**
     * Category n lives at index n - 1, e.g. tab "3" shows AppConstants.smileyCategory3.
     */
    static final Integer[][] CATEGORIES = {AppConstants.smileyCategory1, AppConstants.smileyCategory2,
            AppConstants.smileyCategory3, AppConstants.smileyCategory4, AppConstants.smileyCategory5,
            AppConstants.smileyCategory6, AppConstants.smileyCategory7, AppConstants.smileyCategory8};

    GridView smileyGrid;
    /**
     * Sent back as CATAGORY_NAME; it is the text of the category last shown.
     */
    String category = "1";
    /**
     * -1 means nothing has been picked in the current category.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smiley);

        smileyGrid = findViewById(R.id.gridview_smiley);
        smileyGrid.setOnItemClickListener((parent, view, position, id) -> {
            selectedPosition = position;
            // The single-choice grid has already checked the tapped cell; redraw the cells so the
            // checked one shows colorSelected.
            smileyGrid.invalidateViews();
        });
        ViewGroup tabs = findViewById(R.id.layout_smiley_category);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            final TextView tab = (TextView) tabs.getChildAt(i);
            // Each tab's text must be a number from 1 to 8; other text fails in parseInt() or the
            // CATEGORIES lookup.
            tab.setOnClickListener(view -> showCategory(tab.getText().toString()));
        }
        findViewById(R.id.btn_Back).setOnClickListener(view -> finish());
        findViewById(R.id.btn_done_main).setOnClickListener(view -> {
            if (selectedPosition < 0) {
                MessageUtils.showMessage(getApplicationContext(), getString(R.string.select_smiley));
                return;
            }
            Intent result = new Intent();
            result.putExtra("CATAGORY_NAME", category);
            result.putExtra("SELECT_SMILEY_POSITION", selectedPosition);
            setResult(RESULT_OK, result);
            finish();
        });
        // Starts on category 1 so the grid has content on entry.
        showCategory("1");
    }

    private void showCategory(String name) {
        category = name;
        // A pick from another category isn't carried over, so Done can't return a position into
        // the wrong array.
        selectedPosition = -1;
        final Integer[] smileys = CATEGORIES[Integer.parseInt(name) - 1];
        smileyGrid.setAdapter(new ArrayAdapter<Integer>(this, R.layout.grid_moviefx_row, smileys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.grid_moviefx_row, parent, false);
                }
                // The checked state comes from the grid, so a reused cell gets the right
                // background for its new position.
                convertView.setBackgroundColor(smileyGrid.isItemChecked(position) ? getColor(R.color.colorSelected) : Color.TRANSPARENT);
                // Each item is a drawable resource id, loaded through Glide into the cell's image.
                Glide.with(SmileyActivity.this).load(smileys[position]).into((ImageView) convertView.findViewById(R.id.img_gridlens));
                return convertView;
            }
        });
    }
}
