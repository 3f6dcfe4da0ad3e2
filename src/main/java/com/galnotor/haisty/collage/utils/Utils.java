package com.galnotor.haisty.collage.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.galnotor.haisty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the activities and views: unit conversion, sampled bitmap decoding,
 * file saving, geometry and Play Store links.
 */
public class Utils {

    /** Publisher name used for the "more apps" Play Store search. */
    private static final String PUBLISHER_NAME = "Haisty";

    /** Views of the 28 magic-brush styles, parallel to MAGIC_BRUSH_RES_ID. */
    private static final int[] MAGIC_BRUSH_VIEW_ID = {R.id.magicBrushStyle1, R.id.magicBrushStyle2,
            R.id.magicBrushStyle3, R.id.magicBrushStyle4, R.id.magicBrushStyle5, R.id.magicBrushStyle6,
            R.id.magicBrushStyle7, R.id.magicBrushStyle8, R.id.magicBrushStyle9, R.id.magicBrushStyle10,
            R.id.magicBrushStyle11, R.id.magicBrushStyle12, R.id.magicBrushStyle13, R.id.magicBrushStyle14,
            R.id.magicBrushStyle15, R.id.magicBrushStyle16, R.id.magicBrushStyle17, R.id.magicBrushStyle18,
            R.id.magicBrushStyle19, R.id.magicBrushStyle20, R.id.magicBrushStyle21, R.id.magicBrushStyle22,
            R.id.magicBrushStyle23, R.id.magicBrushStyle24, R.id.magicBrushStyle25, R.id.magicBrushStyle26,
            R.id.magicBrushStyle27, R.id.magicBrushStyle28};

    /** Brush images of the 28 magic-brush styles, parallel to MAGIC_BRUSH_VIEW_ID. */
    private static final int[] MAGIC_BRUSH_RES_ID = {R.drawable.mg1, R.drawable.mg2, R.drawable.mg3,
            R.drawable.mg4, R.drawable.mg5, R.drawable.mg6, R.drawable.mg7, R.drawable.mg8, R.drawable.mg9,
            R.drawable.mg10, R.drawable.mg11, R.drawable.mg12, R.drawable.mg13, R.drawable.mg14,
            R.drawable.mg15, R.drawable.mg16, R.drawable.mg17, R.drawable.mg18, R.drawable.mg19,
            R.drawable.mg20, R.drawable.mg21, R.drawable.mg22, R.drawable.mg23, R.drawable.mg24,
            R.drawable.mg25, R.drawable.mg26, R.drawable.mg27, R.drawable.mg28};

    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPixel(dp, context);
    }

    /**
     * Decodes the file with the smallest power-of-two sample size that makes it fit in w x h.
     * A size of 0 (view not measured yet) decodes at full size.
     */
    public static Bitmap getImageSmallThanRequiredHavingPath(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleToFit(options.outWidth, options.outHeight, w, h);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that still keeps it at least
     * w x h; a smaller image is decoded at full size.
     */
    public static Bitmap getImageBigThanRequiredHavingPath(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (w > 0 && h > 0) {
            while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same as getImageSmallThanRequiredHavingPath, for a resource.
     */
    public static Bitmap getImageSmallThanRequired(Resources res, int resId, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleToFit(options.outWidth, options.outHeight, w, h);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** Smallest power of two that brings outW x outH within w x h; 1 when w or h is not positive. */
    private static int sampleToFit(int outW, int outH, int w, int h) {
        int sample = 1;
        if (w > 0 && h > 0) {
            while (outW / sample > w || outH / sample > h) {
                sample *= 2;
            }
        }
        return sample;
    }

    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Writes the bitmap as JPEG into dir and returns the file's absolute path, or null when
     * writing fails.
     */
    public static String saveTempFile(Bitmap bitmap, File dir, Context context) {
        File file = new File(dir, "temp_crop.jpg");
        return writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /**
     * Writes the bitmap to the file as JPEG; false when writing fails.
     */
    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Path of a file:// Uri, or the MediaStore DATA column of a content:// Uri; null if none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Maps a slider position 0..100 into min..max.
     */
    public static float range(float min, float max, float percent) {
        return min + (max - min) * percent / 100;
    }

    /**
     * Angle in radians turned about the fixed point (fx, fy) from p1 to p2.
     */
    public static double angleBetweenTwoPointsWithFixedPoint(double p1x, double p1y, double p2x, double p2y,
                                                             double fx, double fy) {
        double angle1 = Math.atan2(p1y - fy, p1x - fx);
        double angle2 = Math.atan2(p2y - fy, p2x - fx);
        return angle2 - angle1;
    }

    public static PointF getPointOnCircle(float radius, float degrees, PointF origin) {
        double radians = Math.toRadians(degrees);
        float x = (float) (origin.x + radius * Math.cos(radians));
        float y = (float) (origin.y + radius * Math.sin(radians));
        return new PointF(x, y);
    }

    /** Current date and time for file names, e.g. 20240131_235959. */
    public static String getCurrentDateWithTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Opens this app's Play Store page to rate it, or the publisher's list of apps.
     */
    public static void openPlayStore(boolean isToRate, Context context) {
        Uri uri;
        if (isToRate) {
            uri = Uri.parse("market://details?id=" + context.getPackageName());
        } else {
            uri = Uri.parse("market://search?q=pub:" + PUBLISHER_NAME);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Without a store app the exception is swallowed, as in AppRater.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Brush image (R.drawable.mgN) of the tapped magic-brush style view, or 0 for another view.
     */
    public static int getResIdOfStyle(View v) {
        for (int i = 0; i < MAGIC_BRUSH_VIEW_ID.length; i++) {
            if (MAGIC_BRUSH_VIEW_ID[i] == v.getId()) {
                return MAGIC_BRUSH_RES_ID[i];
            }
        }
        return 0;
    }

    /**
     * Writes the bitmap as JPEG to Pictures/folder/fileName and passes the file's Uri to the
     * listener. On a write error the listener is not called.
     */
    public static void saveImage(String folder, String fileName, Bitmap bitmap, Context context,
                                 FileSavedListener listener) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (writeJpeg(bitmap, file)) {
            listener.onPictureSaved(Uri.fromFile(file));
        }
    }
}
