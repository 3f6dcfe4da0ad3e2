package com.galnotor.haisty.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.utils.ImageFactory;

/**
 * A bitmap item (sticker, collage image or frame). xPos and yPos are the top-left of the box
 * before rotation; the box turns by rotate degrees about its centre. Corners 1 to 4 are the
 * rotated top-left, top-right, bottom-right and bottom-left: while animated, corner 1 shows the
 * delete handle, corner 2 the rotate handle and corner 3 the scale handle.
 */
public class EditCharacters extends GestureHandler {

    private static final int HANDLE_ROTATE_COLOR = 0xFF1565C0;
    private static final int HANDLE_SCALE_COLOR = 0xFF2E7D32;

    private Bitmap bitmap;
    private float xPos, yPos;
    private float width, height;
    private float minWidth, minHeight;
    private float x1, y1, x2, y2, x3, y3, x4, y4;

    private boolean isFrame;
    private boolean isFlipped;

    private Bitmap deleteIcon;
    /**
     * Half-size of the square hit box around a corner handle, as in FramesView.
     */
    private float touchArea;

    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path borderPath = new Path();
    private RectF drawRect = new RectF();

    public EditCharacters(Context context, float x, float y, Bitmap bitmap, boolean isAnimate) {
        this.bitmap = bitmap;
        this.xPos = x;
        this.yPos = y;
        this.isAnimate = isAnimate;
        // The item starts at the bitmap's size and can shrink to a quarter of it.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        minWidth = width / 4;
        minHeight = height / 4;

        deleteIcon = ImageFactory.getBitmap(context, R.drawable.delete_text);
        touchArea = deleteIcon.getWidth() + 2 * context.getResources().getDisplayMetrics().density;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

        setCornersPoints();
    }

    /**
     * @param resId the drawable the bitmap was decoded from; nothing reads it back
     */
    public EditCharacters(Context context, float x, float y, Bitmap bitmap, boolean isAnimate, int resId) {
        this(context, x, y, bitmap, isAnimate);
    }

    /**
     * Recomputes the four rotated corners from position, size and rotation. The setters call it,
     * so the corners are always current.
     */
    public void setCornersPoints() {
        float cx = xPos + width / 2;
        float cy = yPos + height / 2;
        PointF corner = turn(cx, cy, -width / 2, -height / 2);
        x1 = corner.x;
        y1 = corner.y;
        corner = turn(cx, cy, width / 2, -height / 2);
        x2 = corner.x;
        y2 = corner.y;
        corner = turn(cx, cy, width / 2, height / 2);
        x3 = corner.x;
        y3 = corner.y;
        corner = turn(cx, cy, -width / 2, height / 2);
        x4 = corner.x;
        y4 = corner.y;
    }

    /**
     * True inside the rotated box or in the hit box of handles 1 to 3. Locked items and frames
     * take no touches.
     */
    public boolean isTouchInside(float x, float y) {
        if (isTouchLocked || isFrame) return false;
        if (nearCorner(x, y, x1, y1) || nearCorner(x, y, x2, y2) || nearCorner(x, y, x3, y3))
            return true;
        return isInsideTurnedBox(x, y, xPos + width / 2, yPos + height / 2, width / 2, height / 2);
    }

    private boolean nearCorner(float x, float y, float cornerX, float cornerY) {
        return Math.abs(x - cornerX) <= touchArea && Math.abs(y - cornerY) <= touchArea;
    }

    /**
     * Draws the bitmap over the box, turned about its centre and mirrored when flipped; while
     * animated, also the dashed outline and the handles.
     */
    public void draw(Canvas canvas, Context context) {
        float cx = xPos + width / 2;
        float cy = yPos + height / 2;
        canvas.save();
        canvas.rotate(rotate, cx, cy);
        if (isFlipped) canvas.scale(-1, 1, cx, cy);
        drawRect.set(xPos, yPos, xPos + width, yPos + height);
        canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        canvas.restore();

        if (isAnimate && !isFrame) {
            borderPath.reset();
            borderPath.moveTo(x1, y1);
            borderPath.lineTo(x2, y2);
            borderPath.lineTo(x3, y3);
            borderPath.lineTo(x4, y4);
            borderPath.close();
            canvas.drawPath(borderPath, borderPaint);

            float radius = deleteIcon.getWidth() / 2f;
            canvas.drawBitmap(deleteIcon, x1 - radius, y1 - deleteIcon.getHeight() / 2f, null);
            handlePaint.setColor(HANDLE_ROTATE_COLOR);
            canvas.drawCircle(x2, y2, radius, handlePaint);
            handlePaint.setColor(HANDLE_SCALE_COLOR);
            canvas.drawCircle(x3, y3, radius, handlePaint);
        }
    }

    /**
     * Mirrors the bitmap horizontally; a second call restores it.
     */
    public void flip() {
        isFlipped = !isFlipped;
    }

    /**
     * @param opacity 0 (invisible) to 255 (opaque)
     */
    public void setOpacity(int opacity) {
        bitmapPaint.setAlpha(opacity);
    }

    /**
     * Tints the bitmap by multiplying it with Constants.HAIR_STYLE_COLORS[index]; transparent
     * pixels stay transparent.
     */
    public void setHairColorFilter(int index) {
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(Constants.HAIR_STYLE_COLORS[index], PorterDuff.Mode.MULTIPLY));
    }

    /**
     * A frame covers the whole view, draws no handles and takes no touches.
     */
    public void setFrame(boolean isFrame) {
        this.isFrame = isFrame;
    }

    @Override
    protected float getScaleValue() {
        return width;
    }

    /**
     * Sets the width, and the height in proportion, about the same centre. Sizes below the
     * minimums are ignored.
     */
    @Override
    protected void setScaleValue(float scaleValue) {
        float newHeight = height * scaleValue / width;
        if (scaleValue < minWidth || newHeight < minHeight) return;
        xPos += (width - scaleValue) / 2;
        yPos += (height - newHeight) / 2;
        width = scaleValue;
        height = newHeight;
        setCornersPoints();
    }

    @Override
    public void setRotate(float rotate) {
        super.setRotate(rotate);
        setCornersPoints();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getxPos() {
        return xPos;
    }

    public void setxPos(float xPos) {
        this.xPos = xPos;
        setCornersPoints();
    }

    public float getyPos() {
        return yPos;
    }

    public void setyPos(float yPos) {
        this.yPos = yPos;
        setCornersPoints();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        setCornersPoints();
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        setCornersPoints();
    }

    public float getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public float getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public float getX1() {
        return x1;
    }

    public float getY1() {
        return y1;
    }

    public float getX2() {
        return x2;
    }

    public float getY2() {
        return y2;
    }

    public float getX3() {
        return x3;
    }

    public float getY3() {
        return y3;
    }

    public float getX4() {
        return x4;
    }

    public float getY4() {
        return y4;
    }
}
