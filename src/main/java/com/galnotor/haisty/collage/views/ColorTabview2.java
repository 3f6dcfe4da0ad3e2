/*
 * A color picker view: a large area shades a row of hues toward white at its bottom, a strip below
 * it blends black through the last hue picked in the area to white, and a swatch under both shows
 * the current pick. onLayout derives the three rectangles from the view width. onDraw paints both
 * gradients into cached bitmaps placed so that each bitmap pixel maps to a fixed view pixel, and
 * touch handling reads colors back from them with getPixel. A pick in the large area becomes the
 * middle stop of the strip, so the strip changes on the next draw. The listener receives each drag
 * step and the final color on release.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.collage.listeners.ColorTab_OnView2ClickListener;
import com.galnotor.haisty.collage.utils.Utils;

public class ColorTabview2 extends View {

    /**
     * The hue stops are spread evenly from left to right across the large area, because no
     * positions array is passed to the shader.
     */
    private final int[] COLOR_1_GRADIENT = new int[]{Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    /**
     * white-to-transparent overlay for the large gradient
     */
    private final int[] COLOR_2_GRADIENT = new int[]{Color.WHITE, Color.TRANSPARENT};

    private Paint strokePaint;
    private Paint largeGradientPaint;
    private Canvas gradientCanvas;

    private Paint smallGradientPaint;
    private Canvas subGradientCanvas;


    /**
     * Stops of the strip's gradient. Index 1 is overwritten with each color picked in the large
     * area, so the strip runs from black through the picked color to white.
     */
    private int[] innerColors = new int[]{
            Color.BLACK,
            Color.RED,
            Color.WHITE
    };

    /**
     * Centers of the circles that mark the last touch on the large area and on the strip. onLayout
     * sets them only when the layout changed; touches move them after that.
     */
    private PointF touchPointIconGradient = new PointF();
    private PointF touchPointIconSubGradient = new PointF();

    private RectF gradientRect;
    private RectF subGradientRect;
    private RectF selectedColorRect;

    private float touchX;
    private float touchY;
    private boolean drawPoint1 = true;
    private boolean drawPoint2 = true;

    private float space;
    /**
     * Record which region the current gesture began in. Down sets them, move and up read them, and
     * up clears them, so one drag never switches regions.
     */
    private boolean isGradientClicked;
    private boolean isSubGradientClicked;
    private boolean isBackClicked;

    /**
     * Color shown in the swatch and reported to the listener. It stays white until a touch samples
     * a bitmap.
     */
    private int selectedColorCode = Color.WHITE;
    private ColorTab_OnView2ClickListener clickListener;
    private Bitmap gradientBitmap;
    private Bitmap subGradientBitmap;


    public ColorTabview2(Context context) {
        super(context);
        init();
    }

    public ColorTabview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorTabview2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(Utils.dpToPx(getContext(), 1));

        largeGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        largeGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        largeGradientPaint.setStrokeJoin(Paint.Join.ROUND);
        smallGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        smallGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        smallGradientPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The stacked layout ends 50dp below the width (area, strip and swatch plus their gaps),
        // so adding 60dp leaves 10dp free at the bottom.
        int height = width + (int) Utils.dpToPixel(60, getContext());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // space (10dp) is the margin around the rectangles and the gap between them. The bitmap
        // offsets and touch sampling below all rely on it.
        space = Utils.dpToPx(getContext(), 10);
        /***************************
         * create gradient rectangle
         * /**************************
         */

        gradientRect = new RectF();
        gradientRect.left = space;
        gradientRect.top = space;
        gradientRect.right = getWidth() - space;
        // The area's bottom is the width minus 50dp. For example, a 1080px-wide view at 3x density
        // (space 30px, 40dp = 120px) gets an area spanning y 30 to 930.
        gradientRect.bottom = getWidth() - space - (int)Utils.dpToPixel(40,getContext());

        /*************************************
         * create sub-gradient rectangle
         * ***********************************
         */
        int subGradient_height = (int) Utils.dpToPixel(40, getContext());
        subGradientRect = new RectF();
        subGradientRect.left = space;
        subGradientRect.top = gradientRect.bottom + space;
        subGradientRect.right = getWidth() - space;
        // Because the area ends at width − 50dp, the strip runs from width − 40dp down to exactly
        // the width, 40dp tall.
        subGradientRect.bottom = gradientRect.bottom + space + subGradient_height;

        selectedColorRect = new RectF();
        // The swatch is two strip heights (80dp) wide, centered horizontally, and one space below
        // the strip.
        selectedColorRect.left = (getWidth() / 2 - subGradient_height);
        selectedColorRect.top = subGradientRect.bottom + space;
        selectedColorRect.right = selectedColorRect.left + subGradient_height + subGradient_height;
        selectedColorRect.bottom = subGradientRect.bottom + space + subGradient_height;


        // The markers are reset only on a real layout change, so a position set by a touch
        // survives a layout pass with unchanged bounds.
        if (changed) {
            /**
             * touch point icon
             *
             */
            touchPointIconGradient.x = getWidth() >> 1;
            // w/2 − 20dp is the vertical middle of the area (10dp to w − 50dp), so this marker
            // starts at the area's center.
            touchPointIconGradient.y = (getWidth() >> 1) - Utils.dpToPixel(20, getContext());

            touchPointIconSubGradient.x = getWidth() >> 1;
            // w − 20dp is the vertical middle of the strip, which spans w − 40dp to w.
            touchPointIconSubGradient.y = getWidth() - Utils.dpToPixel(20, getContext());

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /*
         *draw gradient bitmap to canvas
         */
        drawGradients(canvas);
        /**
         * draw rectangle around gradient rectangle and sub-gradient rectangle
         */
        canvas.drawRect(gradientRect, strokePaint);
        canvas.drawRect(subGradientRect, strokePaint);

        /**
         * create touch point icon on gradient
         */
        if (drawPoint1) {
            canvas.drawCircle(touchPointIconGradient.x, touchPointIconGradient.y,
                    Utils.dpToPx(getContext(), 10), strokePaint);
        }
        if (drawPoint2) {
            canvas.drawCircle(touchPointIconSubGradient.x, touchPointIconSubGradient.y, (Utils.dpToPx(getContext(), 6)), strokePaint);
        }
        /**
         * color that user touch will be showed
         */
        Paint selectedColorPaint = new Paint();
        selectedColorPaint.setColor(selectedColorCode);
        canvas.drawRect(selectedColorRect, selectedColorPaint);

    }


    /**
     * draws the large gradient and the small gradient
     */
    private void drawGradients(Canvas canvas) {
        drawLargeGradient(canvas);
        drawSmallGradient(canvas);
    }

    private void drawLargeGradient(Canvas canvas) {
        if (gradientBitmap == null) {
            // The bitmap is one space wider and taller than the area, so the area drawn at (space,
            // space) reaches its right and bottom edges. Drawing the bitmap at (left − space, top
            // − space), which is (0, 0), makes bitmap pixels equal view pixels.
            gradientBitmap = Bitmap.createBitmap(
                    (int) gradientRect.width() + (int) space,
                    (int) gradientRect.height() + (int) space, Bitmap.Config.ARGB_8888);
            gradientCanvas = new Canvas(gradientBitmap);
        }
        //big gradient
        LinearGradient gradient1 = new LinearGradient(gradientRect.left, gradientRect.top,
                gradientRect.right, gradientRect.top, COLOR_1_GRADIENT, null, Shader.TileMode.CLAMP);
        largeGradientPaint.setShader(gradient1);
        // The hue stops are all opaque, so painting this layer first on each frame replaces the
        // previous overlay, and the white overlay does not build up across frames.
        gradientCanvas.drawRect(gradientRect, largeGradientPaint);

        //white-transparent gradient
        LinearGradient gradient2 = new LinearGradient(gradientRect.left, gradientRect.bottom,
                gradientRect.left, gradientRect.top, COLOR_2_GRADIENT, null, Shader.TileMode.CLAMP);
        largeGradientPaint.setShader(gradient2);
        gradientCanvas.drawRect(gradientRect, largeGradientPaint);

        //show gradient bitmap
        canvas.drawBitmap(gradientBitmap, gradientRect.left - space, gradientRect.top - space, null);
    }

    private void drawSmallGradient(Canvas canvas) {
        if (subGradientBitmap == null) {
            subGradientBitmap = Bitmap.createBitmap(
                    (int) subGradientRect.width() + (int) space,
                    (int) subGradientRect.height() + (int) space, Bitmap.Config.ARGB_8888);
            subGradientCanvas = new Canvas(subGradientBitmap);
            // The bitmap is drawn one space up and left of the strip, so the strip and its shader
            // are drawn through the same shift.
            subGradientCanvas.translate(space - subGradientRect.left, space - subGradientRect.top);
        }
        //smooth gradient
        LinearGradient gradient1 = new LinearGradient(subGradientRect.left, subGradientRect.top,
                subGradientRect.right, subGradientRect.bottom, innerColors, null, Shader.TileMode.CLAMP);
        smallGradientPaint.setShader(gradient1);
        subGradientCanvas.drawRect(subGradientRect, smallGradientPaint);
        canvas.drawBitmap(subGradientBitmap, subGradientRect.left - space, subGradientRect.top - space, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down decides which region owns the gesture. A touch outside both regions sets no flag,
        // so the moves and the up that follow report nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();

            // The strict bounds keep sampling inside the bitmap. x stays below right (width −
            // space), which is the bitmap width.
            if (touchX > gradientRect.left && touchX < gradientRect.right &&
                    touchY > gradientRect.top && touchY < gradientRect.bottom) {
                // The large bitmap sits at the view origin, so touchX + space − left reduces to
                // touchX and samples the pixel under the finger.
                selectedColorCode = gradientBitmap.getPixel((int) (touchX + space - gradientRect.left), (int) (touchY + space - gradientRect.top));
                isGradientClicked = true;
                // On down the marker is offset 5dp down and right of the finger; moves place it
                // exactly under the finger.
                touchPointIconGradient.x = touchX + Utils.dpToPx(getContext(), 5);
                touchPointIconGradient.y = touchY + Utils.dpToPx(getContext(), 5);
                innerColors[1] = selectedColorCode;
                drawPoint1 = true;
                invalidate();

            } else if (touchX > subGradientRect.left && touchX < subGradientRect.right &&
                    touchY > subGradientRect.top && touchY < subGradientRect.bottom) {
                // The bitmap y is touchY − (top − space), matching the translation applied when
                // the strip bitmap was built.
                selectedColorCode = subGradientBitmap.getPixel((int) (touchX + space - subGradientRect.left), (int) (touchY + space - subGradientRect.top));
                isSubGradientClicked = true;
                touchPointIconSubGradient.x = touchX + Utils.dpToPx(getContext(),3);
                touchPointIconSubGradient.y = touchY + Utils.dpToPx(getContext(),3);
                drawPoint2 = true;
                invalidate();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (isGradientClicked) {
                if (event.getX() > gradientRect.left && event.getX() < gradientRect.right &&
                        event.getY() > gradientRect.top && event.getY() < gradientRect.bottom) {
                    touchPointIconGradient.x = event.getX();
                    touchPointIconGradient.y = event.getY();
                    // left equals space (10dp), so the +10dp offset cancels and this samples the
                    // pixel under the finger, as on down.
                    selectedColorCode = gradientBitmap.getPixel((int) (touchPointIconGradient.x + Utils.dpToPx(getContext(), 10) - gradientRect.left), (int) (touchPointIconGradient.y + Utils.dpToPx(getContext(), 10) - gradientRect.top));
                    // Every move step is reported. A listener must be set before the user drags or
                    // lifts inside a region, because move and up call it without a check.
                    clickListener.click(selectedColorCode);
                    innerColors[1] = selectedColorCode;
                    invalidate();
                }
            } else if (isSubGradientClicked) {
                if (event.getX() > subGradientRect.left && event.getX() < subGradientRect.right &&
                        event.getY() > subGradientRect.top && event.getY() < subGradientRect.bottom) {
                    touchPointIconSubGradient.x = event.getX();
                    touchPointIconSubGradient.y = event.getY();
                    selectedColorCode = subGradientBitmap.getPixel((int) (touchPointIconSubGradient.x + Utils.dpToPx(getContext(),10) - subGradientRect.left), (int) (touchPointIconSubGradient.y + Utils.dpToPx(getContext(),10) - subGradientRect.top));
                    clickListener.click(selectedColorCode);
                    invalidate();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isGradientClicked) {
                clickListener.click(selectedColorCode);
            } else if (isSubGradientClicked) {
                clickListener.click(selectedColorCode);
            } else if (isBackClicked) {
                clickListener.click(-1);
            }
            isGradientClicked = false;
            isSubGradientClicked = false;
            isBackClicked = false;
        }

        // Returning true for every event, including a down outside both regions, keeps the
        // following move and up events coming to this view.
        return true;
    }


    public void setOnView2ClickListener(ColorTab_OnView2ClickListener clickListener) {
        this.clickListener = clickListener;
    }


}
