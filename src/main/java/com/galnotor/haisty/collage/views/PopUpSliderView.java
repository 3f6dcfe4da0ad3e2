/*
 * Horizontal slider that draws a thumb bitmap over a nine-patch track and reports the thumb's
 * position as a percentage. thumbX holds the thumb's centre in view pixels. It is kept between
 * half the thumb width and the width minus that half, so the thumb never overhangs either edge.
 * Touches move thumbX and call the listener with the recomputed percentage. setThumb only stores a
 * percentage, which onLayout turns into thumbX once the view has a size. The view is its own touch
 * listener while attached to a window.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.listeners.PositionChangeListener;

public class PopUpSliderView extends View implements View.OnTouchListener {

    private NinePatchDrawable lineFill;
    private NinePatchDrawable lineUnFill;
    private Bitmap thumb;
    private int thumbX;
    private float pendingPercentage;

    private PositionChangeListener changeListener;

    public void setOnPositionChangeListener(PositionChangeListener listener){
        changeListener = listener;
    }

    public PopUpSliderView(Context context, Bitmap image) {
        super(context);
        init(context);
    }

    public PopUpSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopUpSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        lineFill = (NinePatchDrawable) getResources().getDrawable(R.drawable.slider_fill);
        lineUnFill = (NinePatchDrawable) getResources().getDrawable(R.drawable.slider_unfill);
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.slider_thumb);
        // Starts the thumb centred on the track's left end, which is 0%.
        thumbX = thumb.getWidth() >> 1;
    }

    public void setThumb(float position) {
        // Applied in onLayout; a value of 0 or less is never applied, so the thumb keeps its
        // current position.
        pendingPercentage = position;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The view is exactly as tall as the thumb, whatever height the parent offers.
        int measureHeight = (int) (1.0f * thumb.getHeight());
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(right - left > 0 && bottom - top > 0 && pendingPercentage > 0.0f){
            // Maps the percentage onto the track: a 500px view with a 40px thumb has a 460px
            // range, so 25% gives 115 + 20 = 135.
            thumbX = (int) (((getMeasuredWidth() - thumb.getWidth()) * pendingPercentage) / 100) + (thumb.getWidth() >> 1);
            pendingPercentage = 0.0f;
            invalidate();

        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        if (lineFill != null) {

            /* 绘制底线 */
            lineUnFill.setBounds(thumb.getWidth() >> 1, (getMeasuredHeight() - lineUnFill.getMinimumHeight()) >> 1, getMeasuredWidth() - (thumb.getWidth() >> 1), ((getMeasuredHeight() - lineUnFill.getMinimumHeight()) >> 1) + lineUnFill.getMinimumHeight());
            lineUnFill.draw(canvas);

            /* 绘制填充线 */
            lineFill.setBounds(thumb.getWidth() >> 1, (getMeasuredHeight() - lineFill.getMinimumHeight()) >> 1, thumbX, ((getMeasuredHeight() - lineFill.getMinimumHeight()) >> 1) + lineFill.getMinimumHeight());
            lineFill.draw(canvas);
            // The thumb is drawn at its own size, centred on thumbX and centred vertically.
            canvas.drawBitmap(thumb, null, new Rect(thumbX - (thumb.getWidth() >> 1), (getMeasuredHeight() - thumb.getHeight()) >> 1, thumbX - (thumb.getWidth() >> 1) + thumb.getWidth(),
                    ((getMeasuredHeight() - thumb.getHeight()) >> 1) + thumb.getHeight()), null);


        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside the track leaves the thumb where it is, but the listener below is
            // still called.
            if (event.getX() >= thumb.getWidth() >> 1 && event.getX() <= getMeasuredWidth() - (thumb.getWidth() >> 1)) {
                thumbX = (int) event.getX();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A move past either end of the track holds the thumb at that end.
            thumbX = (int) Math.min(Math.max(event.getX(), thumb.getWidth() >> 1), getMeasuredWidth() - (thumb.getWidth() >> 1));
        }

        // Inverse of the onLayout mapping: thumbX 135 in the 500px example gives (135 - 20) / 460
        // * 100 = 25. This runs for every action and calls the listener without a null check, so a
        // listener must be set before the first touch.
        float percentage = ((float) (thumbX - (thumb.getWidth() >> 1)) / (getMeasuredWidth() - (float) thumb.getWidth())) * 100.0f;
        changeListener.onPositionChange(percentage);
        invalidate();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        setOnTouchListener(null);
        super.onDetachedFromWindow();
    }
}
