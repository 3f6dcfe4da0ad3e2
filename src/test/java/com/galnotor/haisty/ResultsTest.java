/*
 * Checks how an edit ends: Share and Save in the editor write JPEGs into one folder under the
 * public Pictures directory, and Save starts the preview activity with the saved file's Uri in the
 * "extra_uri" extra. The preview activity sends share, rating, store-search and invite intents.
 * The collection activity lists JPEGs from that same folder, newest first, and opens the preview
 * on a tap. folder() and chosen() are shared so that every test reads the same directory and
 * expects the same chooser-wrapped send intent.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnotor.haisty.collage.EditTexts;
import com.galnotor.haisty.collage.ShowFullViewActivity;
import com.galnotor.haisty.collage.TestActivity;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.views.FramesView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.appinvite.AppInviteInvitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Save and share from the editor, the preview screen, My Work and the small screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest {

    /**
     * Every save, share and list check uses this one directory. The collection tests fill it by
     * moving files into it before they build the activity.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Haisty-The Hair Style App");
    }

    /**
     * Reads the next launch the shadow recorded. The outer intent must be a chooser, and the
     * intent inside EXTRA_INTENT must be a JPEG ACTION_SEND, which is returned so callers can read
     * its EXTRA_STREAM. Each call consumes one recorded launch, so a second call reads the launch
     * after it.
     */
    private static Intent chosen(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send;
    }

    @Test
    public void saveCapturesEditAreaAndShareSendsJpeg() throws Exception {
        HairStyleEditActivity editor = EditorTests.editorWithPhoto();
        ViewGroup area = editor.findViewById(R.id.editingLayout);
        // The cast expects the stickers view to be the fourth child of the editing area. The child
        // at index 2 is the surface that the paint stroke below goes to.
        FramesView frames = (FramesView) area.getChildAt(3);
        frames.addStickers(Constants.HAIR_STYLE_MEN_ID[0]);
        frames.addTexts(new EditTexts("Hi", frames.getWidth(), frames.getHeight(), editor));
        // A single lift on the paint button switches on painting before the stroke is drawn.
        EditorTests.touch(editor.findViewById(R.id.naBtnPaint), MotionEvent.ACTION_UP, 1, 1);
        View drawing = area.getChildAt(2);
        // One stroke from (10,10) to (120,90) adds paint, so the saved image carries paint, a
        // sticker and a text together.
        EditorTests.touch(drawing, MotionEvent.ACTION_DOWN, 10, 10);
        EditorTests.touch(drawing, MotionEvent.ACTION_MOVE, 120, 90);
        EditorTests.touch(drawing, MotionEvent.ACTION_UP, 120, 90);

        // Share runs before Save because Save finishes the editor, as asserted further down.
        EditorTests.withText(editor, "Share").performClick();
        EditorTests.idle(400);
        Uri shared = chosen(editor).getParcelableExtra(Intent.EXTRA_STREAM);
        // Share writes to the fixed name Haisty_last_shared.jpg. That name does not match the
        // Haisty<8 digits>_<6 digits>.jpg pattern required of Save, so the two outputs can't be
        // mistaken for each other.
        assertEquals(new File(folder(), "Haisty_last_shared.jpg").getAbsolutePath(), shared.getPath());
        assertTrue(new File(shared.getPath()).isFile());

        EditorTests.withText(editor, "Save").performClick();
        EditorTests.idle(400);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Uri saved = preview.getParcelableExtra("extra_uri");
        File file = new File(saved.getPath());
        assertEquals(folder(), file.getParentFile());
        // A name such as Haisty12345678_123456.jpg passes: "Haisty", eight digits, an underscore,
        // six digits and ".jpg".
        assertTrue(file.getName().matches("Haisty\\d{8}_\\d{6}\\.jpg"));
        assertTrue(editor.isFinishing());

        // The editing area is rendered again and compared with the decoded file. The sizes must
        // match first so that getPixel stays in range on both bitmaps.
        Bitmap shown = EditorTests.draw(area);
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(shown.getWidth(), written.getWidth());
        assertEquals(shown.getHeight(), written.getHeight());
        long diff = 0;
        // Only every fourth pixel in each direction is sampled. The per-channel differences are
        // summed over the samples.
        for (int x = 0; x < shown.getWidth(); x += 4) {
            for (int y = 0; y < shown.getHeight(); y += 4) {
                int p = shown.getPixel(x, y), q = written.getPixel(x, y);
                diff += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        // The divisor evaluates as (width/4)*height/4. For a 320 by 212 area that is 80*212/4 =
        // 4240 samples. The mean summed RGB difference must stay under 12, which allows for JPEG
        // loss but not for a missing layer.
        assertTrue("mean difference " + diff, diff / (shown.getWidth() / 4 * shown.getHeight() / 4) < 12);
    }

    /**
     * Builds a fully set-up preview activity whose intent carries the Uri under "extra_uri", the
     * same key that Save puts on the intent it starts.
     */
    private static FinalImagePreviewActivity preview(Uri uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalImagePreviewActivity.class)
                .putExtra("extra_uri", uri);
        return Robolectric.buildActivity(FinalImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewShowsImageAndSendsItsIntents() throws Exception {
        Uri uri = Uri.fromFile(EditorTests.photo("saved.jpg", 120, 80, Color.RED));
        FinalImagePreviewActivity a = preview(uri);
        // A width of 120 on the shown bitmap proves the 120 by 80 file was decoded at full width.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.afterSaveMainImage)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());

        // The clicks happen in the same order as the reads of recorded launches, because each read
        // takes the next one.
        a.findViewById(R.id.imageButtonShareCollage).performClick();
        assertEquals(uri, chosen(a).getParcelableExtra(Intent.EXTRA_STREAM));
        a.findViewById(R.id.imageButtonRateApp).performClick();
        assertEquals("market://details?id=com.galnotor.haisty", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.imageButtonMoreApps).performClick();
        assertEquals("market://search?q=pub:Haisty", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.imageButtonInviteFriends).performClick();
        // Invite is started for a result, so it is read from the for-result queue and not with
        // getNextStartedActivity.
        Intent invite = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AppInviteInvitation.ACTION_APP_INVITE, invite.getAction());
        assertEquals(uri, invite.getParcelableExtra("customImage"));
        assertTrue(a.isFinishing());

        // A second activity is built because the first is already finishing after the invite. The
        // back press is tested on a fresh one.
        FinalImagePreviewActivity b = preview(uri);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void myWorkListsSavedPicturesNewestFirstAndOpensPreview() throws Exception {
        // The folder must exist before the renames below, or renameTo fails and the assertion
        // stops the test.
        folder().mkdirs();
        File older = EditorTests.photo("older.jpg", 40, 30, Color.GREEN);
        File newer = EditorTests.photo("newer.jpg", 60, 30, Color.BLUE);
        assertTrue(older.renameTo(new File(folder(), "Haisty1.jpg")) && newer.renameTo(new File(folder(), "Haisty2.jpg")));
        // Haisty2 is given the later timestamp (2,000,000 ms against 1,000,000), so it must come
        // first in the list.
        new File(folder(), "Haisty1.jpg").setLastModified(1_000_000L);
        new File(folder(), "Haisty2.jpg").setLastModified(2_000_000L);
        // A non-JPEG file in the folder must be left out of the list; the count of 2 below checks
        // that.
        new File(folder(), "notes.txt").createNewFile();

        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = row.findViewById(R.id.inflatedLayoutForMyCollectionImageView1);
        // A width of 60 identifies newer.jpg (older.jpg is 40 wide), so row 0 shows the file with
        // the later timestamp.
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        View adRow = list.getAdapter().getView(1, null, list);
        // Row 1 has an ad slot, which stays GONE while no ad has loaded.
        assertEquals(View.GONE, adRow.findViewById(R.id.nativeAdLayout).getVisibility());

        image.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        Uri uri = intent.getParcelableExtra("extra_uri");
        assertEquals(new File(folder(), "Haisty2.jpg").getPath(), uri.getPath());
    }

    @Test
    public void myWorkAdStaysWithRowOneWhenItsViewIsReused() {
        ListView list = Robolectric.buildActivity(MyCollectionActivity.class).setup().get().findViewById(R.id.listView1);
        Adapter adapter = list.getAdapter();
        View row = adapter.getView(1, null, list);
        // The adapter's private nativeAd and that ad's listener are read by reflection, so that
        // onAdLoaded can be fired without a network.
        NativeAd ad = ReflectionHelpers.getField(adapter, "nativeAd");
        ((AdListener) ReflectionHelpers.getField(ad, "adListener")).onAdLoaded(ad);
        assertEquals(View.VISIBLE, row.findViewById(R.id.nativeAdLayout).getVisibility());

        // Reusing row 1's view for row 0 must hide the slot. A fresh row 1 must still show exactly
        // one ad child, so the ad follows position 1 and not the recycled view.
        assertEquals(View.GONE, adapter.getView(0, row, list).findViewById(R.id.nativeAdLayout).getVisibility());
        ViewGroup slot = adapter.getView(1, null, list).findViewById(R.id.nativeAdLayout);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
    }

    @Test
    public void myWorkWithEmptyOrMissingFolderListsNothing() {
        // File.delete removes only an empty directory, so this also fails if files are left inside
        // it.
        assertTrue(!folder().exists() || folder().delete());
        ListView list = Robolectric.buildActivity(MyCollectionActivity.class).setup().get().findViewById(R.id.listView1);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(folder().mkdirs());
        list = Robolectric.buildActivity(MyCollectionActivity.class).setup().get().findViewById(R.id.listView1);
        // A missing folder and an empty folder both give zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void smallScreensOpen() {
        // ShowFullViewActivity sets one content view. The other two set none, so their content
        // frames stay empty.
        ViewGroup content = Robolectric.buildActivity(ShowFullViewActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        content = Robolectric.buildActivity(MainTestingActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
        content = Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
    }
}
