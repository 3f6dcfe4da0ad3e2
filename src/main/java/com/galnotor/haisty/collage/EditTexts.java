package com.galnotor.haisty.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.utils.ImageFactory;
import com.galnotor.haisty.collage.utils.Utils;

/**
 * One line of text on FramesView. Its box spans xPos - width to xPos across and yPos to
 * yPos + height down, and it turns about the box centre (xPos - width / 2, yPos + height / 2),
 * where FramesView rotates it. Corners 1 to 4 are the box's top-left, top-right, bottom-right and
 * bottom-left after rotation: 1 deletes, 2 rotates and 3 resizes.
 */
public class EditTexts extends GestureHandler {

    /**
     * Smallest text size, so a shrunk text stays visible and can be picked again.
     */
    private static final float MIN_SIZE = 10;

    private Context context;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap deleteBitmap;

    private String text;
    private float xPos, yPos;
    private float width, height;
    /**
     * Gap between the text and its box, half a handle, so the handles sit clear of the letters.
     */
    private float padding;
    private int color = Color.BLACK;
    private int opacity = 255;
    private float shadowRadius;
    private int shadowColor = Color.BLACK;
    private int fontIndex;
    private int colorIndex;

    /**
     * Centres the text in a view of the given size.
     */
    public EditTexts(String text, int viewWidth, int viewHeight, Context context) {
        this.context = context;
        this.text = text;
        deleteBitmap = ImageFactory.getBitmap(context, R.drawable.delete_text);
        padding = deleteBitmap.getWidth() / 2f;
        handlePaint.setColor(0xff2196f3);
        handlePaint.setStrokeWidth(Utils.dpToPixel(1, context));
        paint.setTextSize(Utils.dpToPixel(40, context));
        // With no size yet the box centre is (xPos, yPos), which measure keeps.
        xPos = viewWidth / 2f;
        yPos = viewHeight / 2f;
        measure();
    }

    /**
     * Sizes the box to the text and paint, keeping its centre.
     */
    private void measure() {
        float cx = xPos - width / 2, cy = yPos + height / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        width = paint.measureText(text) + 2 * padding;
        height = fm.descent - fm.ascent + 2 * padding;
        xPos = cx + width / 2;
        yPos = cy - height / 2;
    }

    /**
     * Draws the text turned about its box centre and, while animated, the box with its handles.
     */
    public void draw(Canvas canvas, Context context) {
        float left = xPos - width, top = yPos;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = top + height / 2 - (fm.ascent + fm.descent) / 2;

        canvas.save();
        canvas.rotate(rotate, xPos - width / 2, yPos + height / 2);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        if (color == Color.WHITE) {
            // white marks rainbow text: character i takes col[i % col.length]
            int[] col = Constants.RAINBOW_TEXT_COLOR_CODE;
            float[] widths = new float[text.length()];
            paint.getTextWidths(text, widths);
            float x = left + padding;
            for (int i = 0; i < text.length(); i++) {
                paint.setColor(col[i % col.length]);
                paint.setAlpha(opacity);
                canvas.drawText(text, i, i + 1, x, baseline, paint);
                x += widths[i];
            }
        } else {
            paint.setColor(color);
            paint.setAlpha(opacity);
            canvas.drawText(text, left + padding, baseline, paint);
        }

        if (isAnimate) {
            handlePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, xPos, top + height, handlePaint);
            handlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xPos, top, padding, handlePaint);
            canvas.drawCircle(xPos, top + height, padding, handlePaint);
            canvas.drawBitmap(deleteBitmap, left - padding, top - padding, null);
        }
        canvas.restore();
    }

    /**
     * Hit test in the box's own unrotated frame, widened by half a handle so the handles hit too.
     * A locked text takes no touches.
     */
    public boolean isInside(float x, float y) {
        if (isTouchLocked) return false;
        return isInsideTurnedBox(x, y, xPos - width / 2, yPos + height / 2, width / 2 + padding, height / 2 + padding);
    }

    /**
     * Screen position of the box corner at (sx, sy) half-sizes from the centre, turned by rotate.
     */
    private PointF corner(int sx, int sy) {
        return turn(xPos - width / 2, yPos + height / 2, sx * width / 2, sy * height / 2);
    }

    public float getX1() {
        return corner(-1, -1).x;
    }

    public float getY1() {
        return corner(-1, -1).y;
    }

    public float getX2() {
        return corner(1, -1).x;
    }

    public float getY2() {
        return corner(1, -1).y;
    }

    public float getX3() {
        return corner(1, 1).x;
    }

    public float getY3() {
        return corner(1, 1).y;
    }

    public float getX4() {
        return corner(-1, 1).x;
    }

    public float getY4() {
        return corner(-1, 1).y;
    }

    /**
     * Text size in pixels.
     */
    public float getSize() {
        return paint.getTextSize();
    }

    public void setSize(float size) {
        paint.setTextSize(Math.max(size, MIN_SIZE));
        measure();
    }

    @Override
    protected float getScaleValue() {
        return getSize();
    }

    @Override
    protected void setScaleValue(float scaleValue) {
        setSize(scaleValue);
    }

    /**
     * Loads the typeface from an asset font file; null gives the default typeface.
     */
    public void setTypeFace(String fontFileName) {
        paint.setTypeface(fontFileName == null ? Typeface.DEFAULT
                : Typeface.createFromAsset(context.getAssets(), fontFileName));
        measure();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        measure();
    }

    public float getxPos() {
        return xPos;
    }

    public void setxPos(float xPos) {
        this.xPos = xPos;
    }

    public float getyPos() {
        return yPos;
    }

    public void setyPos(float yPos) {
        this.yPos = yPos;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Color.WHITE marks rainbow text.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Alpha from 0 (invisible) to 255 (opaque).
     */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
