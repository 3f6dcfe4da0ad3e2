/*
 * Exercises texts on the edited photo. setUp opens the editor with a photo and keeps its stickers
 * view. openAddText types into the dialog opened by the text button, and addText also chooses a
 * colour swatch, confirms, and returns the view's selected text. Results are read back by
 * rendering the view and measuring it with ink, strongest and assertColor, or by reading
 * FramesView's private stickers list. pick() drives the colour picker and returns its swatch
 * colour, so that drawn pixels can be compared with the chosen colour.
 */
package com.galnotor.haisty;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnotor.haisty.collage.EditTexts;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.views.FramesView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;

/**
 * Texts on a photo in the editor, added and changed through the add-text dialog and the
 * text options panel, then moved by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    private HairStyleEditActivity activity;
    private FramesView frames;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new editor and a new stickers view, so texts from one test never reach
        // another.
        activity = EditorTests.editorWithPhoto();
        ViewGroup layout = activity.findViewById(R.id.editingLayout);
        // The stickers view is the last child of the editing area, as in the sticker tests.
        frames = (FramesView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /**
     * The caller sets the time, so tests control the gaps between events, as the double-tap test
     * needs. The event is recycled after dispatch, and idle(0) runs posted work.
     */
    private static void touch(View v, int action, float x, float y, long at) {
        MotionEvent e = MotionEvent.obtain(at, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        EditorTests.idle(0);
    }

    /** Down, optional move to (x2, y2), and up on the view. */
    private static void stroke(View v, float x, float y, float x2, float y2) {
        // Events are 20 ms apart, so a whole stroke takes 40 ms.
        long t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, t);
        touch(v, MotionEvent.ACTION_MOVE, x2, y2, t + 20);
        touch(v, MotionEvent.ACTION_UP, x2, y2, t + 40);
    }

    /** A tap on a button of the editor that the user can see. */
    private void tap(int id) {
        View v = activity.findViewById(id);
        // A hidden button fails the test here rather than taking a touch a user could not make.
        assertTrue(v.isShown());
        // Equal start and end points make the stroke a tap at (5,5).
        stroke(v, 5, 5, 5, 5);
    }

    private Dialog openAddText(String text) {
        tap(R.id.textButton);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.addeditText)).setText(text);
        return d;
    }

    private EditTexts addText(String text, int colorViewId) {
        Dialog d = openAddText(text);
        d.findViewById(colorViewId).performClick();
        d.findViewById(R.id.doneButtonLayout).performClick();
        // Confirming the dialog makes the new text the selection, and that selection is what gets
        // returned.
        return frames.getSeletectedTextView();
    }

    /** Touches the open colour picker inside its gradient, presses OK and returns the colour its swatch shows. */
    private static int pick() {
        EditorTests.idle(0);
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d.findViewById(R.id.colorView);
        EditorTests.draw(v);
        // Both coordinates scale with the width: the point is at 70% across and 30% down a square
        // of that width.
        stroke(v, v.getWidth() * 0.7f, v.getWidth() * 0.3f, v.getWidth() * 0.7f, v.getWidth() * 0.3f);
        // The swatch is sampled below the square. For a view 300 wide and 390 high, y = 390 - 90/3
        // = 360, and x is the centre.
        int swatch = EditorTests.draw(v).getPixel(v.getWidth() / 2, v.getHeight() - (v.getHeight() - v.getWidth()) / 3);
        d.findViewById(R.id.colorDialogOK).performClick();
        assertEquals(255, Color.alpha(swatch));
        return swatch;
    }

    private static void slide(Dialog d, int id, float percent) {
        View v = d.findViewById(id);
        // The tap lands at percent of the slider's width, so 50 hits the middle.
        stroke(v, v.getWidth() * percent / 100, 5, v.getWidth() * percent / 100, 5);
    }

    /** Bounds of the drawn (non-transparent) pixels. */
    private static Rect ink(Bitmap b) {
        // The rect starts inverted, so the drawn pixels widen it from nothing; a bitmap with no
        // ink keeps the inverted rect.
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > 0) r.union(x, y);
        return r;
    }

    /** Ink width of the text drawn alone in the given asset font. */
    private int inkWidthIn(String font, EditTexts t) {
        // The text is drawn alone with the same size and the given asset font. A match within 1 px
        // with the editor's render shows which font was used.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(Typeface.createFromAsset(activity.getAssets(), font));
        p.setTextSize(t.getSize());
        Bitmap b = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawText(t.getText(), 20, 100, p);
        return ink(b).width();
    }

    /** The most opaque pixel drawn. */
    private static int strongest(Bitmap b) {
        // Starting from 0, only pixels with alpha above zero replace the best. Ties keep the first
        // one found in row order.
        int best = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) > Color.alpha(best)) best = b.getPixel(x, y);
        return best;
    }

    private static void assertColor(int expected, int actual) {
        // The colours are compared byte by byte: blue, green, red and then alpha, each within 3.
        // The failure message shows the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8)
            assertEquals(Integer.toHexString(actual), expected >>> shift & 0xff, actual >>> shift & 0xff, 3);
    }

    private List<?> items() throws Exception {
        // Texts are kept in the same private list as stickers, in insertion order. Reflection ties
        // these tests to the field name.
        java.lang.reflect.Field f = FramesView.class.getDeclaredField("stickers");
        f.setAccessible(true);
        return (List<?>) f.get(frames);
    }

    @Test
    public void addsTextInChosenFontColourAndOpacity() {
        Dialog d = openAddText("Hi");
        d.findViewById(R.id.fontTypetextView9).performClick();
        d.findViewById(R.id.dialogSelectColorView4).performClick();
        slide(d, R.id.naSliderTextOpacity, 50);
        d.findViewById(R.id.doneButtonLayout).performClick();

        assertFalse(d.isShowing());
        assertEquals(activity.getString(R.string.text_added_msg), ShadowToast.getTextOfLatestToast());
        EditTexts t = frames.getSeletectedTextView();
        assertEquals("Hi", t.getText());
        Bitmap b = EditorTests.draw(frames);
        // The expected value combines alpha 0x7f, about half of 255 from the 50% opacity slider,
        // with the RGB f44336 of swatch 4.
        assertColor(0x7ff44336, strongest(b));
        // Font button 9 maps to fonts/font10.ttf. The width must also differ by more than 3 px
        // from fonts/font5.ttf, so the check can tell fonts apart.
        assertEquals(inkWidthIn("fonts/font10.ttf", t), ink(b).width(), 1);
        assertNotEquals(inkWidthIn("fonts/font5.ttf", t), ink(b).width(), 3);
        // the text options open on the new text
        assertTrue(activity.findViewById(R.id.textEditOption).isShown());
    }

    @Test
    public void shadowSliderAndColourDrawShadow() {
        Dialog d = openAddText("Hi");
        slide(d, R.id.naSliderTextShadow, 50);
        d.findViewById(R.id.btn_text_shadow_color_pick).performClick();
        int shadow = pick();
        d.findViewById(R.id.doneButtonLayout).performClick();

        Bitmap b = EditorTests.draw(frames);
        Rect glyphs = new Rect(ink(b));
        int shadowPixels = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            // Only the row through the ink's vertical centre is scanned. Pixels close to the
            // shadow colour in red and blue count as shadow.
            int p = b.getPixel(x, glyphs.centerY());
            if (Color.alpha(p) > 0 && Math.abs(Color.blue(p) - Color.blue(shadow)) < 8 && Math.abs(Color.red(p) - Color.red(shadow)) < 8)
                shadowPixels++;
        }
        // At 50% the shadow slider gives a radius of 10.
        assertEquals(10, frames.getSeletectedTextView().getShadowRadius(), 0.5);
        assertTrue(shadowPixels > 10);
    }

    @Test
    public void rainbowColourDrawsCharactersInTurn() {
        addText("Hello", R.id.dialogSelectColorView1);
        Bitmap b = EditorTests.draw(frames);
        int[] col = Constants.RAINBOW_TEXT_COLOR_CODE;
        int[] firstX = new int[col.length];
        // The scan runs right to left, so the last write for each colour is its leftmost x, and 0
        // means the colour was never found.
        for (int x = b.getWidth() - 1; x >= 0; x--)
            for (int y = 0; y < b.getHeight(); y++)
                for (int i = 0; i < col.length; i++)
                    if (b.getPixel(x, y) == col[i]) firstX[i] = x;
        // The first five colours must each appear, each further right than the one before; these
        // are the five letters of "Hello". The sixth colour must not appear.
        for (int i = 1; i < 5; i++) assertTrue(firstX[i - 1] > 0 && firstX[i - 1] < firstX[i]);
        assertEquals(0, firstX[5]);
    }

    @Test
    public void pickerColourInDialogColoursText() {
        Dialog d = openAddText("Hi");
        d.findViewById(R.id.dialogSelectColorView2).performClick();
        int picked = pick();
        d.findViewById(R.id.doneButtonLayout).performClick();
        assertColor(picked, strongest(EditorTests.draw(frames)));
    }

    @Test
    public void emptyInputAddsNothing() throws Exception {
        openAddText("").findViewById(R.id.doneButtonLayout).performClick();
        // An empty input adds no item and does not open the text options.
        assertTrue(items().isEmpty());
        assertFalse(activity.findViewById(R.id.textEditOption).isShown());
    }

    @Test
    public void doubleTapAndEditReopenDialogOnText() throws Exception {
        EditTexts t = addText("Hi", R.id.dialogSelectColorView3);
        // This point is what these tests use as the text's centre.
        float x = t.getxPos() - t.getWidth() / 2, y = t.getyPos() + t.getHeight() / 2;
        long at = SystemClock.uptimeMillis();
        // Down at 0 ms, up at 50, down at 150, up at 200: the two taps are close enough to open
        // the dialog with the current text.
        for (long dt : new long[]{0, 50, 150, 200})
            touch(frames, dt == 0 || dt == 150 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, at + dt);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.addeditText);
        assertEquals("Hi", edit.getText().toString());
        edit.setText("Hey");
        d.findViewById(R.id.dialogSelectColorView4).performClick();
        d.findViewById(R.id.doneButtonLayout).performClick();
        // The dialog edits the same object. Its colour becomes 0xfff44336, the opaque form of
        // swatch 4.
        assertEquals("Hey", t.getText());
        assertEquals(0xfff44336, t.getColor());

        tap(R.id.naBtnTextEdit);
        d = ShadowDialog.getLatestDialog();
        edit = d.findViewById(R.id.addeditText);
        assertEquals("Hey", edit.getText().toString());
        edit.setText("Ho");
        d.findViewById(R.id.doneButtonLayout).performClick();
        assertEquals("Ho", t.getText());
        // Editing replaces the text in place, so the list still holds one item.
        assertEquals(1, items().size());
    }

    @Test
    public void fontAndColourButtonsChangeSelectedText() {
        EditTexts t = addText("Hi", R.id.dialogSelectColorView3);
        tap(R.id.naBtnFont);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.fontTypetextView9).performClick();
        d.findViewById(R.id.doneButtonLayout).performClick();
        // The font dialog from the options panel sets index 9 on the selected text, which again
        // renders as fonts/font10.ttf.
        assertEquals(9, t.getFontIndex());
        assertEquals(inkWidthIn("fonts/font10.ttf", t), ink(EditorTests.draw(frames)).width(), 1);

        tap(R.id.naBtnTextColor);
        int picked = pick();
        assertColor(picked, strongest(EditorTests.draw(frames)));
    }

    /** The open options act on the new text, not on an older one left unlocked with OK. */
    @Test
    public void optionsActOnTheNewTextNotOneLeftUnlocked() throws Exception {
        EditTexts first = addText("First", R.id.dialogSelectColorView3);
        int colour = first.getColor();
        // OK on the slider leaves the first text unlocked before the second one is added.
        tap(R.id.sliderOkButton);
        addText("Second", R.id.dialogSelectColorView3);
        tap(R.id.naBtnFont);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.fontTypetextView9).performClick();
        d.findViewById(R.id.doneButtonLayout).performClick();
        tap(R.id.naBtnTextColor);
        int picked = pick();
        // Index 1 is the second text added. It must get the font and colour, while the first keeps
        // its font and colour.
        EditTexts second = (EditTexts) items().get(1);
        assertEquals(9, second.getFontIndex());
        assertColor(picked, second.getColor());
        assertNotEquals(9, first.getFontIndex());
        assertEquals(colour, first.getColor());
    }

    /** The tools row's flip leaves a text that is still selected after Done as it is. */
    @Test
    public void flipWithATextSelectedChangesNothing() {
        EditTexts t = addText("Hi", R.id.dialogSelectColorView3);
        float cx = t.getxPos() - t.getWidth() / 2, cy = t.getyPos() + t.getHeight() / 2;
        // A 10 px drag on the text selects it before the text Done.
        stroke(frames, cx, cy, cx + 10, cy);
        tap(R.id.naBtnTextDone);
        Bitmap shown = EditorTests.draw(frames);
        tap(R.id.flipButton);
        assertTrue(EditorTests.draw(frames).sameAs(shown));
    }

    @Test
    public void textDragsRotatesResizesAndDeletesByCorners() throws Exception {
        EditTexts t = addText("Drag me", R.id.dialogSelectColorView3);
        float x = t.getxPos(), y = t.getyPos();
        float cx = x - t.getWidth() / 2, cy = y + t.getHeight() / 2;
        // The text moves (30,20) with the drag, within 1 px.
        stroke(frames, cx, cy, cx + 30, cy + 20);
        // moves go in whole pixels
        assertEquals(x + 30, t.getxPos(), 1);
        assertEquals(y + 20, t.getyPos(), 1);

        cx += 30;
        cy += 20;
        // corner 2 (top right) turned a quarter clockwise about the centre
        stroke(frames, t.getX2(), t.getY2(), cx + (cy - t.getY2()), cy + (t.getX2() - cx));
        assertEquals(90, t.getRotate(), 1);

        // The size grows by the corner-1-to-corner-3 distance minus the old diagonal. For example,
        // a diagonal of 100 stretched to 120 adds 20 to the size.
        float size = t.getSize(), diagonal = (float) Math.hypot(t.getX4() - t.getX2(), t.getY4() - t.getY2());
        float x1 = t.getX1(), y1 = t.getY1(), x3 = t.getX3(), y3 = t.getY3();
        stroke(frames, x3, y3, x3 - 20, y3 + 20);
        assertEquals(size + Math.hypot(x3 - 20 - x1, y3 + 20 - y1) - diagonal, t.getSize(), 1);

        // A tap on corner 1 deletes the text and leaves the list empty.
        stroke(frames, t.getX1(), t.getY1(), t.getX1(), t.getY1());
        assertTrue(items().isEmpty());
    }
}
