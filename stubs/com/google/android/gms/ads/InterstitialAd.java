// Stand-in for the Google Mobile Ads interstitial, which is not built here. It never loads, so
// isLoaded() is always false and show() is never reached by the app.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Does nothing: no ad is requested.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
