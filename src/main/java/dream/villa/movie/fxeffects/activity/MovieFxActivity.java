/*
 * Lets the user pick one effect thumbnail from three categories and returns that choice to the
 * caller. The category buttons swap in a new grid adapter over a thumbnail array and reset the
 * selection, and a grid tap records the position. Done returns the category code and position as
 * extras with RESULT_OK, or shows a message if nothing was picked. The inner adapter reads
 * selectedPosition from the activity to decide which cell is highlighted, so both share that
 * field. A banner ad loads only when the isAdVisible resource is true.
 */
package dream.villa.movie.fxeffects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.bitmaputils.MessageUtils;

import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;

public class MovieFxActivity extends AppCompatActivity implements View.OnClickListener {

    MovieFxGridAdapter adapter;
    GridView movieGrid;
    ImageView actionButton, animalButton, scaryButton, backButton, doneButton;
    /**
     * hasSelection and selectedPosition change together: both are reset on a category change and
     * set on a tap, and -1 matches no grid position.
     */
    boolean hasSelection = false;
    private int selectedPosition = -1;
    /**
     * Category code returned to the caller: "1" for action, "2" for animal, "3" for scary,
     * matching the thumbnail array on screen.
     */
    String category = "";
    Activity activity;
    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_moviefx);

        initViews();

        activity = this;
        // Must exist before loadAdView, which passes it to the banner.
        adRequest = new AdRequest.Builder().build();
        loadAdView();

        // Starts on the action category so that the category code and the first adapter agree.
        category = "1";
        adapter = new MovieFxGridAdapter(getApplicationContext(), AppConstants.ACTION_FX_THUMBS);
        movieGrid.setAdapter(adapter);

        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                hasSelection = true;
                selectedPosition = position;
                // Only the tapped cell is restyled here; other cells get their background from
                // getView the next time they are drawn.
                view.setBackgroundResource(R.drawable.moviefx_selector);
                movieGrid.setItemChecked(position, true);
            }
        });

    }

    private void initViews() {
        adView = findViewById(R.id.adsview);
        backButton = findViewById(R.id.btn_Back);
        doneButton = findViewById(R.id.btn_done_main);
        movieGrid = findViewById(R.id.gridview_moviefx);
        actionButton = findViewById(R.id.btn_action);
        animalButton = findViewById(R.id.btn_animal);
        scaryButton = findViewById(R.id.btn_scary);

        actionButton.setOnClickListener(this);
        animalButton.setOnClickListener(this);
        scaryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Back:
                finish();
                break;
            case R.id.btn_action:
                category = "1";
                // Reset first so a position from the previous category is never returned together
                // with the new category code.
                selectedPosition = -1;
                hasSelection = false;
                movieGrid.setAdapter(new MovieFxGridAdapter(getApplicationContext(), AppConstants.ACTION_FX_THUMBS));
                break;
            case R.id.btn_animal:
                category = "2";
                selectedPosition = -1;
                hasSelection = false;
                movieGrid.setAdapter(new MovieFxGridAdapter(getApplicationContext(), AppConstants.ANIMAL_FX_THUMBS));
                break;
            case R.id.btn_scary:
                category = "3";
                selectedPosition = -1;
                hasSelection = false;
                movieGrid.setAdapter(new MovieFxGridAdapter(getApplicationContext(), AppConstants.SCARY_FX_THUMBS));
                break;
            case R.id.btn_done_main:
                // Example: tapping the third scary thumbnail returns CATAGORY_MOVIE_NAME "3" and
                // SELECT_MOVIE_POSITION 2.
                if (hasSelection) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CATAGORY_MOVIE_NAME", category);
                    returnIntent.putExtra("SELECT_MOVIE_POSITION", selectedPosition);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    MessageUtils.showMessage(getApplicationContext(), "Select Atleast 1 Movie FX");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_smiley, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Grid adapter over drawable resource ids; it is an inner class so it can read
     * selectedPosition.
     */
    public class MovieFxGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        Integer[] thumbnails;
        private Context context;
        ImageView thumbImage;

        MovieFxGridAdapter(Context ctx, Integer[] thumbs) {

            inflater = LayoutInflater.from(ctx);
            context = ctx;
            thumbnails = thumbs;
        }

        @Override
        public int getCount() {
            // One cell per id. getItem and getItemId return fixed values, because the click
            // listener uses only the position.
            return thumbnails.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // inflater is set in the constructor, so this fallback runs only if it is null.
            if (inflater == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // Recycled views are reused, so both branches below must set both the background and
            // the selected state, or a recycled cell could keep an old highlight.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_moviefx_row, null);
            }

            if (selectedPosition != position) {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setSelected(false);
            } else {
                convertView.setBackgroundResource(R.drawable.moviefx_selector);
                convertView.setSelected(true);
            }
            thumbImage = convertView.findViewById(R.id.img_gridlens);
            // Glide loads the resource id at this position into the row's image, center-cropped;
            // the thumbImage field is overwritten on every call.
            Glide.with(context).load(thumbnails[position]).centerCrop().into(thumbImage);

            return convertView;
        }

    }

    private void loadAdView() {
        // The banner loads only when the isAdVisible flag is true; it is shown once loaded and
        // hidden on failure.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
