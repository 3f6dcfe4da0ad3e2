// Stand-in for the Facebook Audience Network media view, which is not built here. It shows a grey
// box with "Ad" and never displays media.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MediaView extends TextView {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(16, 8, 16, 8);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
