package com.galnotor.haisty.collage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Constructs and caches bitmaps.
 */

public class ImageFactory {

    /**
     * HashMap that contains mappings from resource id's to bitmaps.
     */
    private static HashMap<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();

    /**
     * Gets the bitmap decoded at its original size, or the cached one for this resource.
     */
    public static Bitmap getBitmapFull(Context c,int resId) {
        Bitmap bitmap;
        // The cache is keyed by resource id only. Whichever of getBitmapFull or getBitmap runs
        // first decides the size that later callers of both methods get. Entries are never
        // removed.
        if (map.containsKey(resId))
            bitmap = map.get(resId);
        else {
            bitmap = BitmapFactory.decodeResource(c.getResources(), resId);
            map.put(resId, bitmap);
        }
        return bitmap;
    }

    /**
     * Gets the bitmap.
     *
     * @param c     The context used to decode the resource drawable to a bitmap.
     * @param resId The resource ID of the drawable to convert to a bitmap.
     * @return The bitmap that was decoded from the drawable, half of the original
     * size.
     */
    public static Bitmap getBitmap(Context c, int resId) {
        Bitmap bitmap;
        if (map.containsKey(resId))
            bitmap = map.get(resId);
        else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 2 halves each side, so 800x600 decodes to 400x300, a quarter of the
            // pixels.
            opts.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(c.getResources(), resId, opts);
            map.put(resId, bitmap);
        }
        return bitmap;
    }
}
