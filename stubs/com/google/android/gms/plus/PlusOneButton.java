// Stand-in for the Google+ "+1" button, which is not built here. It shows a grey box with "+1"
// and does nothing.
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlusOneButton(Context context) {
        this(context, null);
    }

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    /**
     * Does nothing: the URL and request code are not used.
     */
    public void initialize(String url, int activityRequestCode) {
    }

    /**
     * 48x32 dp, or the size the parent imposes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("+1", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
