/*
 * These Robolectric tests run HairStyleEditActivity with HsPickup "HsCollage". The grid is child 1
 * of editingLayout. The fill helper double-taps a frame, clicks the second entry of the popup that
 * appears, and answers the resulting gallery request through EditorTest.pick. The first test
 * checks that Save refuses until every frame holds an image and then opens the preview. The second
 * adds a sticker from the stickers dialog to the layer at the end of editingLayout and undoes it.
 */
package com.galnotor.haisty;

import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.*;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnotor.haisty.collage.viewgroups.TwoCollageFrameViewGroup;
import com.galnotor.haisty.collage.views.FramesView;
import com.galnotor.haisty.collage.views.SingleImageCollageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.galnotor.haisty.EditorTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The edit screen started with collageType "predefinedCollage": the two-frame grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {

    /** Double-taps the frame and fills it from the gallery that its popup offers. */
    private static void fill(HairStyleEditActivity editor, View frame, int color) throws Exception {
        // A tap, idle(100) and a second tap make up the double tap, and the popup is looked up
        // only after both taps.
        tap(frame);
        idle(100);
        tap(frame);
        // Robolectric's application shadow remembers the most recently shown popup, which should
        // be the one the double tap opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        EditorTest.pick(editor, color);
        idle(100);
    }

    @Test
    public void framesFilledByDoubleTapThenSaved() throws Exception {
        // Registers the test Gallery under the MediaStore authority, so the content uri that pick
        // returns can be resolved during the test.
        Robolectric.setupContentProvider(EditorTests.Gallery.class, MediaStore.AUTHORITY);
        Intent start = new Intent().putExtra("collageType", "predefinedCollage").putExtra("HsPickup", "HsCollage");
        HairStyleEditActivity editor = Robolectric.buildActivity(HairStyleEditActivity.class, start).setup().get();
        // idle(1100) runs before any view is read, so the grid and frames have sizes by the time
        // they are checked.
        idle(1100);
        // The cast fails if collage mode put anything other than the two-frame grid at child 1.
        ViewGroup grid = (TwoCollageFrameViewGroup) ((ViewGroup) editor.findViewById(R.id.editingLayout)).getChildAt(1);
        SingleImageCollageView first = (SingleImageCollageView) grid.getChildAt(0);
        SingleImageCollageView second = (SingleImageCollageView) grid.getChildAt(1);
        // A positive height for the first frame, with the second ending inside the grid, shows
        // that layout has run.
        assertTrue(first.getHeight() > 0 && second.getBottom() <= grid.getHeight());

        // The second frame is filled first, so the null image left in the first frame proves that
        // fill reached the tapped frame only.
        fill(editor, second, Color.RED);
        assertNull(first.getImage());
        // The centre pixel is drawn from the view itself. Thresholds are used rather than exact
        // equality, which leaves room for scaling and compression of the red photo.
        int middle = draw(second).getPixel(second.getWidth() / 2, second.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
        // With one frame still empty, Save must show the collage_not_complete toast and keep the
        // editor open.
        withText(editor, "Save").performClick();
        idle(400);
        assertEquals(editor.getString(R.string.collage_not_complete), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // Once both frames are filled, the same Save button must start FinalImagePreviewActivity.
        fill(editor, first, Color.BLUE);
        withText(editor, "Save").performClick();
        idle(400);
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    /** The grid has no paint layer, yet a sticker is added on it and undone like on a photo. */
    @Test
    public void stickerOnTheGridIsAddedAndUndone() throws Exception {
        // No Gallery provider is registered here because this test picks no photo.
        Intent start = new Intent().putExtra("collageType", "predefinedCollage").putExtra("HsPickup", "HsCollage");
        HairStyleEditActivity editor = Robolectric.buildActivity(HairStyleEditActivity.class, start).setup().get();
        idle(1100);
        View button = editor.findViewById(R.id.stickerButton);
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
        idle(100);
        // The stickers dialog is the latest dialog; clicking the first image in its first list row
        // adds a sticker.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.stickersDialogListView);
        list.getChildAt(0).findViewById(R.id.dialogPagerImageViewOne).performClick();
        ViewGroup layers = editor.findViewById(R.id.editingLayout);
        // The sticker layer is taken as the last child of editingLayout, on top of the grid.
        FramesView stickers = (FramesView) layers.getChildAt(layers.getChildCount() - 1);
        assertNotNull(stickers.getSeletectedSticker());
        // Undo must clear the selected sticker again, just as it does on a photo.
        withText(editor, "Undo").performClick();
        assertNull(stickers.getSeletectedSticker());
    }
}
