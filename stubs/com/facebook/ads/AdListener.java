// Stand-in for the Facebook Audience Network listener, which is not built here. The stand-in
// NativeAd never calls it.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
