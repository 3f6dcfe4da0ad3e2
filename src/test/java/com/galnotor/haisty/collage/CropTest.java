package com.galnotor.haisty.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.*;

import com.galnotor.haisty.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.*;

import static com.galnotor.haisty.EditorTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen on a 300x200 photo, red on its left half and blue on its right. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    /** The screen lays itself out a second after it is built; the run's first one takes longer to show. */
    @Before
    public void warmUp() throws Exception {
        Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image", photo("warm.jpg", 30, 20, 0).getPath())).setup();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void turnedDraggedAndResizedCropIsSaved() throws Exception {
        Bitmap halves = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(halves);
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        File file = new File(Environment.getExternalStorageDirectory(), "halves.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image", file.getPath())).setup().get();
        Thread.sleep(1300);
        idle(10);
        // EXIF turns it a quarter clockwise; right, left, left turn it upright again
        for (int button : new int[]{R.id.cropRotateRightImageButton, R.id.cropRotateLeftImageButton, R.id.cropRotateLeftImageButton})
            touch(crop.findViewById(button), MotionEvent.ACTION_DOWN, 1, 1);
        View view = ((ViewGroup) crop.findViewById(R.id.cropViewLayout)).getChildAt(0);
        // the rectangle starts centred, 100 px square; the photo fills the width
        float w = view.getWidth(), h = view.getHeight(), right = w / 2 + 50, bottom = h / 2 + 50;
        crop.findViewById(R.id.oneXoneAspectRatioRadioButton).performClick();
        drag(view, right, bottom, right + 20, bottom - 10);
        crop.findViewById(R.id.freeAspectRatioRadioButton).performClick();
        drag(view, w / 2, h / 2 + 10, w / 2 - 80, h / 2 + 10);
        drag(view, right - 60, bottom + 20, right - 60, bottom + 40);

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        withText(crop, "Save").performClick();
        idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing() && new File(CropActivity.imagePath).isFile());
        Bitmap saved = CropActivity.bitmapCrop;
        assertEquals(120 * 300 / w, saved.getWidth(), 2);
        assertEquals(120f / 140, (float) saved.getWidth() / saved.getHeight(), 0.03);
        // only the red left half, upright: a quarter turn would put blue at the bottom
        for (int y : new int[]{2, saved.getHeight() - 3}) {
            int color = saved.getPixel(saved.getWidth() - 3, y);
            assertTrue(Color.red(color) > 200 && Color.blue(color) < 60);
        }
    }

    /** In 1x1 a corner dragged to just inside the photo's corner saves a square on the photo. */
    @Test
    public void oneToOneCropDraggedToThePhotosEdgeIsSquare() throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image", photo("plain.jpg", 200, 200, Color.GREEN).getPath())).setup().get();
        Thread.sleep(1300);
        idle(10);
        View view = ((ViewGroup) crop.findViewById(R.id.cropViewLayout)).getChildAt(0);
        // the square photo fills the width of the taller view
        float w = view.getWidth(), h = view.getHeight();
        crop.findViewById(R.id.oneXoneAspectRatioRadioButton).performClick();
        drag(view, w / 2 + 50, h / 2 + 50, w - 8, (h + w) / 2 - 8);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        withText(crop, "Save").performClick();
        idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap saved = CropActivity.bitmapCrop;
        assertEquals((w / 2 + 42) * 200 / w, saved.getWidth(), 2);
        assertEquals(saved.getWidth(), saved.getHeight(), 1);
        int corner = saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1);
        assertTrue(Color.green(corner) > 200 && Color.red(corner) < 60);
    }

    /** On a dense screen a wide photo's crop starts inside the photo, so Save crops it at once. */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void wideCropOnADenseScreenIsSaved() throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image", photo("wide.jpg", 300, 60, Color.GREEN).getPath())).setup().get();
        Thread.sleep(1300);
        idle(10);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        withText(crop, "Save").performClick();
        idle(10);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    /** Leaving the screen within its first second throws nothing when the second is up. */
    @Test
    public void leavingAtOnceThrowsNothing() throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image", photo("quick.jpg", 30, 20, 0).getPath())).setup().destroy();
        Thread.sleep(1300);
        idle(10);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(thrown[0]);
    }
}
