/*
 * Plain value holder for one promoted app, filled through setters: the name and icon address that
 * AdGridAdapter shows in each row, and the package name, a store package id of the kind
 * AppLauncher.openApp takes.
 */
package dream.villa.movie.fxeffects.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app as the ad service lists it.
 */
public class AdItem {
    private String appName;
    private String packageName;
    private String iconUrl;
    private ArrayList<AdItem> ads;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAds(ArrayList<AdItem> ads) {
        this.ads = ads;
    }
}
