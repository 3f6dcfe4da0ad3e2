/*
 * Opens the photo editor with the test Gallery provider registered, then drives its tools through
 * touches, clicks and dialog picks. Results are checked by drawing views into bitmaps and
 * comparing pixels. Every test calls open() first, which sets the fields a and layers that all
 * helpers use. stroke() sends touches to the whole layer group, while drawing() reads only the
 * drawing layer, so paint checks see strokes alone. Background picks that leave the app are
 * answered with receiveResult, and photos go through the crop screen in cropAndSave().
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galnotor.haisty.collage.CropActivity;
import com.galnotor.haisty.collage.EditCharacters;
import com.galnotor.haisty.collage.utils.Utils;
import com.galnotor.haisty.collage.views.FramesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

import static com.galnotor.haisty.EditorTests.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paint and magic brush, undo and redo, and the background of the edit screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintTest {

    private HairStyleEditActivity a;
    /** backgroundView, editingView, drawingView, framesView. */
    private ViewGroup layers;

    /**
     * The provider is registered under the MediaStore authority before the editor starts, so media
     * queries made during the test reach EditorTests.Gallery.
     */
    private void open() throws Exception {
        Robolectric.setupContentProvider(EditorTests.Gallery.class, MediaStore.AUTHORITY);
        a = EditorTests.editorWithPhoto();
        layers = a.findViewById(R.id.editingLayout);
    }

    /** A finger down and up at x on v: the tool buttons act on ACTION_UP. */
    private void tap(int id, float x) {
        // Touches at y = 1, inside the top edge, so only x varies between calls. Idling 10 ms runs
        // work the button posts.
        View v = a.findViewById(id);
        touch(v, MotionEvent.ACTION_DOWN, x, 1);
        touch(v, MotionEvent.ACTION_UP, x, 1);
        EditorTests.idle(10);
    }

    /** Near the right end of a size slider: about 90%. */
    private void slideHigh(int id) {
        // On a 400 px wide slider this taps at x = 360.
        tap(id, a.findViewById(id).getWidth() * 0.9f);
    }

    /** A horizontal stroke at y, given to the layers as a finger does: framesView lets it through to drawingView. */
    private void stroke(float y) {
        // Down at x 40, then twelve moves from 60 to 280 every 20 px, then up at 280, all at the
        // same y; x 160 always lies inside the stroke.
        touch(layers, MotionEvent.ACTION_DOWN, 40, y);
        for (int x = 60; x <= 280; x += 20) touch(layers, MotionEvent.ACTION_MOVE, x, y);
        touch(layers, MotionEvent.ACTION_UP, 280, y);
    }

    private Bitmap drawing() {
        // Child 2 is the drawing layer, drawn at its own size.
        return EditorTests.draw(layers.getChildAt(2));
    }

    /** Picks the colour at (fx, fy) of the picker's width in the open picker; returns its swatch. */
    private static int pickColour(float fx, float fy) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View cv = dialog.findViewById(R.id.colorView);
        EditorTests.draw(cv);
        // y is scaled by the width too, so the picker area is treated as a square as wide as the
        // view. For example, fx 0.4 and fy 0.3 on a 500 px view touch (200, 150).
        touch(cv, MotionEvent.ACTION_DOWN, cv.getWidth() * fx, cv.getWidth() * fy);
        touch(cv, MotionEvent.ACTION_UP, cv.getWidth() * fx, cv.getWidth() * fy);
        // The swatch is read at the middle x, 30 dp below that square; at density 2 and width 500
        // that is y = 560. OK then applies the colour.
        int swatch = EditorTests.draw(cv).getPixel(cv.getWidth() / 2,
                cv.getWidth() + (int) (30 * cv.getResources().getDisplayMetrics().density));
        dialog.findViewById(R.id.colorDialogOK).performClick();
        return swatch;
    }

    /** Opens the item dialog of a tool button and taps entry index (three a row). */
    private void pickItem(int buttonId, int index) {
        tap(buttonId, 1);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.stickersDialogListView);
        int[] slots = {R.id.dialogPagerImageViewOne, R.id.dialogPagerImageViewTwo, R.id.dialogPagerImageViewThree};
        // Entries are laid out three per list row: index 5 is row 1, third slot, and index 3 is
        // row 1, first slot.
        list.getChildAt(index / 3).findViewById(slots[index % 3]).performClick();
        EditorTests.idle(10);
    }

    private static View button(Activity activity, String text) {
        // Matches text by case-insensitive containment and takes the first hit; with no hit,
        // get(0) throws.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void paintBrushColourSizeEraserAndMagicBrush() throws Exception {
        open();
        tap(R.id.naBtnPaint, 1);
        slideHigh(R.id.paintSizeSliderView);
        tap(R.id.naBtnPaintColorPicker, 1);
        int c = pickColour(0.4f, 0.3f);
        stroke(60);
        assertNotEquals(Color.RED, c);
        assertEquals(c, drawing().getPixel(160, 60));
        // A point 10 px below the stroke's line is still painted, because the size slider was set
        // high.
        assertEquals(c, drawing().getPixel(160, 70));
        // a later colour leaves earlier strokes as they were
        tap(R.id.naBtnPaintColorPicker, 1);
        int c2 = pickColour(0.7f, 0.3f);
        stroke(140);
        assertNotEquals(c, c2);
        assertEquals(c2, drawing().getPixel(160, 140));
        assertEquals(c, drawing().getPixel(160, 60));

        // the eraser has its own size: small until its slider is moved
        tap(R.id.btnPaintErase, 1);
        stroke(60);
        // 0 is a fully transparent pixel: the eraser clears the line it passes, but at its small
        // starting size it does not reach 10 px away.
        assertEquals(0, drawing().getPixel(160, 60));
        assertEquals(c, drawing().getPixel(160, 70));
        slideHigh(R.id.paintSizeSliderView);
        stroke(60);
        assertEquals(0, drawing().getPixel(160, 70));

        a.onBackPressed();
        tap(R.id.naBtnMagicBrush, 1);
        tap(R.id.btn_magic_paint_brush_style_image, 1);
        a.findViewById(R.id.magicBrushStyle2).performClick();
        stroke(40);
        a.onBackPressed();
        tap(R.id.btn_magic_paint_brush_style_image, 1);
        a.findViewById(R.id.magicBrushStyle9).performClick();
        stroke(180);
        // empty is a fully transparent 20 px band. The bands cut around y 40 and y 180 hold the
        // two styles' strokes, and each must be non-empty and differ from the other.
        Bitmap b = drawing(), empty = Bitmap.createBitmap(b.getWidth(), 20, Bitmap.Config.ARGB_8888);
        Bitmap one = Bitmap.createBitmap(b, 0, 30, b.getWidth(), 20), two = Bitmap.createBitmap(b, 0, 170, b.getWidth(), 20);
        assertFalse(one.sameAs(empty));
        assertFalse(two.sameAs(empty));
        assertFalse(one.sameAs(two));

        tap(R.id.btn_magic_paint_eraser_size, 1);
        slideHigh(R.id.magicBrushSizeSliderView);
        stroke(40);
        // The magic eraser at a high size clears the whole band around y 40.
        assertTrue(Bitmap.createBitmap(drawing(), 0, 30, b.getWidth(), 20).sameAs(empty));
    }

    @Test
    public void eachMagicBrushStyleGivesItsOwnImage() throws Exception {
        open();
        // Each of the 28 style views, found by name, maps to drawable mgN with the same N, and a
        // non-style view maps to 0.
        for (int i = 1; i <= 28; i++) {
            int view = a.getResources().getIdentifier("magicBrushStyle" + i, "id", a.getPackageName());
            assertEquals(a.getResources().getIdentifier("mg" + i, "drawable", a.getPackageName()),
                    Utils.getResIdOfStyle(a.findViewById(view)));
        }
        assertEquals(0, Utils.getResIdOfStyle(a.findViewById(R.id.naBtnPaint)));
    }

    @Test
    public void undoRedoFollowTheOrderOfStrokesStickersAndTexts() throws Exception {
        open();
        View undo = button(a, "Undo"), redo = button(a, "Redo");
        // s0 is captured before an undo that has nothing yet to undo.
        Bitmap s0 = EditorTests.draw(layers);
        undo.performClick();
        tap(R.id.naBtnPaint, 1);
        stroke(60);
        a.onBackPressed();
        Bitmap s1 = EditorTests.draw(layers);
        pickItem(R.id.hairStyleMenBtn, 0);
        a.findViewById(R.id.stickerDone).performClick();
        Bitmap s2 = EditorTests.draw(layers);
        tap(R.id.textButton, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.addeditText)).setText("Hi");
        d.findViewById(R.id.doneButtonLayout).performClick();
        EditorTests.idle(10);
        tap(R.id.naBtnTextDone, 1);
        // The four states are: the start, after a paint stroke, after a confirmed sticker, and
        // after the text Hi; each must differ from the one before.
        Bitmap[] states = {s0, s1, s2, EditorTests.draw(layers)};
        for (int i = 1; i <= 3; i++) assertFalse(states[i - 1].sameAs(states[i]));
        // Three undos walk back to s2, s1 and s0, and three redos walk forward to the last state.
        // A fourth redo leaves the picture unchanged.
        for (int i = 2; i >= 0; i--) {
            undo.performClick();
            assertTrue("undo to " + i, EditorTests.draw(layers).sameAs(states[i]));
        }
        for (int i = 1; i <= 3; i++) {
            redo.performClick();
            assertTrue("redo to " + i, EditorTests.draw(layers).sameAs(states[i]));
        }
        redo.performClick();
        assertTrue(EditorTests.draw(layers).sameAs(states[3]));
        // a new stroke after two undos drops the undone text and sticker
        undo.performClick();
        undo.performClick();
        tap(R.id.naBtnPaint, 1);
        stroke(120);
        Bitmap s4 = EditorTests.draw(layers);
        redo.performClick();
        assertTrue(EditorTests.draw(layers).sameAs(s4));
    }

    /** Redo gives the sticker back as it was before undo: its options find it again. */
    @Test
    public void redoneStickerIsFoundByItsOptions() throws Exception {
        open();
        pickItem(R.id.hairStyleMenBtn, 0);
        FramesView stickers = (FramesView) layers.getChildAt(3);
        EditCharacters sticker = stickers.getSeletectedSticker();
        button(a, "Undo").performClick();
        button(a, "Redo").performClick();
        // assertSame requires the very same object, not an equal copy.
        assertSame(sticker, stickers.getSeletectedSticker());
    }

    /** Presses Save on the crop screen the editor opened for a background (5000) and returns its answer. */
    private void cropAndSave() {
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(5000, crop.requestCode);
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the intent the editor sent.
        CropActivity c = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        EditorTests.idle(10);
        // AsyncTask work now runs inline on the calling thread, so the save finishes inside the
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        button(c, "Save").performClick();
        EditorTests.idle(10);
        // Passes the crop screen's result code and data back to the editor as its activity result.
        shadowOf(a).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private static void assertNear(int expected, int actual) {
        // Compares blue, green and red (shifts 0, 8 and 16), each within 8, and ignores alpha. For
        // example, an expected green of 200 accepts anything from 192 to 208 after JPEG encoding.
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >> shift & 0xff, actual >> shift & 0xff, 8);
    }

    /** A cancelled background pick ends: the main photo reloaded next is not taken for a background. */
    @Test
    public void cancelledBackgroundPickLeavesTheNextPhotoToTheMainImage() throws Exception {
        open();
        // Entry 3 opens the gallery pick, which is then cancelled with no data.
        pickItem(R.id.backgroundButton, 3);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        button(a, "Gallery").performClick();
        EditorTest.pick(a, Color.RED);
        EditorTest.crop(a, "Save");
        // Child 1 is the editing view holding the main photo, and its centre must be near red.
        View main = layers.getChildAt(1);
        assertNear(Color.RED, EditorTests.draw(main).getPixel(main.getWidth() / 2, main.getHeight() / 2));
    }

    @Test
    public void backgroundWhiteTileColourOrPhotoThroughTheCropScreen() throws Exception {
        open();
        // Background dialog entries: 5 is a tile image, 0 is white, 4 opens the colour picker, 2
        // the camera and 3 the gallery.
        View background = layers.getChildAt(0), editing = layers.getChildAt(1);
        pickItem(R.id.backgroundButton, 5);
        assertTrue(editing.getBackground() instanceof BitmapDrawable);
        pickItem(R.id.backgroundButton, 0);
        assertEquals(Color.WHITE, ((ColorDrawable) editing.getBackground()).getColor());
        pickItem(R.id.backgroundButton, 4);
        int c = pickColour(0.4f, 0.3f);
        assertNotEquals(Color.WHITE, c);
        assertEquals(c, ((ColorDrawable) editing.getBackground()).getColor());

        // a cancelled camera leaves white
        pickItem(R.id.backgroundButton, 2);
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // After a cancelled camera the editing view is white, not the colour c picked before it.
        assertEquals(Color.WHITE, ((ColorDrawable) editing.getBackground()).getColor());

        pickItem(R.id.backgroundButton, 2);
        camera = shadowOf(a).getNextStartedActivityForResult();
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 120x80 green JPEG into external storage under the file name of the camera's
        // output Uri.
        EditorTests.photo(new File(out.getPath()).getName(), 120, 80, Color.rgb(40, 200, 60));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndSave();
        // A photo background leaves the editing view transparent, so the layer beneath shows the
        // cropped photo.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) editing.getBackground()).getColor());
        assertNear(Color.rgb(40, 200, 60), EditorTests.draw(background).getPixel(160, 100));

        pickItem(R.id.backgroundButton, 3);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The provider answers every query with this path, so the content Uri for row 7 leads to
        // this file.
        EditorTests.Gallery.path = EditorTests.photo("background.jpg", 120, 80, Color.rgb(220, 40, 160)).getAbsolutePath();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        cropAndSave();
        assertNear(Color.rgb(220, 40, 160), EditorTests.draw(background).getPixel(160, 100));
    }

    /**
     * The strip under the large picker shades from black to white through the picked colour, shown at its middle;
     * a tap on the large picker takes the colour under the finger.
     */
    @Test
    public void colourStripShowsThePickedColourAndATapTakesTheColourUnderIt() throws Exception {
        open();
        tap(R.id.naBtnPaint, 1);
        tap(R.id.naBtnPaintColorPicker, 1);
        View cv = ShadowDialog.getLatestDialog().findViewById(R.id.colorView);
        // The checked strip row lies 20 dp above the width, and its middle shows red before any
        // pick.
        int y = cv.getWidth() - (int) (20 * cv.getResources().getDisplayMetrics().density);
        Bitmap shown = EditorTests.draw(cv);
        assertNear(Color.RED, shown.getPixel(cv.getWidth() / 2, y));
        // A tap a quarter of the way in on both axes must yield the same colour as the pixel drawn
        // there.
        assertEquals(shown.getPixel(cv.getWidth() / 4, cv.getWidth() / 4), pickColour(0.25f, 0.25f));
    }
}
