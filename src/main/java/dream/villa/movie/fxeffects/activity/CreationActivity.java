/*
 * Lists the files of the app's output folder as an image grid and opens the viewer for the tapped
 * one. onResume() rebuilds the path array and a new adapter each time, so files saved or deleted
 * elsewhere show up on return; the click listener hands the viewer that same array with the tapped
 * position and its length.
 */
package dream.villa.movie.fxeffects.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.AppConstants;

import java.io.File;

/**
 * "My creations": the saved images of FOLDER_NAME in external storage. A tap opens the viewer at
 * that image; the grid is listed again whenever the screen comes back.
 */
public class CreationActivity extends AppCompatActivity {

    GridView creationGrid;
    /**
     * Empty until the first onResume(), then replaced, not changed, on each listing; the adapter
     * and the click listener both read this field.
     */
    String[] paths = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creation);

        creationGrid = findViewById(R.id.gridview_creation);
        findViewById(R.id.btn_Back).setOnClickListener(view -> finish());
        creationGrid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getApplicationContext(), CreationViewActivity.class);
            // The viewer gets the whole path array, its length and the tapped index into it.
            intent.putExtra("position", position);
            intent.putExtra("filepath", paths);
            intent.putExtra("size", paths.length);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listed in the same order as CreationViewActivity's own folder.listFiles().
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_NAME).listFiles();
        // listFiles() returns null when the folder is missing or can't be read; that gives an
        // empty grid.
        paths = new String[files == null ? 0 : files.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        creationGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_moviefx_row, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.grid_moviefx_row, parent, false);
                }
                ImageView image = convertView.findViewById(R.id.img_gridlens);
                // Loads each thumbnail from its file, cropped to fill the cell; reused cells are
                // simply loaded again for their new position.
                Glide.with(CreationActivity.this).load(new File(paths[position])).centerCrop().into(image);
                return convertView;
            }
        });
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        // Reads the app's default shared preferences; defaultValue comes back when the key is
        // unset.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
