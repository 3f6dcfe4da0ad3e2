// Stand-in for the Google Mobile Ads listener, which is not built here. The stand-in ad views
// never call it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
