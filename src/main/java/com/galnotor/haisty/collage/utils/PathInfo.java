package com.galnotor.haisty.collage.utils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke of DrawingView: its path, the paint it was drawn with and, for magic-brush
 * strokes, the bitmap stamped along the path. The path and paint are kept by reference.
 */
public class PathInfo {

    private Path path;
    private Paint paint;
    private boolean magic;
    private Bitmap magicBrushBitmap;

    public PathInfo(Path path, Paint paint, boolean magic) {
        this.path = path;
        this.paint = paint;
        this.magic = magic;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public boolean isMagic() {
        return magic;
    }

    public void setMagicBrushBitmap(Bitmap magicBrushBitmap) {
        this.magicBrushBitmap = magicBrushBitmap;
    }

    public Bitmap getMagicBrushBitmap() {
        return magicBrushBitmap;
    }
}
