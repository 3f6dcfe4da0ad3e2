// Stand-in for the Google Mobile Ads banner view, which is not built here. It never loads an ad:
// it shows a grey box with the word "Ad" and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(16, 8, 16, 8);
    }

    /**
     * Does nothing: no ad is requested.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * pause, resume and destroy do nothing: no ad is requested.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    /**
     * The listener is not kept, as no ad ever loads or fails.
     */
    public void setAdListener(AdListener adListener) {
    }
}
