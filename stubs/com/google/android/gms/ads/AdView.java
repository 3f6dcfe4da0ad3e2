// Stand-in for the Google Mobile Ads banner view, which is not built here. It never loads an ad:
// it shows a grey box with the word "Ad" and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * Does nothing: no ad is requested.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /**
     * The listener is not kept, as no ad ever loads or fails.
     */
    public void setAdListener(AdListener adListener) {
    }

    /**
     * A standard 320x50 dp banner, or the size the parent imposes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
                resolveSize((int) (50 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Ad", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
