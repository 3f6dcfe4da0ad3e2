package com.galnotor.haisty;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: photos they make themselves, and the editor opened on one.
 */
public class EditorTests {

    /**
     * Writes a w x h JPEG of one colour to external storage and returns it.
     */
    public static File photo(String name, int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /**
     * Opens the editor the way another caller does ("from editor"), on a 300x200 photo, and lets its
     * delayed layout work run.
     */
    public static HairStyleEditActivity editorWithPhoto() throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HairStyleEditActivity.class)
                .putExtra("collageType", "mannualCollage")
                .putExtra("from editor", true)
                .putExtra("image", photo("editor.jpg", 300, 200, Color.rgb(30, 120, 200)).getAbsolutePath());
        HairStyleEditActivity activity = Robolectric.buildActivity(HairStyleEditActivity.class, intent).setup().get();
        idle(1100);
        return activity;
    }

    /**
     * Runs the main looper's tasks due within the next ms milliseconds.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * What the view shows, drawn into a bitmap of its size.
     */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sends one touch event of the given action at (x, y) in the view's own coordinates.
     */
    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger's tap in the middle of the view.
     */
    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /**
     * The view in the activity's window whose text contains this one (case aside), such as a button without id.
     */
    public static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    /** The media store: every row's DATA is path, the photo last handed over; a scan keeps the file Uri. */
    public static class Gallery extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path});
            return c;
        }
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
