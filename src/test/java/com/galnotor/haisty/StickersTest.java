/*
 * Drives the editor's stickers through touch input. pick() opens a category dialog with a tool
 * button, checks its single row of three images and taps the third, which leaves a selected
 * sticker centred in the stickers view. touch() builds single- or multi-finger events from
 * coordinate pairs, and drag() and up() are gestures built on it. The tests then assert position,
 * size and rotation numbers on the selected sticker, compare rendered bitmaps for flip, opacity
 * and tint, and check which sticker the open options act on. runAsyncTasksInline runs before each
 * test, so AsyncTask work finishes inside the call that starts it.
 */
package com.galnotor.haisty;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnotor.haisty.collage.EditCharacters;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.views.FramesView;
import com.galnotor.haisty.collage.views.PagerImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

/**
 * Stickers picked by category, edited with their handles and tinted with a hair colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickersTest {

    /**
     * These are the three image views of one dialog row. pick() requires all three to be shown
     * with a bitmap.
     */
    private static final int[] SLOTS = {R.id.dialogPagerImageViewOne, R.id.dialogPagerImageViewTwo, R.id.dialogPagerImageViewThree};

    @Before
    public void runAsyncTasksInline() {
        // Runnable::run makes each AsyncTask run on the thread that calls execute, so the dialog's
        // work is done before pick() reads the row.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachCategoryListsItsImagesThreeARowAndAPickIsCentred() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        // buttons[i] pairs with images[i]. Because pick() taps the third slot, the sticker must
        // equal images[i][2].
        int[] buttons = {R.id.hairStyleMenBtn, R.id.hairStyleWomenBtn, R.id.beardStyleBtn, R.id.glassesStyleBtn,
                R.id.hatStyleButton, R.id.neckLaceStyleButton, R.id.stickerButton};
        int[][] images = {Constants.HAIR_STYLE_MEN_ID, Constants.HAIR_STYLE_WOMEN_ID, Constants.BEARDS,
                Constants.ACCESORIES, Constants.FACE_STYLE_TURBAN, Constants.FACE_NECKLACE, Constants.STICKERS_RES_ID};
        for (int i = 0; i < buttons.length; i++) {
            EditCharacters s = pick(a, buttons[i]);
            assertTrue(s.getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), images[i][2])));
            // Centring is checked within 1 px: the sticker's left edge plus half its width must
            // equal half the view's width.
            assertEquals(fv.getWidth() / 2f, s.getxPos() + s.getWidth() / 2, 1);
            assertEquals(fv.getHeight() / 2f, s.getyPos() + s.getHeight() / 2, 1);
            // Done closes the sticker options before the next category is opened.
            a.findViewById(R.id.stickerDone).performClick();
        }
    }

    @Test
    public void stickerIsDraggedTurnedPinchedFlippedFadedShrunkLockedAndDeleted() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        EditCharacters s = pick(a, R.id.stickerButton);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stickerEditOption).getVisibility());

        // The picked sticker is 120 by 90, centred on (160,106), so its top-left is (100,61). A
        // drag of (10,10) moves it to (110,71).
        drag(fv, 160, 106, 170, 116);
        assertEquals(110, s.getxPos(), 0.5);
        assertEquals(71, s.getyPos(), 0.5);

        // Two fingers 100px apart spread to 150px: 1.5 times the size about the same centre.
        touch(fv, ACTION_DOWN, 120, 116);
        // OR-ing in 1 << ACTION_POINTER_INDEX_SHIFT marks the second pointer, id 1, as the one
        // going down or up.
        touch(fv, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 120, 116, 220, 116);
        touch(fv, ACTION_MOVE, 95, 116, 245, 116);
        touch(fv, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 95, 116, 245, 116);
        touch(fv, ACTION_UP, 95, 116);
        // 120 * 1.5 = 180 and 90 * 1.5 = 135. The centre stays at x 170, where the earlier drag
        // left it.
        assertEquals(180, s.getWidth(), 0.5);
        assertEquals(135, s.getHeight(), 0.5);
        assertEquals(170, s.getxPos() + s.getWidth() / 2, 0.5);

        // Corner 2 is dragged 40 px straight down. This rotates the sticker rather than moving it,
        // by more than 10 degrees.
        drag(fv, s.getX2(), s.getY2(), s.getX2(), s.getY2() + 40);
        assertTrue(s.getRotate() > 10);

        Bitmap shown = EditorTests.draw(fv);
        a.findViewById(R.id.stickerFlip).performClick();
        // A single flip changes the render, and a second flip must restore it exactly.
        assertFalse(EditorTests.draw(fv).sameAs(shown));
        a.findViewById(R.id.stickerFlip).performClick();
        assertTrue(EditorTests.draw(fv).sameAs(shown));

        a.findViewById(R.id.stickerOpacity).performClick();
        EditorTests.idle(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.stickerColorOpacitySliderLL).getVisibility());
        View slider = a.findViewById(R.id.stickerColorOpacitySlider);
        touch(slider, ACTION_DOWN, slider.getWidth() / 2f, 5);
        // A tap at half the slider's width gives about 255/2, that is 128, as the alpha at the
        // sticker centre (170,116), within 20.
        assertEquals(128, Color.alpha(EditorTests.draw(fv).getPixel(170, 116)), 20);

        // Corner 3 dragged onto corner 1 shrinks the sticker until it reaches its minimum.
        drag(fv, s.getX3(), s.getY3(), s.getX1(), s.getY1());
        // The shrink stops at the minimum size. The width may end at most 10 px above the minimum
        // width.
        assertTrue(s.getWidth() >= s.getMinWidth() && s.getWidth() < s.getMinWidth() + 10);
        assertTrue(s.getHeight() >= s.getMinHeight());

        // Done locks the sticker and brings back the tools row. Any drag from its centre
        // afterwards leaves its position exactly as it was.
        a.findViewById(R.id.stickerDone).performClick();
        assertTrue(s.isTouchLocked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolsParentLayout).getVisibility());
        float x = s.getxPos();
        drag(fv, x + s.getWidth() / 2, s.getyPos() + s.getHeight() / 2, x + 60, 20);
        assertEquals(x, s.getxPos(), 0);

        // A lift on corner 1 deletes; the locked sticker is all that is left.
        EditCharacters second = pick(a, R.id.hairStyleMenBtn);
        // The start and end are the same point, so the moves don't shift the corner; only the lift
        // on corner 1 counts.
        drag(fv, second.getX1(), second.getY1(), second.getX1(), second.getY1());
        assertNull(fv.getSeletectedSticker());
    }

    /** The open options act on the new sticker, not on an older one left unlocked with OK. */
    @Test
    public void optionsActOnTheNewStickerNotOneLeftUnlocked() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        EditCharacters glasses = pick(a, R.id.glassesStyleBtn);
        // OK on the slider leaves the glasses unlocked. Done on the necklace must lock only the
        // necklace, after which the glasses become the selection again.
        up(a.findViewById(R.id.sliderOkButton));
        pick(a, R.id.neckLaceStyleButton);
        a.findViewById(R.id.stickerDone).performClick();
        assertFalse(glasses.isTouchLocked());
        assertSame(glasses, framesView(a).getSeletectedSticker());
    }

    /** After a pinch the finger left on the sticker does not jump it by that finger's travel. */
    @Test
    public void fingerLeftAfterAPinchDoesNotJumpTheSticker() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        EditCharacters s = pick(a, R.id.stickerButton);
        // The fingers start 40 px apart around (170,106) and end about 99 px apart around the same
        // midpoint, so the sticker scales and turns.
        touch(fv, ACTION_DOWN, 150, 106);
        touch(fv, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 150, 106, 190, 106);
        touch(fv, ACTION_MOVE, 126, 83, 214, 129);
        touch(fv, ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 126, 83, 214, 129);
        float x = s.getxPos(), y = s.getyPos();
        // The remaining finger moves only 2 px, from (126,83) to (128,85). Its total travel since
        // the first down is (-22,-23), and that travel must not be applied.
        touch(fv, ACTION_MOVE, 128, 85);
        assertEquals(x, s.getxPos(), 2);
        assertEquals(y, s.getyPos(), 2);
    }

    /** Flip after the selected sticker is undone finds nothing to flip. */
    @Test
    public void flipAfterTheSelectedStickerIsUndoneChangesNothing() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        pick(a, R.id.stickerButton);
        // A tap at the sticker centre selects it, Undo removes it, and the tools row's flip must
        // then leave the pixels unchanged.
        drag(fv, 160, 106, 160, 106);
        EditorTests.withText(a, "Undo").performClick();
        Bitmap shown = EditorTests.draw(fv);
        up(a.findViewById(R.id.flipButton));
        assertTrue(EditorTests.draw(fv).sameAs(shown));
    }

    /** A stickers view inflated from a layout takes touches like one built in code. */
    @Test
    public void stickersViewFromALayoutTakesTouches() {
        // The AttributeSet constructor is the one used by layout inflation. A move with no earlier
        // down must still be consumed.
        FramesView fv = new FramesView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        MotionEvent move = MotionEvent.obtain(0, 0, ACTION_MOVE, 10, 10, 0);
        assertTrue(fv.dispatchTouchEvent(move));
    }

    @Test
    public void hairColourPageTintsTheStickerBeingEdited() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        pick(a, R.id.hairStyleMenBtn);
        // The first hair sticker is moved 100 px left, to centre (60,106), and locked. Pixel
        // (20,120) is on it, and pixel (200,106) is only on the second sticker, centred on
        // (160,106).
        drag(fv, 160, 106, 60, 106);
        a.findViewById(R.id.stickerDone).performClick();
        EditCharacters s = pick(a, R.id.hairStyleWomenBtn);
        int lockedBefore = EditorTests.draw(fv).getPixel(20, 120);
        int before = EditorTests.draw(fv).getPixel(200, 106);

        // The colour button sits in the sticker options, shown while the sticker is edited.
        assertTrue(a.findViewById(R.id.hairColorButton).isShown());
        up(a.findViewById(R.id.hairColorButton));
        EditorTests.idle(100);
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertTrue(pager.isShown());
        assertEquals(Constants.HAIR_STYLE_COLORS.length, pager.getAdapter().getCount());
        // The colour is read from the centre of page 3's own rendering, so the check doesn't
        // depend on knowing the palette values.
        View page = pager.getChildAt(3);
        int color = EditorTests.draw(page).getPixel(page.getWidth() / 2, page.getHeight() / 2);
        page.performClick();

        int after = EditorTests.draw(fv).getPixel(200, 106);
        // The tint multiplies each channel. For example, red 200 under a colour with red 128
        // becomes 200 * 128 / 255, about 100, within 3.
        assertEquals(Color.red(before) * Color.red(color) / 255f, Color.red(after), 3);
        assertEquals(Color.green(before) * Color.green(color) / 255f, Color.green(after), 3);
        assertEquals(Color.blue(before) * Color.blue(color) / 255f, Color.blue(after), 3);
        // The locked sticker's pixel must be unchanged, so only the sticker being edited is
        // tinted.
        assertEquals(lockedBefore, EditorTests.draw(fv).getPixel(20, 120));
    }

    private static FramesView framesView(HairStyleEditActivity a) {
        ViewGroup layers = a.findViewById(R.id.editingLayout);
        // The stickers view is taken as the last child of the editing area.
        return (FramesView) layers.getChildAt(layers.getChildCount() - 1);
    }

    /**
     * Opens a category with its tool button, checks its single row and picks the third image.
     */
    private static EditCharacters pick(HairStyleEditActivity a, int button) {
        up(a.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.stickersDialogListView);
        EditorTests.idle(100);
        // Each category used here must fit in one row of three, and every slot must have its
        // bitmap after the idle.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        for (int slot : SLOTS) {
            assertTrue(row.findViewById(slot).isShown());
            assertNotNull(((PagerImageView) row.findViewById(slot)).getBitmap());
        }
        // Tapping the third slot picks its image. The dialog must close, and the new sticker
        // becomes the selection returned.
        row.findViewById(SLOTS[2]).performClick();
        EditorTests.idle(100);
        assertFalse(dialog.isShowing());
        return framesView(a).getSeletectedSticker();
    }

    /** The tool buttons act on the lift of a tap. */
    private static void up(View v) {
        touch(v, ACTION_DOWN, 1, 1);
        touch(v, ACTION_UP, 1, 1);
        EditorTests.idle(100);
    }

    /** One finger from (x0, y0) to (x1, y1) in ten moves. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, ACTION_DOWN, x0, y0);
        // The steps are linear. From 160 to 170, each of the ten moves advances 1 px, and the last
        // move lands exactly on (x1, y1).
        for (int i = 1; i <= 10; i++) touch(v, ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        touch(v, ACTION_UP, x1, y1);
    }

    /** Dispatches one event with a finger at each (x, y) pair. */
    private static void touch(View v, int action, float... xy) {
        // Each finger takes one (x, y) pair, so an odd trailing value is ignored.
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            // Pointer ids follow the index, so the pointer with index 1 in the action flags is id
            // 1.
            props[i].id = i;
            props[i].toolType = TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The event uses one time for both down time and event time. Meta state, buttons, device,
        // edge flags, source and flags are zero, and precision is 1.
        v.dispatchTouchEvent(obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Idling after each event runs any work the view posted before the next event arrives.
        EditorTests.idle(10);
    }

    /** A quick drag whose move lands past the end of the opacity slider reaches the end: the sticker fades out. */
    @Test
    public void opacityDragPastTheEndFadesTheStickerOut() throws Exception {
        HairStyleEditActivity a = EditorTests.editorWithPhoto();
        FramesView fv = framesView(a);
        pick(a, R.id.stickerButton);
        a.findViewById(R.id.stickerOpacity).performClick();
        EditorTests.idle(100);
        View slider = a.findViewById(R.id.stickerColorOpacitySlider);
        touch(slider, ACTION_DOWN, slider.getWidth() / 2f, 5);
        // The move lands 40 px past the slider's right end and must clamp to the end, which gives
        // an alpha of 0 at the sticker centre.
        touch(slider, ACTION_MOVE, slider.getWidth() + 40f, 5);
        assertEquals(0, Color.alpha(EditorTests.draw(fv).getPixel(fv.getWidth() / 2, fv.getHeight() / 2)));
    }
}
