/*
 * Resolves the app's MAIN/LAUNCHER entry from the manifest and starts that class with the launch
 * intent. It checks that the class is the home screen, then draws the window into a PNG. The
 * screen is fixed at 360x640 dp, and native graphics mode makes the drawing produce real pixels.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run command: starts the launcher activity from the manifest as a phone does and saves the
 * screen it shows to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LauncherTest {

    @Test
    public void launcherStartsHomeScreen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Because the intent is limited to this package, resolution returns the launcher entry the
        // manifest declares.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> home = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(home, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HaistyHomeActivity.class, activity.getClass());

        View screen = activity.getWindow().getDecorView();
        // The decor view has its laid-out size after setup() and idling.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the test run's working directory; the target
        // folder must exist or FileOutputStream throws.
        File png = new File("target/home-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Home screen saved to " + png.getAbsolutePath());
    }
}
