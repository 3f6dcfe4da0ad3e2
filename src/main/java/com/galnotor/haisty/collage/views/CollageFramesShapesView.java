package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.haisty.collage.listeners.PickImageListener;
import com.galnotor.haisty.collage.utils.ShapeClass;
import com.galnotor.haisty.collage.utils.Utils;

/**
 * A row of equal cells, each holding one frame clipped to a shape: type % 4 picks heart, star,
 * hexagon or flower of petals. An empty frame shows a dark overlay; a double tap on a frame
 * makes it the clicked one and asks the listener for an image.
 */
public abstract class CollageFramesShapesView extends View {

    private Bitmap[] bitmaps;
    private Path[] paths;
    private int type;
    private int clickedFrameIndex;
    /**
     * Inset of each shape from its cell edges, in pixels.
     */
    private float padding;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private PickImageListener pickImageListener;
    private GestureDetector gestureDetector;

    public CollageFramesShapesView(Context context, int frames, int type) {
        super(context);
        this.type = type;
        bitmaps = new Bitmap[frames];
        paths = new Path[frames];
        // Hardware-accelerated canvases on older releases do not support clipPath.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setFramePaths();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                clickedFrameIndex = Math.min((int) (e.getX() * paths.length / getWidth()), paths.length - 1);
                pickImageListener.pickImage(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnImagePickListener(PickImageListener listener) {
        this.pickImageListener = listener;
    }

    /**
     * The frame that the next setImagePath fills.
     */
    public void setClickedFrameIndex(int index) {
        this.clickedFrameIndex = index;
    }

    /**
     * Decodes path, at least half the screen in each dimension, into the clicked frame.
     *
     * @param isRestored true when the collage is being rebuilt from saved paths; the view is not
     *                   laid out yet, so it is not redrawn now.
     */
    public void setImagePath(String path, boolean isRestored) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        bitmaps[clickedFrameIndex] = Utils.getImageBigThanRequiredHavingPath(path,
                metrics.widthPixels >> 1, metrics.heightPixels >> 1);
        if (!isRestored) {
            invalidate();
        }
    }

    public void setGap(float gap) {
        // Half the gap becomes the inset on each side, as in SingleImageCollageView.
        padding = Utils.dpToPixel(gap / 2, getContext());
        setFramePaths();
        invalidate();
    }

    public boolean isAllFramesSet() {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                return false;
            }
        }
        return true;
    }

    public void recycleBitmap() {
        for (int i = 0; i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setFramePaths();
    }

    private void setFramePaths() {
        float cellWidth = getWidth() / (float) paths.length;
        float radius = Math.min(cellWidth, getHeight()) / 2 - padding;
        for (int i = 0; i < paths.length; i++) {
            paths[i] = getShapePath(cellWidth * i + cellWidth / 2, getHeight() / 2f, radius);
        }
    }

    /**
     * The shape picked by type, centred on (cx, cy) and about radius in each direction.
     */
    private Path getShapePath(float cx, float cy, float radius) {
        switch (type % 4) {
            case 0:
                // The heart reaches 0.7 of its radius up, 0.5 down and 0.67 sideways, so it is
                // enlarged and moved down to fill the cell.
                int heartRadius = (int) (radius * 1.4f);
                return ShapeClass.getHeartPath(heartRadius, new Point((int) cx, (int) (cy + heartRadius / 10)));
            case 1:
                return ShapeClass.getStar(cx, cy, radius, radius / 2);
            case 2:
                return ShapeClass.getPolygon(new PointF(cx, cy), radius, 0, 60);
            default:
                // Six overlapping petals; each reaches about 0.53 of its petal radius.
                Path flower = new Path();
                for (int angle = 0; angle < 360; angle += 60) {
                    flower.addPath(ShapeClass.addPetal((int) (radius * 1.8f), angle - 45, angle + 45, new Point((int) cx, (int) cy)));
                }
                return flower;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = new RectF();
        for (int i = 0; i < paths.length; i++) {
            canvas.save();
            canvas.clipPath(paths[i]);
            if (bitmaps[i] != null) {
                // Scaled to cover the shape's bounds, centred on them.
                paths[i].computeBounds(bounds, true);
                float scale = Math.max(bounds.width() / bitmaps[i].getWidth(), bounds.height() / bitmaps[i].getHeight());
                canvas.translate(bounds.centerX(), bounds.centerY());
                canvas.scale(scale, scale);
                canvas.drawBitmap(bitmaps[i], -bitmaps[i].getWidth() / 2f, -bitmaps[i].getHeight() / 2f, bitmapPaint);
            } else {
                canvas.drawColor(0x77000000);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
