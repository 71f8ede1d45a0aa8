/*
 * Shows a non-cancelable exit dialog with No, Yes and More buttons, and fills a list inside it
 * with promoted apps from a remote service. showDialog() inflates and shows the dialog and resets
 * adsList. When ConnectivityReceiver reports a connection, it runs loadAds(): a first-run download
 * count, then the getad.php request. parseAdsResponse turns the response into AdItem objects.
 * showAdsList() attaches them to the ListView through AdGridAdapter only when the service reported
 * success and at least one item was parsed. Tapping a row reports the click and opens that package
 * through AppLauncher, while Yes also finishes the host activity.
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
import android.widget.Button;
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

public class BackAdsDialog {
    /**
     * The same key and preferences file are used by AdsGridLoader and TrendingAdsDialog, so the
     * first of the three to run after install claims the one-time download count.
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
     * Assigned in showDialog() before loadAds() runs, so a response always finds the view of the
     * dialog that requested it.
     */
    private ListView adsListView;

    /**
     * Only resolves the base URL; nothing is requested until showDialog() is called.
     */
    public BackAdsDialog(Activity activity) {
        this.activity = activity;
        sekureLoader = new LoadMakSekure(this.activity);
        baseUrl = sekureLoader.MitAdsService();
    }

    public void showDialog() {
        Dialog dialog = new Dialog(activity);

        // Set the dialog to have no title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the layout for the dialog
        View layout = LayoutInflater.from(activity).inflate(R.layout.layout_onbackdialog, null);
        Button btnNo = layout.findViewById(R.id.btn_no_backadsdialog);
        Button btnYes = layout.findViewById(R.id.btn_yes_backadsdialog);
        Button btnMore = layout.findViewById(R.id.btn_more_backadsdialog);
        adsListView = layout.findViewById(R.id.list_adsview_backdialog);

        dialog.setContentView(layout);

        // Set the dialog to not be cancelable outside the click
        dialog.setCancelable(false);
        // Together with setCancelable(false) this also blocks the back key, so the three buttons
        // are the only ways to close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        // Show the dialog
        dialog.show();

        // Set the dialog to be full width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        // Starts from a copy of the shown window's attributes so only width and height change;
        // this runs after show(), once the window exists.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // A fresh list on every showDialog() keeps items from an earlier showing out of this one.
        // It has to exist before loadAds(), because parseAdsResponse appends to it.
        adsList = new ArrayList<>();
        // Offline, the dialog and its buttons still work, but no ads are requested and the list is
        // never attached.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }

        // Set the listener for the "No" button
        btnNo.setOnClickListener(view -> {
            // Dismiss the dialog
            dialog.dismiss();
        });

        // Set the listener for the "Yes" button
        btnYes.setOnClickListener(view -> {
            // Dismiss the dialog and close the app
            dialog.dismiss();
            activity.finish();
        });
        btnMore.setOnClickListener(view -> {
            // Dismiss the dialog and open more apps
            dialog.dismiss();
            AppLauncher.showMoreApps(activity);
        });
    }

    private void loadAds() {
        // updateDownloadCount runs only when hasRunBefore reports the first run; the ad fetch runs
        // every time the dialog opens while connected.
        if (!hasRunBefore()) {
            updateDownloadCount();
        }

        fetchAds();
    }

    /**
     * Reads the flag and sets it in one step: the first call on a fresh install returns false and
     * stores true, and every later call returns true.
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
                    // The raw body is logged after it has been parsed, at error level.
                    Log.e("onResponse: ", "Back diloge Respons...:::>>  " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only logged: showAdsList is not reached, so the dialog stays without an
                    // adapter.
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
                    // "4" here differs from the "7" that AdsGridLoader and TrendingAdsDialog send.
                    params.put("adtype", "4");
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
            // A missing or non-numeric "success" throws. Parsing is then skipped, but showAdsList
            // still runs with the flag value held before.
            successFlag = resObj.getInt("success");
            if (successFlag == 1) {
                JSONArray dataArray = resObj.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    // A missing key throws and stops the loop, keeping earlier items. Example:
                    // with three entries and the third lacking "package_name", two rows are shown.
                    String appName = jsonObject.getString("app_name");
                    String packageName = jsonObject.getString("package_name");
                    String appIcon = jsonObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(appIcon);
                    adsList.add(item);
                    // The item receives adsList after being appended, so it points at the same
                    // list that holds it.
                    item.setAds(adsList);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the catch too, so partial results still reach the list when the flag is 1.
        showAdsList();
    }

    private void showAdsList() {
        // Needs both success 1 and at least one parsed item; otherwise the list view is left as
        // the layout defines it.
        boolean isSuccess = successFlag == 1 && adsList.size() > 0;
        if (isSuccess) {
            // findViewById yields null when the layout has no view with that id, and then nothing
            // is attached.
            if (adsListView != null) {
                adsListView.setVisibility(View.VISIBLE);
                // The adapter is built on adsList itself, so the position passed to the click
                // handler indexes the same list it reads from.
                AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem_backdialog, adsList);
                adsListView.setAdapter(adapter);
                adsListView.setOnItemClickListener((parent, view, position, id) -> {
                    String packageName = adsList.get(position).getPackageName();
                    // The click request is only queued, so opening the app does not wait for the
                    // count to be reported.
                    updateClickCount(packageName);
                    AppLauncher.openApp(activity, packageName);
                });
            }
        }


    }


    /**
     * The one-time install report. Its response is kept in lastResponse and errors are dropped, so
     * it is not sent again once hasRunBefore has stored the flag.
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
     * The package is stored in a field, but getParams reads the final parameter, so each request
     * reports the package it was made for even when a later tap overwrites the field.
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
