package com.galnotor.haisty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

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
}
