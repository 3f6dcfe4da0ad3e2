// Stand-in for the Facebook Audience Network media view, which is not built here. It shows a grey
// box with "Ad" and never displays media.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
