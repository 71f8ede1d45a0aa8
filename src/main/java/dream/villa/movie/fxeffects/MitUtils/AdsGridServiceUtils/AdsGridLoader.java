/*
 * Fetches a list of promoted apps from a remote service and hands it to a listener, and reports
 * first-run installs and ad taps to the same service. The constructor takes its base URL from
 * LoadMakSekure.MitAdsService(). It makes the activity the listener when the activity implements
 * AdsLoadListener, and starts loadAds() if ConnectivityReceiver reports a connection. loadAds()
 * sends the download count only on the first run recorded in SharedPreferences, then posts to
 * getad.php. The response becomes AdItem objects appended to adsList, and notifyListener() passes
 * them on only when the service reported success and at least one item was parsed. All requests
 * are form-encoded POSTs queued through AppController.getInstance().
 */
package dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.movie.fxeffects.MitUtils.LoadMakSekure;
import dream.villa.movie.fxeffects.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsGridLoader {
    /**
     * BackAdsDialog and TrendingAdsDialog use the same key in the same preferences file, named
     * after the package. Whichever of the three runs first after install sends the download count,
     * and the others skip it.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Filled only by parseAdsResponse and never cleared, so each further successful loadAds()
     * appends to the items already held: two responses of 5 items each leave 10 here for the
     * second callback.
     */
    private ArrayList<AdItem> adsList;
    /**
     * Last value of the response's "success" field; only 1 lets notifyListener pass the list on.
     */
    private int successFlag = 0;
    private String lastResponse = "";
    private String clickedPackage = "";
    private String baseUrl = "";
    Activity activity;
    private LoadMakSekure sekureLoader;
    public AdsLoadListener listener;

    public interface AdsLoadListener {
        void onAdsLoaded(ArrayList<AdItem> adsList);
    }

    public AdsGridLoader(Activity act) {
        activity = act;
        sekureLoader = new LoadMakSekure(activity);
        baseUrl = sekureLoader.MitAdsService();
        adsList = new ArrayList<>();
        setListener(listener);
        // An activity that implements AdsLoadListener becomes the listener. Otherwise one must be
        // set through setListener or the public field before a successful response arrives,
        // because notifyListener invokes it directly.
        if (activity instanceof AdsLoadListener) {
            listener = (AdsLoadListener) activity;
        }

        // When offline nothing is requested, and no ads arrive until loadAds() is called again.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(AdsLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Both requests are queued independently, and nothing here orders their completion, so the
     * count and the ad list may come back in either order.
     */
    public void loadAds() {
        if (!hasRunBefore()) {
            updateDownloadCount();
        }

        fetchAds();
    }

    /**
     * Returns false on the first call for this preferences file and records true at the same
     * moment, so the check both reads and sets the flag. apply() updates the in-memory value at
     * once, so a second call right after already returns true.
     */
    private boolean hasRunBefore() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean hasRunBefore = prefs.getBoolean(installPrefKey, false);
        if (!hasRunBefore) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return hasRunBefore;
    }

    private void notifyListener() {
        // Needs both the flag and a non-empty list: on a first load, a "success" of 1 with an
        // empty data array, or a parse failure before the first item, leaves the listener
        // uncalled.
        boolean isSuccess = successFlag == 1 && adsList.size() > 0;
        if (isSuccess && adsList != null) {
            listener.onAdsLoaded(adsList);
        }
    }

    private void fetchAds() {
        try {
            // The path is appended with no separator, so the base URL must already end with one.
            String serviceUrl = baseUrl + "getad.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, serviceUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseAdsResponse(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error is only logged: parseAdsResponse and the listener
                    // are never reached, so the caller gets no callback on failure.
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
                    // BackAdsDialog sends "4" for this parameter; this class and TrendingAdsDialog
                    // send "7".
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
            // getInt throws JSONException when "success" is missing or not numeric. The catch then
            // skips parsing, but notifyListener still runs on whatever flag and list were already
            // held.
            successFlag = resObj.getInt("success");
            if (successFlag == 1) {
                JSONArray dataArray = resObj.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    // Each entry needs all three keys; a missing one throws, ends the loop and
                    // keeps the items added before it. Example: three entries, the second lacking
                    // "app_icon", leave one item, and with success 1 the listener gets that single
                    // item.
                    String appName = jsonObject.getString("app_name");
                    String packageName = jsonObject.getString("package_name");
                    String appIcon = jsonObject.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(appIcon);
                    adsList.add(item);
                    // The item is given adsList after being appended to it, so it refers to the
                    // same list that holds it.
                    item.setAds(adsList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so the decision rests on the flag and list, not on whether
        // parsing finished.
        notifyListener();
    }

    /**
     * The response is only kept in lastResponse and errors are dropped. hasRunBefore has already
     * recorded the run by now, so a failed report is never sent again.
     */
    private void updateDownloadCount() {
        try {
            String urlUpCount = baseUrl + "updatedownloadcount.php";
            StringRequest strRequestUpCount = new StringRequest(Request.Method.POST, urlUpCount, new Response.Listener<String>() {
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
     * The package is kept in a field, but getParams reads the final parameter when the request
     * body is built, so queued requests each send their own package.
     */
    public void updateClickCount(final String clickedPackage) {
        this.clickedPackage = clickedPackage;
        try {
            String urlUpCount = baseUrl + "updatecount.php";
            StringRequest request = new StringRequest(Request.Method.POST, urlUpCount, new Response.Listener<String>() {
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
