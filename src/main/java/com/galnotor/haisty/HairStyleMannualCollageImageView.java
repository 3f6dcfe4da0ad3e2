package com.galnotor.haisty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.galnotor.haisty.collage.utils.Utils;

/**
 * Main image of the manual collage. The photo is scaled over the whole view and clipped to a
 * rounded rectangle inset by the gap, as in SingleImageCollageView.
 */
public class HairStyleMannualCollageImageView extends View {

    private Bitmap mainBitmap;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Path roundedBoundaryClipPath = new Path();
    private float roundedCornersRadius;
    private float padding;

    public HairStyleMannualCollageImageView(Context context) {
        super(context);
        // Hardware-accelerated canvases on older releases do not support clipPath, which onDraw
        // relies on, so those versions draw in software.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setMainImage(Bitmap bitmap) {
        this.mainBitmap = bitmap;
        invalidate();
    }

    /**
     * Shows the bitmap as the main image; the path of its saved copy is not needed for drawing.
     */
    public void setImage(Bitmap bitmap, String path) {
        setMainImage(bitmap);
    }

    /**
     * Recycles the main bitmap and forgets it, so nothing is drawn until a new one is set.
     */
    public void destroyMainBitmap() {
        if (mainBitmap != null) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        invalidate();
    }

    public void setCornersRadius(float size) {
        // Half the given value is converted from dp, so 20 gives a 10dp radius.
        roundedCornersRadius = Utils.dpToPixel(size / 2, getContext());
        setBoundaryPath();
        invalidate();
    }

    public void setGap(float gap) {
        // Half the gap becomes the inset on each side.
        padding = Utils.dpToPixel(gap / 2, getContext());
        setBoundaryPath();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBoundaryPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mainBitmap != null) {
            canvas.save();
            canvas.clipPath(roundedBoundaryClipPath);
            canvas.drawBitmap(mainBitmap, null, new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
            canvas.restore();
        }
    }

    private void setBoundaryPath() {
        RectF boundaryRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        roundedBoundaryClipPath.reset();
        roundedBoundaryClipPath.addRoundRect(boundaryRect, roundedCornersRadius, roundedCornersRadius, Path.Direction.CW);
    }
}
