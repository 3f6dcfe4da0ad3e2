/*
 * These Robolectric tests run HairStyleEditActivity in "mannualCollage" mode. Photos arrive
 * through helpers that answer the editor's requests in order: pick answers ACTION_PICK,
 * captureAndCrop answers the camera, and crop runs a real CropActivity and hands its result code
 * back. State passes between steps through the static EditorTests.Gallery.path and
 * CropActivity.bitmapCrop. assertShown reads back what the editor shows: the centre colour of
 * child 1 of editingLayout and the shape of zoomManagerViewGroup.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.TextView;

import com.galnotor.haisty.collage.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


import static com.galnotor.haisty.EditorTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The edit screen in "mannualCollage" mode: getting the photo, styles, ratios, back, help. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** Answers the editor's gallery request with a photo of this colour. */
    static void pick(Activity editor, int color) throws Exception {
        // The file written here becomes Gallery.path, which crop later expects to find as the crop
        // request's "image" extra.
        EditorTests.Gallery.path = photo("pick.jpg", 300, 200, color).getPath();
        // Takes the next request the editor started for a result and fails unless it is
        // ACTION_PICK.
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns RESULT_OK with a media content uri, which the editor resolves through the
        // registered Gallery provider.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** Answers the camera request with a photo in the dated file it named, then presses the crop screen's button. */
    private static void captureAndCrop(Activity editor, int color, String button) throws Exception {
        IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        // The camera's output name comes from EXTRA_OUTPUT and must be eight digits, an underscore
        // and six digits, then .jpg.
        String name = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        assertTrue(name.matches("\\d{8}_\\d{6}\\.jpg"));
        // Writes a 200x300 photo under exactly that name. The camera result carries no data,
        // because the file is where the request said it would be.
        EditorTests.Gallery.path = photo(name, 200, 300, color).getPath();
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop(editor, button);
    }

    /** Opens the crop screen asked for on the photo, presses Save or Cancel, hands its answer back. */
    static void crop(Activity editor, String button) {
        // The crop request must carry the photo's path as "image", so it must follow the pick or
        // capture that set Gallery.path.
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditorTests.Gallery.path, crop.intent.getStringExtra("image"));
        // Running AsyncTasks on the calling thread makes the crop screen's background work finish
        // before its buttons are used.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        withText(cropper, button).performClick();
        idle(10);
        // Forwards whatever result code the clicked button left on the cropper, with null data,
        // then idles so the editor can apply it.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        idle(1100);
    }

    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes, at shifts 0, 8 and 16, each within 8, and
        // ignores alpha. For example, an expected blue of 200 accepts 207 but not 209.
        for (int shift = 0; shift < 24; shift += 8) assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 8);
    }

    private static View mainImage(Activity editor) {
        // Child 1 of editingLayout is taken as the main image, as in assertShown.
        return ((ViewGroup) editor.findViewById(R.id.editingLayout)).getChildAt(1);
    }

    /** Asserts the main image's colour and that the edit area has the shape width / height. */
    private static void assertShown(int color, float shape, Activity editor) {
        View main = mainImage(editor);
        // The centre pixel must match the photo colour, and the edit area's width over height must
        // match the shape within 0.02.
        assertColor(color, draw(main).getPixel(main.getWidth() / 2, main.getHeight() / 2));
        View zoom = editor.findViewById(R.id.zoomManagerViewGroup);
        assertEquals(shape, (float) zoom.getWidth() / zoom.getHeight(), 0.02);
    }

    @Test
    public void photosFromCameraAndGalleryAreCroppedIntoTheEditor() throws Exception {
        Robolectric.setupContentProvider(EditorTests.Gallery.class, MediaStore.AUTHORITY);
        // HsCamera makes the editor start with a camera request, which captureAndCrop answers.
        Intent start = new Intent().putExtra("collageType", "mannualCollage").putExtra("HsPickup", "HsCamera");
        HairStyleEditActivity editor = Robolectric.buildActivity(HairStyleEditActivity.class, start).setup().get();
        captureAndCrop(editor, Color.BLUE, "Save");
        // The edit area must take the shape of the cropped bitmap that CropActivity kept
        // statically.
        assertShown(Color.BLUE, (float) CropActivity.bitmapCrop.getWidth() / CropActivity.bitmapCrop.getHeight(), editor);

        // The Gallery button issues an ACTION_PICK, and the picked photo then goes through the
        // same crop screen.
        withText(editor, "Gallery").performClick();
        pick(editor, Color.RED);
        crop(editor, "Save");
        float shape = (float) CropActivity.bitmapCrop.getWidth() / CropActivity.bitmapCrop.getHeight();
        assertShown(Color.RED, shape, editor);
        // A camera photo cancelled at the crop screen must leave the red photo and its shape
        // unchanged.
        withText(editor, "Camera").performClick();
        captureAndCrop(editor, Color.BLUE, "Cancel");
        assertShown(Color.RED, shape, editor);

        // Drains every activity the editor started and counts those aimed at HelpActivity; across
        // all these steps, exactly one may be help.
        int helps = 0;
        for (Intent started; (started = shadowOf(editor).getNextStartedActivity()) != null; )
            if (new ComponentName(editor, HelpActivity.class).equals(started.getComponent())) helps++;
        assertEquals("help shows once", 1, helps);
    }

    @Test
    public void cornersAndGapSlidersClipTheMainImage() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        View main = mainImage(editor), slider = editor.findViewById(R.id.stylesToolsSliderView);
        // The top-left pixel is read before any slider moves, as the reference colour of the
        // photo.
        int photo = draw(main).getPixel(2, 2);
        tap(editor.findViewById(R.id.styleButton));
        for (int button : new int[]{R.id.roundedCornersButton, R.id.gapButton}) {
            tap(editor.findViewById(button));
            idle(100);
            // Pressing at 90% of the slider width sets a large value for the current tool, first
            // corners and then gap.
            touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() * 0.9f, 5);
            // Both tools must turn the corner pixel white. Only the gap also whitens the
            // top-centre pixel, because it insets every edge, while rounded corners leave the
            // photo there.
            assertColor(Color.WHITE, draw(main).getPixel(2, 2));
            assertColor(button == R.id.gapButton ? Color.WHITE : photo, draw(main).getPixel(main.getWidth() / 2, 2));
        }
    }

    @Test
    public void aspectRatioButtonsShapeTheEditArea() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        // The parent of zoomManagerViewGroup is the shaped area, and its starting size is kept to
        // test free form later.
        View area = (View) editor.findViewById(R.id.zoomManagerViewGroup).getParent();
        int width = area.getWidth(), height = area.getHeight();
        tap(editor.findViewById(R.id.effectButton));
        // Free form is given the starting width and height as its ratio, so it must bring back the
        // original shape.
        int[][] ratios = {{R.id.aspectRatio1x1Layout, 1, 1}, {R.id.aspectRatio4x3Layout, 4, 3}, {R.id.aspectRatio3x4Layout, 3, 4},
                {R.id.aspectRatio16x9Layout, 16, 9}, {R.id.aspectRatio9x16Layout, 9, 16}, {R.id.aspectRatioFreeFormLayout, width, height}};
        for (int[] ratio : ratios) {
            editor.findViewById(ratio[0]).performClick();
            idle(1100);
            assertEquals((float) ratio[1] / ratio[2], (float) area.getWidth() / area.getHeight(), 0.02);
            // A fitted box keeps one full dimension. For a 1000x800 area and 16:9, the box is
            // 1000x562, keeping the width.
            assertTrue(area.getWidth() == width || area.getHeight() == height);
        }
    }

    @Test
    public void backClosesPanelsThenAsksToExit() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        tap(editor.findViewById(R.id.styleButton));
        tap(editor.findViewById(R.id.gapButton));
        // The first back only closes the gap tool, leaving the styles tools visible.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.stylesToolsLayout).getVisibility());
        // The second back hides the extra tools panel, and no exit dialog has appeared yet.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.extraToolsParentlayout).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // Only the third back asks to exit with confirm_exit, and the positive button finishes the
        // editor.
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.confirm_exit), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backFromTheRatioPanelLeavesNoRatioButtonsBesidePaint() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        tap(editor.findViewById(R.id.effectButton));
        // After back from the ratio panel, opening paint must show its options without the ratio
        // buttons beside them.
        editor.onBackPressed();
        tap(editor.findViewById(R.id.naBtnPaint));
        assertTrue(editor.findViewById(R.id.paintOption).isShown());
        assertFalse(editor.findViewById(R.id.aspectRatiosLayout).isShown());
    }

    @Test
    public void helpShowsItsFirstPageThenNextSkipClosesBackIsIgnored() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        withText(editor, "Help").performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        // Help opens on page 1. Next moves to page 2, back does not finish the activity, and Skip
        // does.
        assertTrue(help.findViewById(R.id.layoutPage1).isShown());
        assertFalse(help.findViewById(R.id.layoutPage2).isShown());
        withText(help, "Next").performClick();
        assertTrue(help.findViewById(R.id.layoutPage2).isShown());
        help.onBackPressed();
        assertFalse(help.isFinishing());
        withText(help, "Skip").performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void fromEditorIntentShowsItsPhotoUncropped() throws Exception {
        HairStyleEditActivity editor = editorWithPhoto();
        // No crop screen or other activity is started, so the photo keeps its own shape: width 1.5
        // times its height, in the given colour.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertShown(Color.rgb(30, 120, 200), 1.5f, editor);
    }
}
