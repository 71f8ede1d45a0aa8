package dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dream.villa.movie.fxeffects.R;

import java.util.ArrayList;

/**
 * Shows each promoted app's name and icon in the given row layout (grid tile, list row or dialog
 * row; all three hold the same ids).
 */
public class AdGridAdapter extends ArrayAdapter<AdItem> {
    private final Activity activity;
    private final int layoutRes;

    public AdGridAdapter(Activity activity, int layoutRes, ArrayList<AdItem> ads) {
        super(activity, layoutRes, ads);
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutRes, parent, false);
        }
        // getItem never returns null for a position the list reports, so a null entry in the list
        // would throw here; a null name only shows empty text.
        AdItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_ad_name)).setText(item.getAppName());
        // Glide ties the load to the activity's lifecycle, and into() replaces any earlier load
        // still pending on a recycled row's icon.
        Glide.with(activity).load(item.getIconUrl()).into((ImageView) convertView.findViewById(R.id.img_ad_icon));
        return convertView;
    }
}
