/*
 * Draws white outlines of four cells that split the view's area in one of nine arrangements chosen
 * by type. onMeasure rebuilds the four rectangles from the measured size each time it runs, and
 * onDraw only strokes them, so drawing depends on measuring having set them first. Cells use
 * integer division, so any remainder pixels at the right or bottom edge fall outside every cell.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CollageFourLayoutView extends View {

    private Paint paint = new Paint();
    private RectF rectF1;
    private RectF rectF2;
    private RectF rectF3;
    private RectF rectF4;

    /**
     * Selects the arrangement. Only the two-argument constructor sets it, so views built from
     * attributes use four columns.
     */
    private int type = 0;

    public CollageFourLayoutView(Context context, int type) {
        super(context);
        this.type = type;
        init();
    }

    public CollageFourLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageFourLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Configures the shared paint once. It is stroke-only, so cells appear as frames rather than
     * filled boxes.
     */
    public void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == 0) {
            // Four equal columns. For example, width 1001 gives w = 250, so the last column ends
            // at 1000.
            int w = getMeasuredWidth() / 4;
            int h = getMeasuredHeight();

            rectF1 = new RectF(0, 0, w, h);
            rectF2 = new RectF(w, 0, w + w, h);
            rectF3 = new RectF(w + w, 0, w + w + w, h);
            rectF4 = new RectF(w + w + w, 0, w + w + w + w, h);
        } else if (type == 1) {
            // Four equal rows, from top to bottom.
            int h = getMeasuredHeight() / 4;
            int w = getMeasuredWidth();

            rectF1 = new RectF(0, 0, w, h);
            rectF2 = new RectF(0, h, w, h + h);
            rectF3 = new RectF(0, h + h, w, h + h + h);
            rectF4 = new RectF(0, h + h + h, w, h + h + h + h);
        } else if (type == 2) {
            // A two by two grid, with rectF1 and rectF2 on top and rectF3 and rectF4 below.
            int h = getMeasuredHeight() / 2;
            int w = getMeasuredWidth() / 2;

            rectF1 = new RectF(0, 0, w, h);
            rectF2 = new RectF(w, 0, w + w, h);
            rectF3 = new RectF(0, h, w, h + h);
            rectF4 = new RectF(w, h, w + w, h + h);
        } else if (type == 3) {
            // Three columns with the middle one split in half. rectF1 on the left and rectF4 on
            // the right are full height, while rectF2 and rectF3 share the middle column.
            int h = getMeasuredHeight();
            int w = getMeasuredWidth() / 3;

            rectF1 = new RectF(0, 0, w, h);
            rectF4 = new RectF(w + w, 0, w + w + w, h);

            h = getMeasuredHeight() / 2;

            rectF2 = new RectF(w, 0, w + w, h);
            rectF3 = new RectF(w, h, w + w, h + h);
        } else if (type == 4) {
            // Three rows with the middle row split into two cells, rectF2 on the left and rectF3
            // on the right.
            int h = getMeasuredHeight() / 3;
            int w = getMeasuredWidth();

            rectF1 = new RectF(0, 0, w, h);
            rectF4 = new RectF(0, h + h, w, h + h + h);

            w = getMeasuredWidth() / 2;

            rectF2 = new RectF(0, h, w, h + h);
            rectF3 = new RectF(w, h, w + w, h + h);

        } else if (type == 5) {
            // The left half is one full-height cell, and the right half holds three stacked cells.
            int w = getMeasuredWidth() / 2;
            int h = getMeasuredHeight();
            rectF1 = new RectF(0, 0, w, h);

            h = getMeasuredHeight() / 3;

            rectF2 = new RectF(w, 0, w + w, h);
            rectF3 = new RectF(w, h, w + w, h + h);
            rectF4 = new RectF(w, h + h, w + w, h + h + h);
        } else if (type == 6) {
            // A mirror of type 5: rectF4 fills the right half, and rectF1 to rectF3 stack on the
            // left.
            int w = getMeasuredWidth() / 2;
            int h = getMeasuredHeight();
            rectF4 = new RectF(w, 0, w + w, h);

            h = getMeasuredHeight() / 3;

            rectF1 = new RectF(0, 0, w, h);
            rectF2 = new RectF(0, h, w, h + h);
            rectF3 = new RectF(0, h + h, w, h + h + h);
        } else if (type == 7) {
            // The top half is one cell, and the bottom half holds three side-by-side cells.
            int w = getMeasuredWidth();
            int h = getMeasuredHeight() / 2;
            rectF1 = new RectF(0, 0, w, h);

            w = getMeasuredWidth() / 3;

            rectF2 = new RectF(0, h, w, h + h);
            rectF3 = new RectF(w, h, w + w, h + h);
            rectF4 = new RectF((w + w), h, w + w + w, h + h);
        } else if (type == 8) {
            // A mirror of type 7: rectF4 is the bottom half, and rectF1 to rectF3 split the top.
            int w = getMeasuredWidth();
            int h = getMeasuredHeight() / 2;
            rectF4 = new RectF(0, h, w, h + h);

            w = getMeasuredWidth() / 3;

            rectF1 = new RectF(0, 0, w, h);
            rectF2 = new RectF(w, 0, w + w, h);
            rectF3 = new RectF(w + w, 0, w + w + w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the rectangles from the last measure pass unchanged.
        canvas.drawRect(rectF1, paint);
        canvas.drawRect(rectF2, paint);
        canvas.drawRect(rectF3, paint);
        canvas.drawRect(rectF4, paint);
    }
}
