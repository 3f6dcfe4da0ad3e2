// Stand-in for the Facebook Audience Network native ad, which is not built here. It never loads:
// loadAd() does nothing, the listener is kept but never called and every getter returns null.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

    /**
     * An ad image; none is ever provided.
     */
    public static class Image {
    }

    public NativeAd(Context context, String placementId) {
    }

    private AdListener adListener;

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
    }

    public void unregisterView() {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
