/*
 * Shows a non-cancelable dialog listing promoted apps from a remote service, closed only through
 * its close image. showDialog() inflates layout_onhotdialog, shows it at full width and resets
 * adsList. When ConnectivityReceiver reports a connection, it runs loadAds(): a first-run download
 * count, then the getad.php request with the same "7" as AdsGridLoader. parseAdsResponse builds
 * AdItem objects. showAdsList() attaches them through AdGridAdapter only on success with at least
 * one item, and tapping a row reports the click and opens that package through AppLauncher.
 */
package dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.movie.fxeffects.MitUtils.AppLauncher;
import dream.villa.movie.fxeffects.MitUtils.LoadMakSekure;
import dream.villa.movie.fxeffects.R;
import dream.villa.movie.fxeffects.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAdsDialog {
    /**
     * The same preferences file and key are used by AdsGridLoader and BackAdsDialog, so the
     * download count is sent by whichever runs first after install.
     */
    private static String installPrefKey = "install_pref";
    private ArrayList<AdItem> adsList;
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    private Activity activity;
    private LoadMakSekure sekureLoader;
    /**
     * Set in showDialog() before any fetch starts, so parseAdsResponse always has the view of the
     * open dialog.
     */
    private ListView adsListView;

    /**
     * Only resolves the base URL; requests start from showDialog().
     */
    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
        sekureLoader = new LoadMakSekure(this.activity);
        baseUrl = sekureLoader.MitAdsService();
    }

    public void showDialog() {
        Dialog dialog = new Dialog(activity);

        // Set the dialog to have no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the layout for the dialog
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_onhotdialog, null);
        ImageView closeimg = layout.findViewById(R.id.img_close_trending_dlg);
        // Uses the same list id and, in showAdsList, the same row layout as BackAdsDialog, here
        // looked up in layout_onhotdialog.
        adsListView = layout.findViewById(R.id.list_adsview_backdialog);

        dialog.setContentView(layout);

        // Set the dialog to not be cancelable outside the click
        dialog.setCancelable(false);
        // With setCancelable(false) the back key is ignored too, leaving the close image as the
        // only way out.
        dialog.setCanceledOnTouchOutside(false);

        // Show the dialog
        dialog.show();

        // Set the dialog to be full width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        // Copies the shown window's attributes so only width and height change; this happens after
        // show().
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A new list for each showing keeps rows from an earlier one out; it must exist before
        // loadAds() so parsing can append to it.
        adsList = new ArrayList<>();
        // Without a connection the dialog opens empty and no requests are made.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

        // Set the listener for the close image
        closeimg.setOnClickListener(view -> {
            // Dismiss the dialog
            dialog.dismiss();
        });

    }

    /**
     * Sends the download count only when hasRunBefore reports the first run, then always fetches
     * the ads.
     */
    private void loadAds() {
        if (!hasRunBefore()) {
            updateDownloadCount();
        }

        fetchAds();
    }

    /**
     * Both reads and sets the flag: the first call on a fresh install returns false and stores
     * true.
     */
    private boolean hasRunBefore() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean hasRunBefore = prefs.getBoolean(installPrefKey, false);
        if (!hasRunBefore) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return hasRunBefore;
    }

    private void fetchAds() {
        try {
            String serviceUrl = baseUrl + "getad.php";
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, serviceUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only logged; showAdsList is not reached, so no rows appear.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    // The same value AdsGridLoader sends, where BackAdsDialog sends "4".
                    params.put("adtype", "7");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAdsResponse(String response) {
        try {
            JSONObject resObj = new JSONObject(response);
            // A missing or non-numeric "success" throws and skips the loop, but showAdsList still
            // runs on the flag held before.
            successFlag = resObj.getInt("success");
            if (successFlag == 1) {
                JSONArray dataArray = resObj.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    // A missing key throws and ends the loop with earlier items kept. Example:
                    // four entries with the fourth lacking "app_name" show three rows.
                    String appName = jsonObject.getString("app_name");
                    String packageName = jsonObject.getString("package_name");
                    String appIcon = jsonObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(appIcon);
                    adsList.add(item);
                    // Each item is handed adsList right after joining it, so all items refer to
                    // the same growing list.
                    item.setAds(adsList);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so partial results are shown when the flag is 1.
        showAdsList();
    }

    private void showAdsList() {
        // Both conditions are needed: success 1 and at least one parsed item.
        boolean isSuccess = successFlag == 1 && adsList.size() > 0;
        if (isSuccess) {
            if (adsListView != null) {
                adsListView.setVisibility(View.VISIBLE);
                // The adapter wraps adsList itself, so a row's position matches the index the
                // click handler reads.
                AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem_backdialog, adsList);
                adsListView.setAdapter(adapter);
                adsListView.setOnItemClickListener((parent, view, position, id) -> {
                    String packageName = adsList.get(position).getPackageName();
                    // The click report is queued before the app is opened, and the opening does
                    // not wait for its reply.
                    updateClickCount(packageName);
                    AppLauncher.openApp(activity, packageName);
                });
            }
        }


    }


    /**
     * The install report is sent once. Errors are dropped, and since hasRunBefore has already
     * stored the flag, a failed report is not retried.
     */
    private void updateDownloadCount() {
        try {
            String urlUpCount = baseUrl + "updatedownloadcount.php";
            StringRequest strRequestUpCount = new StringRequest(com.android.volley.Request.Method.POST, urlUpCount, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    param.put("packagename", activity.getPackageName());
                    return param;
                }
            };
            AppController.getInstance().addToRequestQueue(strRequestUpCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * getParams of the anonymous request reads the final parameter, not the field, so each
     * request carries its own package.
     */
    public void updateClickCount(final String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            String urlUpCount = baseUrl + "updatecount.php";
            StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, urlUpCount, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    lastResponse = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<>();
                    param.put("frompackagename", activity.getPackageName());
                    param.put("clickedpackagename", clickedPackage);
                    return param;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
