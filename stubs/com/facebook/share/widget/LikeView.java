// Stand-in for the Facebook Like button, which is not built here. It shows a grey box with
// "Like" and does nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class LikeView extends View {

    public enum ObjectType {
        PAGE
    }

    public enum Style {
        BOX_COUNT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LikeView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }

    /**
     * 56x32 dp, or the size the parent imposes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText("Like", getWidth() / 2f, (getHeight() + paint.getTextSize() * 0.7f) / 2f, paint);
    }
}
