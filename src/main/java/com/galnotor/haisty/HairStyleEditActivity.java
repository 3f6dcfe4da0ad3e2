/*
 * Runs the editor screen of a hair-style photo app. It loads one photo, or a collage of frames,
 * into a stack of views inside collageMainLayout, then saves or shares a snapshot of that stack.
 * The user can add hair, beard, accessory and other stickers, text, brush strokes and a background
 * on top. onCreate builds the stack from the bottom up: background, then photo or collage, then in
 * manual mode a drawing layer, then the sticker-and-text layer; both collage rebuild methods
 * re-add the background first and the sticker layer last. Picked images come back through
 * onActivityResult, which routes on request code and on the camera and background flags, mostly
 * via a crop step. Bottom-bar panels are switched by touch listeners, and
 * resetLowerToolViewToStarting and onBackPressed lead back to the main toolbar.
 */
package com.galnotor.haisty;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galnotor.haisty.collage.AdsUtil;
import com.galnotor.haisty.collage.CropActivity;
import com.galnotor.haisty.collage.EditCharacters;
import com.galnotor.haisty.collage.EditTexts;
import com.galnotor.haisty.collage.HelpActivity;
import com.galnotor.haisty.collage.SelectFramesPagerAdapter;
import com.galnotor.haisty.collage.listeners.ColorTab_OnView2ClickListener;
import com.galnotor.haisty.collage.listeners.OnPagerItemClick;
import com.galnotor.haisty.collage.listeners.OnTextEditListener;
import com.galnotor.haisty.collage.listeners.PickImageListener;
import com.galnotor.haisty.collage.listeners.PositionChangeListener;
import com.galnotor.haisty.collage.utils.Constants;
import com.galnotor.haisty.collage.utils.FileSavedListener;
import com.galnotor.haisty.collage.utils.MyStore;
import com.galnotor.haisty.collage.utils.Utils;
import com.galnotor.haisty.collage.viewgroups.CollageFrameShapeViewGroup;
import com.galnotor.haisty.collage.viewgroups.FiveCollageFrameViewGroup;
import com.galnotor.haisty.collage.viewgroups.FourCollageFrameViewGroup;
import com.galnotor.haisty.collage.viewgroups.SixCollageFrameViewGroup;
import com.galnotor.haisty.collage.viewgroups.ThreeCollageFrameViewGroup;
import com.galnotor.haisty.collage.viewgroups.ThreeLayoutViewGroup;
import com.galnotor.haisty.collage.viewgroups.TwoCollageFrameViewGroup;
import com.galnotor.haisty.collage.viewgroups.ZoomManagerViewGroup;
import com.galnotor.haisty.collage.views.CollageFiveFramesShapesView;
import com.galnotor.haisty.collage.views.CollageFourFramesShapesView;
import com.galnotor.haisty.collage.views.CollageSingleFramesShapesView;
import com.galnotor.haisty.collage.views.CollageThreeFramesShapesView;
import com.galnotor.haisty.collage.views.CollageTwoFramesShapesView;
import com.galnotor.haisty.collage.views.ColorTabview2;
import com.galnotor.haisty.collage.views.DrawingView;
import com.galnotor.haisty.collage.views.FramesView;
import com.galnotor.haisty.collage.views.MyCustomTextView;
import com.galnotor.haisty.collage.views.NameArtDialogSelectColorView;
import com.galnotor.haisty.collage.views.NameArtPopUpSliderView;
import com.galnotor.haisty.collage.views.PopUpSliderView;
import com.galnotor.haisty.collage.views.SingleImageCollageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Activity behind the editor screen. initializeXMLViews looks its views up once, and most of its
 * state lives in fields read and written by the many anonymous listeners below, so changing a
 * field's meaning affects several handlers at once.
 */
public class HairStyleEditActivity extends AppCompatActivity {

    /**
     * Main toolbar. It is made INVISIBLE rather than GONE while a panel in extraToolsLayout is
     * open, so it keeps its space and the layout above it does not jump.
     */
    private LinearLayout toolsLayout;
    /**
     * Parent of the stacked editing layers. Its drawing cache is what save and share capture, so
     * whatever it shows at that moment ends up in the picture.
     */
    private RelativeLayout collageMainLayout;
    private LinearLayout extraToolsLayout;
    private LinearLayout collageToolsLayout;
    private LinearLayout stylesToolsLayout;
    private LinearLayout stylesToolsItemsLayout;
    private LinearLayout selectNumberOfFramesLayout;
    private LinearLayout selectCollageButtonLayout;
    /**
     * Photo view in manual mode, or the single shape view built by changeCollageForShapes. A grid
     * collage built by changeCollage never assigns it, so code that depends on its kind tests the
     * type before casting.
     */
    private View editingView;
    /**
     * Group that holds the frames of a predefined collage. It is replaced on each layout change,
     * after recycleBitmapsOfPreviousCollageFrames has freed the old frames' bitmaps.
     */
    private ViewGroup collageViewGroup;
    /**
     * File paths of picked images, in the order they were picked. A layout rebuild fills frame i
     * from the i-th path. For example, after three picks a new two-frame layout shows the first
     * two images and drops the third from view.
     */
    private Vector<String> imagesUri = new Vector<>();

    private ImageView collageButton;
    private ImageView stylesButton;
    private ImageView framesButton;
    private ImageView effectButton;
    private ImageView textButton;
    private ImageView stickerButton;
    private ImageView hairColorBtn;
    private ImageView hairStyleManBtn;
    private ImageView hairStyleWomenBtn;
    private ImageView flipBtn;
    private ImageView glassesStyleBtn;
    private ImageView hatStyleBtn;
    private ImageView necklaceStyleBtn;
    private ImageView extraToolsSliderOkButton;
    private ImageView stylesToolsItemsSliderOkButton;
    private ImageView roundedCornersButton;
    private ImageView gapButton;
    private ImageView backgroundButton;
    private ImageView beardStyleBtn;

    private LinearLayout allFrameSelect;
    private LinearLayout twoFrameSelect;
    private LinearLayout threeFrameSelect;
    private LinearLayout fourFrameSelect;
    private LinearLayout fiveFrameSelect;
    private LinearLayout sixFrameSelect;
    private PopUpSliderView stylesToolsItemsSliderView;
    /**
     * Index of the grid frame that last reported a selection; it stays -1 until a frame's selected
     * callback fires.
     */
    private int currentSelectedFrameIndex = -1;
    private FramesView framesView;
    /**
     * Output file of the last camera launch. With EXTRA_OUTPUT the camera writes its image there,
     * so results read the path from this field rather than from the returned intent.
     */
    private File tempCameraFile;
    /**
     * Set by startCamera. Every onActivityResult clears it at its end, and while it is set the
     * result code reads tempCameraFile instead of the intent's URI.
     */
    private boolean isToPickFromCamera;
    /**
     * Frame count of the current layout, set by both rebuild methods before they build views from
     * it.
     */
    private int numberOfFrame;
    private FramesView backgroundView;
    /**
     * Marks the pending pick as a background pick. It routes the result to a crop with request
     * code 5000, whatever code the pick used, and is cleared once that result or a cancel arrives.
     */
    private boolean isToPickBackground;
    /**
     * When set, the next successful result is handed to the sticker layer through
     * setFrameOrBackground, and then the flag is cleared.
     */
    private boolean isToPickFrame;
    /**
     * List of collage layouts. Each entry is {frame count, layout index}, with a third element for
     * shape layouts. initializeFramesData fills it once.
     */
    private Vector<int[]> framesData = new Vector<>();
    /**
     * Layouts chosen from framesData by setCurrentFramesData; it is emptied and refilled on each
     * call.
     */
    private Vector<int[]> currentFramesData = new Vector<>();
    private SelectFramesPagerAdapter selectFramesAdapter;
    private HairColorPagerAdapter hairColorAdapter;

    private ViewPager pager;

    /**
     * Tells the single style slider which value it edits. The rounded-corner and gap buttons set
     * these, and after either is pressed exactly one of the two is true.
     */
    private boolean isToSetRoundedCorners;
    private boolean isToSetGap;
    private boolean isToSetShadow;
    /**
     * Last slider positions for corner radius and gap. Reopening a tool puts the slider thumb back
     * on the stored value.
     */
    private float cornersRadius;
    private float gap;

    private ImageView styleSelectedToolIcon;
    private LinearLayout magicBrushBg, paintPaintBrushBg, paintEraserBG, magicEraserBg;
    private ImageView btnPaintMagicEraserSize, btnPaintMagicBrushStyleImages;
    private ImageView btnMagicPaintBrush;
    private Button aspectRatioFreeFormLayout;
    private Button aspectRatio1x1Layout;
    private Button aspectRatio4x3Layout;
    private Button aspectRatio3x4Layout;
    private Button aspectRatio16x9Layout;
    private Button aspectRatio9x16Layout;
    private LinearLayout aspectRatiosLayout;
    private DrawingView drawingView;
    private LinearLayout paintOption, magicBrushOption, magicBrushEraserSizeOption;
    private LinearLayout stickerEditOption;
    private LinearLayout textEditOption;

    private NameArtPopUpSliderView paintSmoothnessSize;
    private ThreeLayoutViewGroup layoutViewGroup;
    private ImageView naPaint;
    private ImageView naMagicBrush;
    private ImageView btnPaintEraser;
    private ImageView btnPaintPaintBrush;
    private ImageView btnPaintPaintColorPicker;

    private ImageView naBtnFont;
    private ImageView naTextColor;
    private ImageView naTextEdit;

    private ImageView naTextDone;
    private ImageView naStickerColorize;
    private ImageView naStickerOpacity;
    private ImageView naStickerFlip;
    private ImageView naStickerDone;
    private PopUpSliderView naOpacitySlider;
    private NameArtPopUpSliderView paintSizeSliderView;
    private LinearLayout viewPagerLL;
    private NameArtPopUpSliderView magicBrushSizeSliderView;
    private String collageType;
    private int frameType;
    /**
     * Undo history as layer tags: 1 for an item added to framesView, 2 for a stroke added to
     * drawingView. The undo and redo buttons read the top tag to decide which layer to call, so
     * these stacks must move in step with each layer's own history.
     */
    private Vector<Integer> stepUndo = new Vector<>();
    private Vector<Integer> stepRedo = new Vector<>();
    private LinearLayout magicBrushPaintBrushStyleOption;
    /**
     * Text dialog state: opacity from 0 to 1, plus shadow radius and color. These values survive
     * between dialog openings and are reset to 1, 0 and black only when a new text is started.
     */
    float opacity = 1f, shadowRadius = 0f;
    int shadowColor = Color.BLACK;
    private String tempString;
    /**
     * Font and color indexes picked at the last Done of a text or font dialog. When no row is
     * selected, Done leaves the previous values here and they are reused.
     */
    private int fontIndex;
    private int colorIndex;
    /**
     * Interstitial ad shown on exit and after a new photo. It is replaced by a freshly loaded one
     * after being shown on the photo path.
     */
    private InterstitialAd interstitialAd_Save_or_Exit;
    /**
     * Camera/gallery popup shown most recently. It is kept in a field so that the shared button
     * listener can dismiss it.
     */
    private PopupWindow popupWindow;


    /**
     * Setup order matters. Views are looked up before listeners are attached. Both overlay layers
     * exist before the collage type decides the stack. The image source is handled last, once
     * editingView or the collage group is in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_style_edit);

        loadInterstitial();

        initializeXMLViews();
        setListenersOnXMLViews();


        // The style slider starts at 0, and the layout list starts with every layout chosen.
        stylesToolsItemsSliderView.setThumb(0);
        initializeFramesData();
        // 0 takes every layout in framesData: 53 two-element grid rows plus 50 three-element shape
        // rows, 103 in all.
        setCurrentFramesData(0);
        // With an offscreen limit of 2, the pager keeps two pages on each side built, so nearby
        // color pages are not rebuilt while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setPadding(20, 5, 20, 5);
        pager.setPageMargin(10);

        // Expected to be exactly mannualCollage or predefinedCollage. Many branches below compare
        // against these strings and do nothing for any other value.
        collageType = getIntent().getStringExtra("collageType");

        // Sticker and text layer. Each added item pushes tag 1 and clears all redo history:
        // stepRedo plus both layers' own redo lists. A redo after a new action would no longer
        // match what is on screen.
        framesView = new FramesView(this) {
            @Override
            public void itemAdded() {
                super.itemAdded();
                stepUndo.add(1);
                stepRedo.clear();
                framesView.redoClear();
                drawingView.redoClear();
                // A newly added sticker starts with the opacity thumb at 0, and the opacity slider
                // stays hidden until its button is pressed.
                naOpacitySlider.setThumb(0);
                HairStyleEditActivity.this.findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.GONE);
            }

            @Override
            public void itemDeleted() {
                super.itemDeleted();
                // Deleting an item closes whichever item panel was open and brings the main
                // toolbar back.
                resetLowerToolViewToStarting();
            }

            @Override
            public void removeFocus() {
                // a touch far outside the views clears the current selection
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -200, -200,
                        5400);
                // The fake touch must reach the view that holds the selection, which depends on
                // the collage type. The event is recycled only after dispatch, since it must stay
                // valid while the view handles it.
                if (collageType.equals("mannualCollage")) {

                    editingView.dispatchTouchEvent(event);
                    event.recycle();
                    editingView.postInvalidate();
                } else if (collageType.equals("predefinedCollage")) {

                    collageViewGroup.dispatchTouchEvent(event);
                    event.recycle();
                    collageViewGroup.postInvalidate();
                }
            }

        };

        framesView.setOnTextEditListener(new OnTextEditListener() {
            @Override
            public void onTextEdit(EditTexts text) {
                showNaAddTextDialog(text);
            }
        });
        backgroundView = new FramesView(this);
        // Built in both modes, as the undo, redo and panel code calls it; only the manual
        // collage shows it as a layer.
        drawingView = new DrawingView(this) {
            @Override
            public void itemAdded() {
                super.itemAdded();
                // A stroke pushes tag 2 and, as with stickers, clears every redo list so that both
                // layers' histories stay aligned with stepUndo and stepRedo.
                stepUndo.add(2);
                stepRedo.clear();
                framesView.redoClear();
                drawingView.redoClear();
            }
        };
        // Manual mode adds background, photo, drawing and sticker layers in that order. Later
        // children draw over earlier ones, so stickers sit above strokes, strokes above the photo,
        // and the photo above the background.
        if (collageType.equals("mannualCollage")) {
            selectCollageButtonLayout.setVisibility(View.GONE);
            collageMainLayout.addView(backgroundView);
            editingView = new HairStyleMannualCollageImageView(this);
            editingView.setBackgroundColor(Color.WHITE);
            collageMainLayout.addView(editingView);

            collageMainLayout.addView(drawingView);
            collageMainLayout.addView(framesView);

            if (!backgroundView.isBitmapSet())
                editingView.setBackgroundColor(Color.WHITE);

        } else if (collageType.equals("predefinedCollage")) {
            selectCollageButtonLayout.setVisibility(View.VISIBLE);
            // frameType still holds its default 0 here, so the first predefined collage is
            // two-frame layout 0.
            changeCollage(2, frameType);
            // The zoom group sizes its child from a main bitmap, which a collage lacks: a square.
            changeAspectRatio(6, 1, 1);
        }

        // An image handed over with the from editor extra is shown straight away. This branch
        // casts editingView to the manual photo view, so it needs collageType to be
        // mannualCollage.
        if (getIntent().getBooleanExtra("from editor", false)) {
            String imgPath = getIntent().getStringExtra("image");

            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            // The file is decoded against the screen's pixel size. The decoded bitmap's own width
            // and height then set the aspect ratio below, so a 1200 by 900 result gets a 4:3
            // frame.
            Bitmap bitmap = Utils.getImageBigThanRequiredHavingPath(imgPath, outMetrics.widthPixels, outMetrics.heightPixels);

            ((HairStyleMannualCollageImageView) editingView).setMainImage(bitmap);

            changeAspectRatio(6, bitmap.getWidth(), bitmap.getHeight());

        } else if (getIntent().getStringExtra("HsPickup").equals("HsCamera")) {
            // Without the editor extra, HsPickup chooses camera or gallery. Both use request code
            // 5102: its result is sent to crop with 5103, and the 5103 result becomes the main
            // photo.
            startCamera(5102);
        } else if (getIntent().getStringExtra("HsPickup").equals("HsGallery")) {
            startGallery(5102);
        }

        loadBanner();
    }

    /**
     * Creates a new interstitial and starts loading it. On the new-photo path it is called again
     * right after one is shown, because a shown interstitial is not shown twice.
     */
    private void loadInterstitial() {

        interstitialAd_Save_or_Exit = new InterstitialAd(this);
        interstitialAd_Save_or_Exit.setAdUnitId(getString(R.string.admob_interstitial_save));
        interstitialAd_Save_or_Exit.loadAd(AdsUtil.getAdRequest(this));
    }

    /**
     * The banner is only made visible once an ad has loaded, and requestLayout makes the screen
     * make room for its new height.
     */
    private void loadBanner() {

        final AdView adView = (AdView) findViewById(R.id.adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

                adView.requestLayout();
            }
        });


        adView.loadAd(AdsUtil.getAdRequest(this));


    }

    /**
     * Shows the interstitial only if it has finished loading. Otherwise nothing happens and the
     * caller carries on, e.g. back still finishes the activity.
     */
    private void showInterstitial() {

        if (interstitialAd_Save_or_Exit.isLoaded()) {
            interstitialAd_Save_or_Exit.show();
        }

    }

    /**
     * Pops the newest tag from stepRedo, redoes on that layer and pushes the tag back onto
     * stepUndo. Example: after a sticker then a stroke, stepUndo is [1, 2]. One undo leaves [1]
     * and [2]; a redo then calls drawingView.redo and restores [1, 2].
     */
    public void btnRedoClick(View v) {
        if (stepRedo.size() == 0)
            return;
        if (stepRedo.get(stepRedo.size() - 1) == 2)
            drawingView.redo();
        else
            framesView.redo();
        stepUndo.add(stepRedo.remove(stepRedo.size() - 1));
    }

    /**
     * Mirror of redo: the top tag picks the layer and then moves to stepRedo. Any open tool panel
     * is closed afterwards, since the item it was editing may no longer be on screen.
     */
    public void btnUndoClick(View v) {
        if (stepUndo.size() == 0)
            return;
        if (stepUndo.get(stepUndo.size() - 1) == 2)
            drawingView.undo();
        else
            framesView.undo();
        stepRedo.add(stepUndo.remove(stepUndo.size() - 1));
        resetLowerToolViewToStarting();
    }

    /**
     * Uses 5102 like the initial pick, so the chosen photo replaces the main image after cropping.
     */
    public void reloadImageFromGallery(View v) {

        startGallery(5102);
    }

    /**
     * Camera version of the reload. Its result follows the same 5102-to-5103 path through the crop
     * screen.
     */
    public void reloadImageFromCamera(View v) {

        startCamera(5102);
    }

    /**
     * Highlights the tapped style and passes its resource to the drawing view. All other styles
     * lose their highlight first, so only one stays marked.
     */
    public void magicBrushStyleClicked(View v) {
        int resid = Utils.getResIdOfStyle(v);
        removeMagicBrushSelection();
        v.setBackgroundResource(R.drawable.mgbg);
        drawingView.setMagicBrushStyle(resid);
    }

    /**
     * Clears the highlight on all 28 style views. The color 0xffffff has a zero alpha byte, so the
     * background draws nothing.
     */
    private void removeMagicBrushSelection() {
        int[] mgViewId = {R.id.magicBrushStyle1, R.id.magicBrushStyle2, R.id.magicBrushStyle3, R.id.magicBrushStyle4,
                R.id.magicBrushStyle5, R.id.magicBrushStyle6,
                R.id.magicBrushStyle7, R.id.magicBrushStyle8, R.id.magicBrushStyle9,
                R.id.magicBrushStyle10, R.id.magicBrushStyle11,
                R.id.magicBrushStyle12, R.id.magicBrushStyle13, R.id.magicBrushStyle14, R.id.magicBrushStyle15,
                R.id.magicBrushStyle16, R.id.magicBrushStyle17, R.id.magicBrushStyle18, R.id.magicBrushStyle19, R.id.magicBrushStyle20,
                R.id.magicBrushStyle21, R.id.magicBrushStyle22, R.id.magicBrushStyle23, R.id.magicBrushStyle24,
                R.id.magicBrushStyle25, R.id.magicBrushStyle26, R.id.magicBrushStyle27, R.id.magicBrushStyle28};
        for (int i : mgViewId) {
            findViewById(i).setBackgroundColor(0xffffff);
        }
    }

    /**
     * Asks before leaving. OK shows the interstitial if it is loaded and finishes the activity;
     * Cancel only closes the dialog. onBackPressed also lands here when no tool panel is open.
     */
    public void back(View v) {

        AlertDialog alertDialog = new AlertDialog.Builder(HairStyleEditActivity.this).create();
        alertDialog.setMessage(getString(R.string.confirm_exit));
        alertDialog.setTitle(getString(R.string.exit));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,

                getString(android.R.string.ok),

                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showInterstitial();
                        finish();


                    }

                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();

    }

    /**
     * Rebuilds currentFramesData by frame count. A count of 2 also takes the one-frame shape rows
     * (three elements, starting with 1), giving 15 rows: {2,0}, {2,1}, five two-frame shapes and
     * eight one-frame shapes. A count of 0 takes every row, and no row starts with 0, so no row is
     * added twice.
     */
    private void setCurrentFramesData(int numberOfFrames) {
        currentFramesData.removeAllElements();
        for (int i = 0; i < framesData.size(); i++) {
            if (framesData.get(i)[0] == numberOfFrames) {
                currentFramesData.add(framesData.get(i));
            }
            if (numberOfFrames == 2 && framesData.get(i).length == 3 && framesData.get(i)[0] == 1) {
                currentFramesData.add(framesData.get(i));
            }
            if (numberOfFrames == 0) {
                currentFramesData.add(framesData.get(i));
            }
        }
    }

    /**
     * Appends each layout once. The order here is the order in which setCurrentFramesData copies
     * rows into currentFramesData.
     */
    private void initializeFramesData() {
        framesData.add(new int[]{2, 0});
        framesData.add(new int[]{2, 1});

        framesData.add(new int[]{3, 0});
        framesData.add(new int[]{3, 1});
        framesData.add(new int[]{3, 2});
        framesData.add(new int[]{3, 3});
        framesData.add(new int[]{3, 4});
        framesData.add(new int[]{3, 5});
        framesData.add(new int[]{3, 6});
        framesData.add(new int[]{3, 7});
        framesData.add(new int[]{3, 8});
        framesData.add(new int[]{3, 9});

        framesData.add(new int[]{4, 0});
        framesData.add(new int[]{4, 1});
        framesData.add(new int[]{4, 2});
        framesData.add(new int[]{4, 3});
        framesData.add(new int[]{4, 4});
        framesData.add(new int[]{4, 5});
        framesData.add(new int[]{4, 6});
        framesData.add(new int[]{4, 7});
        framesData.add(new int[]{4, 8});

        framesData.add(new int[]{5, 0});
        framesData.add(new int[]{5, 1});
        framesData.add(new int[]{5, 2});
        framesData.add(new int[]{5, 3});
        framesData.add(new int[]{5, 4});
        framesData.add(new int[]{5, 5});
        framesData.add(new int[]{5, 6});
        framesData.add(new int[]{5, 7});
        framesData.add(new int[]{5, 8});
        framesData.add(new int[]{5, 9});
        framesData.add(new int[]{5, 10});
        framesData.add(new int[]{5, 11});
        framesData.add(new int[]{5, 12});
        framesData.add(new int[]{5, 13});
        framesData.add(new int[]{5, 14});
        framesData.add(new int[]{5, 15});
        framesData.add(new int[]{5, 16});
        framesData.add(new int[]{5, 17});
        framesData.add(new int[]{5, 18});
        framesData.add(new int[]{5, 19});
        framesData.add(new int[]{5, 20});
        framesData.add(new int[]{5, 21});

        framesData.add(new int[]{6, 0});
        framesData.add(new int[]{6, 1});
        framesData.add(new int[]{6, 2});
        framesData.add(new int[]{6, 3});
        framesData.add(new int[]{6, 4});
        framesData.add(new int[]{6, 5});
        framesData.add(new int[]{6, 6});
        framesData.add(new int[]{6, 7});
        framesData.add(new int[]{6, 8});
        framesData.add(new int[]{6, 9});

        // three-element entries are shape frames
        framesData.add(new int[]{2, 0, 1});
        framesData.add(new int[]{2, 1, 1});
        framesData.add(new int[]{2, 2, 1});
        framesData.add(new int[]{2, 3, 1});
        framesData.add(new int[]{2, 4, 1});

        framesData.add(new int[]{1, 0, 1});
        framesData.add(new int[]{1, 1, 1});
        framesData.add(new int[]{1, 2, 1});
        framesData.add(new int[]{1, 3, 1});
        framesData.add(new int[]{1, 4, 1});
        framesData.add(new int[]{1, 5, 1});
        framesData.add(new int[]{1, 6, 1});
        framesData.add(new int[]{1, 7, 1});

        framesData.add(new int[]{3, 0, 1});
        framesData.add(new int[]{3, 1, 1});
        framesData.add(new int[]{3, 2, 1});
        framesData.add(new int[]{3, 3, 1});
        framesData.add(new int[]{3, 4, 1});
        framesData.add(new int[]{3, 5, 1});
        framesData.add(new int[]{3, 6, 1});
        framesData.add(new int[]{3, 7, 1});
        framesData.add(new int[]{3, 8, 1});
        framesData.add(new int[]{3, 9, 1});
        framesData.add(new int[]{3, 10, 1});
        framesData.add(new int[]{3, 11, 1});
        framesData.add(new int[]{3, 12, 1});
        framesData.add(new int[]{3, 13, 1});
        framesData.add(new int[]{3, 14, 1});
        framesData.add(new int[]{3, 15, 1});
        framesData.add(new int[]{3, 16, 1});
        framesData.add(new int[]{3, 17, 1});
        framesData.add(new int[]{3, 18, 1});
        framesData.add(new int[]{3, 19, 1});
        framesData.add(new int[]{3, 20, 1});
        framesData.add(new int[]{3, 21, 1});
        framesData.add(new int[]{3, 22, 1});
        framesData.add(new int[]{3, 23, 1});
        framesData.add(new int[]{3, 24, 1});
        framesData.add(new int[]{3, 25, 1});

        framesData.add(new int[]{4, 0, 1});
        framesData.add(new int[]{4, 1, 1});
        framesData.add(new int[]{4, 2, 1});
        framesData.add(new int[]{4, 3, 1});
        framesData.add(new int[]{4, 4, 1});
        framesData.add(new int[]{4, 5, 1});
        framesData.add(new int[]{4, 6, 1});
        framesData.add(new int[]{4, 7, 1});
        framesData.add(new int[]{5, 0, 1});
        framesData.add(new int[]{5, 1, 1});
        framesData.add(new int[]{5, 2, 1});


    }

    /**
     * Before KitKat the picker uses GET_CONTENT through a chooser; from KitKat on it picks from
     * the media store's external images. Either way the result comes back to onActivityResult
     * under the given request code with a content URI.
     */
    private void startGallery(int requestCode) {
        Log.d("DEBUG", "startGallery " + requestCode);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Choose Image"), requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Adds numberOfFrame single-image views to parent and fills each from imagesUri when a path
     * exists at its index. Each listener captures its own pos, so a tap on frame 2 opens the popup
     * with request code 2, and the result lands back in that frame through setImagePath.
     */
    private void addFramesToCollageViewGroup(final ViewGroup parent) {
        for (int i = 0; i < numberOfFrame; i++) {
            final int pos = i;
            SingleImageCollageView collageView = new SingleImageCollageView(this);
            parent.addView(collageView);
            // The size test runs before get(i), so frames beyond the picked images stay empty
            // without an index exception.
            if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {

                String path = imagesUri.get(i);
                if (path != null) {

                    collageView.setImagePath(path);
                }
            }


            // pickImage reports the tap point inside the group, which places the popup; selected
            // only records which frame was touched last.
            collageView.setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageViewGroup, x, y, pos);

                }

                @Override
                public void selected() {
                    currentSelectedFrameIndex = pos;
                }
            });
        }
        // The new children need a layout pass and the editing area needs a redraw before the
        // frames appear.
        collageViewGroup.requestLayout();
        collageMainLayout.invalidate();
    }


    /**
     * Frees the bitmaps of each child of the current collage group, chosen by the child's concrete
     * type; other child types are left as they are. It must run before the group is replaced,
     * since afterwards nothing points at the old children. Before the first collage exists it does
     * nothing.
     */
    private void recycleBitmapsOfPreviousCollageFrames() {
        if (collageViewGroup != null) {
            for (int i = 0; i < collageViewGroup.getChildCount(); i++) {
                if (collageViewGroup.getChildAt(i) instanceof SingleImageCollageView) {
                    SingleImageCollageView collageView = ((SingleImageCollageView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                } else if (collageViewGroup.getChildAt(i) instanceof CollageSingleFramesShapesView) {
                    CollageSingleFramesShapesView collageView = ((CollageSingleFramesShapesView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                } else if (collageViewGroup.getChildAt(i) instanceof CollageTwoFramesShapesView) {
                    CollageTwoFramesShapesView collageView = ((CollageTwoFramesShapesView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                } else if (collageViewGroup.getChildAt(i) instanceof CollageThreeFramesShapesView) {
                    CollageThreeFramesShapesView collageView = ((CollageThreeFramesShapesView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                } else if (collageViewGroup.getChildAt(i) instanceof CollageFourFramesShapesView) {
                    CollageFourFramesShapesView collageView = ((CollageFourFramesShapesView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                } else if (collageViewGroup.getChildAt(i) instanceof CollageFiveFramesShapesView) {
                    CollageFiveFramesShapesView collageView = ((CollageFiveFramesShapesView) collageViewGroup.getChildAt(i));
                    collageView.recycleBitmap();
                }
            }
        }
    }


    /**
     * Rebuilds the editing area for a shape layout with 1 to 5 frames. One shape view holds all
     * frames, becomes editingView, and sits inside a CollageFrameShapeViewGroup. Stored paths are
     * loaded frame by frame, each right after setClickedFrameIndex(i). A tap asks for a new image
     * with request code 5402.
     */
    private void changeCollageForShapes(int numberOfFrames, int frameType) {
        recycleBitmapsOfPreviousCollageFrames();
        // Clearing and re-adding keeps the stack order: background first, collage in the middle,
        // sticker layer last.
        collageMainLayout.removeAllViews();
        collageMainLayout.addView(backgroundView);
        this.numberOfFrame = numberOfFrames;
        this.frameType = frameType;
        // Each branch differs only in the shape view class for its frame count; the listener
        // wiring and path loading are the same.
        if (numberOfFrame == 1) {
            collageViewGroup = new CollageFrameShapeViewGroup(this);
            editingView = new CollageSingleFramesShapesView(this, this.frameType);
            ((CollageSingleFramesShapesView) editingView).setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageMainLayout, x, y, 5402);
                }

                @Override
                public void selected() {

                }
            });
            collageViewGroup.addView(editingView);
            collageMainLayout.addView(collageViewGroup);
            // Same guard as for grid frames: only indexes that have a stored, non-null path are
            // loaded.
            for (int i = 0; i < numberOfFrame; i++) {
                if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {
                    ((CollageSingleFramesShapesView) editingView).setClickedFrameIndex(i);

                    String path = imagesUri.get(i);
                    if (path != null) {

                        ((CollageSingleFramesShapesView) editingView).setImagePath(path,true);
                    }
                }
            }
        } else if (numberOfFrame == 2) {
            collageViewGroup = new CollageFrameShapeViewGroup(this);
            editingView = new CollageTwoFramesShapesView(this, this.frameType);
            ((CollageTwoFramesShapesView) editingView).setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageMainLayout, x, y, 5402);
                }

                @Override
                public void selected() {

                }
            });
            collageViewGroup.addView(editingView);
            collageMainLayout.addView(collageViewGroup);
            for (int i = 0; i < numberOfFrame; i++) {
                if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {
                    ((CollageTwoFramesShapesView) editingView).setClickedFrameIndex(i);
                    String path = imagesUri.get(i);
                    if (path != null) {

                        ((CollageTwoFramesShapesView) editingView).setImagePath(path,true);
                    }
                }
            }
        } else if (numberOfFrame == 3) {
            collageViewGroup = new CollageFrameShapeViewGroup(this);
            editingView = new CollageThreeFramesShapesView(this, this.frameType);
            ((CollageThreeFramesShapesView) editingView).setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageMainLayout, x, y, 5402);

                }

                @Override
                public void selected() {

                }
            });
            collageViewGroup.addView(editingView);
            collageMainLayout.addView(collageViewGroup);
            for (int i = 0; i < numberOfFrame; i++) {
                if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {
                    ((CollageThreeFramesShapesView) editingView).setClickedFrameIndex(i);
                    String path = imagesUri.get(i);
                    if (path != null) {

                        ((CollageThreeFramesShapesView) editingView).setImagePath(path,true);
                    }
                }
            }
        } else if (numberOfFrame == 4) {
            collageViewGroup = new CollageFrameShapeViewGroup(this);
            editingView = new CollageFourFramesShapesView(this, this.frameType);
            ((CollageFourFramesShapesView) editingView).setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageMainLayout, x, y, 5402);
                }

                @Override
                public void selected() {

                }
            });
            collageViewGroup.addView(editingView);
            collageMainLayout.addView(collageViewGroup);
            for (int i = 0; i < numberOfFrame; i++) {
                if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {
                    ((CollageFourFramesShapesView) editingView).setClickedFrameIndex(i);
                    String path = imagesUri.get(i);
                    if (path != null) {

                        ((CollageFourFramesShapesView) editingView).setImagePath(path,true);
                    }
                }
            }
        } else if (numberOfFrame == 5) {
            collageViewGroup = new CollageFrameShapeViewGroup(this);
            editingView = new CollageFiveFramesShapesView(this, this.frameType);
            ((CollageFiveFramesShapesView) editingView).setOnImagePickListener(new PickImageListener() {
                @Override
                public void pickImage(float x, float y) {
                    showPopupToSelectItems(collageMainLayout, x, y, 5402);

                }

                @Override
                public void selected() {

                }
            });
            collageViewGroup.addView(editingView);
            collageMainLayout.addView(collageViewGroup);
            for (int i = 0; i < numberOfFrame; i++) {
                if (imagesUri.size() > 0 && i < imagesUri.size() && imagesUri.get(i) != null) {
                    ((CollageFiveFramesShapesView) editingView).setClickedFrameIndex(i);
                    String path = imagesUri.get(i);
                    if (path != null) {

                        ((CollageFiveFramesShapesView) editingView).setImagePath(path,true);
                    }
                }
            }
        }
        // The sticker layer goes back on top, above the new collage.
        collageMainLayout.addView(framesView);
        // White fills the collage when no background bitmap is set. With one set, a transparent
        // group lets the background layer show through.
        if (!backgroundView.isBitmapSet()) {
            collageViewGroup.setBackgroundColor(Color.WHITE);
        } else {
            collageViewGroup.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Rebuilds the editing area for a grid layout with 2 to 6 frames. The group class is chosen by
     * frame count and receives frameType as its layout index, and addFramesToCollageViewGroup then
     * fills it from imagesUri.
     */
    private void changeCollage(int numberofFrames, int frameType) {
        recycleBitmapsOfPreviousCollageFrames();
        collageMainLayout.removeAllViews();
        collageMainLayout.addView(backgroundView);
        this.numberOfFrame = numberofFrames;
        this.frameType = frameType;
        if (numberOfFrame == 2) {

            collageViewGroup = new TwoCollageFrameViewGroup(this, this.frameType);
            addFramesToCollageViewGroup(collageViewGroup);
            collageMainLayout.addView(collageViewGroup);


        } else if (numberOfFrame == 3) {
            collageViewGroup = new ThreeCollageFrameViewGroup(this, this.frameType);
            addFramesToCollageViewGroup(collageViewGroup);
            collageMainLayout.addView(collageViewGroup);

        } else if (numberOfFrame == 4) {
            collageViewGroup = new FourCollageFrameViewGroup(this, this.frameType);
            addFramesToCollageViewGroup(collageViewGroup);
            collageMainLayout.addView(collageViewGroup);

        } else if (numberOfFrame == 5) {
            collageViewGroup = new FiveCollageFrameViewGroup(this, this.frameType);
            addFramesToCollageViewGroup(collageViewGroup);
            collageMainLayout.addView(collageViewGroup);

        } else if (numberOfFrame == 6) {
            collageViewGroup = new SixCollageFrameViewGroup(this, this.frameType);
            addFramesToCollageViewGroup(collageViewGroup);
            collageMainLayout.addView(collageViewGroup);

        }

        // No drawing layer is added in this mode; only the sticker layer goes above the collage.
        collageMainLayout.addView(framesView);

        if (!backgroundView.isBitmapSet()) {
            collageViewGroup.setBackgroundColor(Color.WHITE);
        } else {
            collageViewGroup.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Looks up every view that the listeners and tool methods use. It must run after
     * setContentView and before setListenersOnXMLViews, which dereferences these fields.
     */
    private void initializeXMLViews() {
        viewPagerLL = (LinearLayout) findViewById(R.id.viewPagerLL);

        paintSizeSliderView = (NameArtPopUpSliderView) findViewById(R.id.paintSizeSliderView);
        paintSmoothnessSize = (NameArtPopUpSliderView) findViewById(R.id.paintSmoothSliderView);
        magicBrushSizeSliderView = (NameArtPopUpSliderView) findViewById(R.id.magicBrushSizeSliderView);
        paintOption = (LinearLayout) findViewById(R.id.paintOption);
        magicBrushOption = (LinearLayout) findViewById(R.id.magicBrushOption);
        magicBrushEraserSizeOption = (LinearLayout) findViewById(R.id.magicBrushEraserSizeOption);
        magicBrushPaintBrushStyleOption = (LinearLayout) findViewById(R.id.magicBrushPaintBrushStyleOptions);
        naPaint = (ImageView) findViewById(R.id.naBtnPaint);
        naMagicBrush = (ImageView) findViewById(R.id.naBtnMagicBrush);
        paintEraserBG = (LinearLayout) findViewById(R.id.naBtnPaintEraseBGLL);
        paintPaintBrushBg = (LinearLayout) findViewById(R.id.naBtnPaintPaintBarushBGLL);
        magicEraserBg = (LinearLayout) findViewById(R.id.naBtnMagicEraseBGLL);
        magicBrushBg = (LinearLayout) findViewById(R.id.naBtnMagicBarushBGLL);
        btnPaintMagicEraserSize = (ImageView) findViewById(R.id.btn_magic_paint_eraser_size);
        btnPaintMagicBrushStyleImages = (ImageView) findViewById(R.id.btn_magic_paint_brush_style_image);
        btnPaintEraser = (ImageView) findViewById(R.id.btnPaintErase);
        btnPaintPaintBrush = (ImageView) findViewById(R.id.naBtnPaintPaintBarush);
        btnPaintPaintColorPicker = (ImageView) findViewById(R.id.naBtnPaintColorPicker);
        btnMagicPaintBrush = (ImageView) findViewById(R.id.btn_magic_paint_brush);
        naBtnFont = (ImageView) findViewById(R.id.naBtnFont);
        naTextColor = (ImageView) findViewById(R.id.naBtnTextColor);
        naTextEdit = (ImageView) findViewById(R.id.naBtnTextEdit);
        naTextDone = (ImageView) findViewById(R.id.naBtnTextDone);
        naStickerOpacity = (ImageView) findViewById(R.id.stickerOpacity);
        naStickerFlip = (ImageView) findViewById(R.id.stickerFlip);
        naStickerDone = (ImageView) findViewById(R.id.stickerDone);
        naOpacitySlider = (PopUpSliderView) findViewById(R.id.stickerColorOpacitySlider);
        stickerEditOption = (LinearLayout) findViewById(R.id.stickerEditOption);
        textEditOption = (LinearLayout) findViewById(R.id.textEditOption);

        selectNumberOfFramesLayout = (LinearLayout) findViewById(R.id.selectFramesNumberLayout);
        toolsLayout = (LinearLayout) findViewById(R.id.toolsParentLayout);
        collageMainLayout = (RelativeLayout) findViewById(R.id.editingLayout);
        extraToolsLayout = (LinearLayout) findViewById(R.id.extraToolsParentlayout);
        collageToolsLayout = (LinearLayout) findViewById(R.id.collageToolsLayout);
        stylesToolsLayout = (LinearLayout) findViewById(R.id.stylesToolsLayout);
        stylesToolsItemsLayout = (LinearLayout) findViewById(R.id.stylesToolsItemsLayout);
        selectCollageButtonLayout = (LinearLayout) findViewById(R.id.selectCollageButtonLayout);

        collageButton = (ImageView) findViewById(R.id.collageButton);
        stylesButton = (ImageView) findViewById(R.id.styleButton);
        framesButton = (ImageView) findViewById(R.id.framesButton);
        effectButton = (ImageView) findViewById(R.id.effectButton);
        hairStyleManBtn = (ImageView) findViewById(R.id.hairStyleMenBtn);
        beardStyleBtn = (ImageView) findViewById(R.id.beardStyleBtn);
        hairStyleWomenBtn = (ImageView) findViewById(R.id.hairStyleWomenBtn);
        flipBtn = (ImageView) findViewById(R.id.flipButton);
        hairColorBtn = (ImageView) findViewById(R.id.hairColorButton);
        glassesStyleBtn = (ImageView) findViewById(R.id.glassesStyleBtn);
        necklaceStyleBtn = (ImageView) findViewById(R.id.neckLaceStyleButton);
        hatStyleBtn = (ImageView) findViewById(R.id.hatStyleButton);
        stickerButton = (ImageView) findViewById(R.id.stickerButton);
        backgroundButton = (ImageView) findViewById(R.id.backgroundButton);
        textButton = (ImageView) findViewById(R.id.textButton);
        roundedCornersButton = (ImageView) findViewById(R.id.roundedCornersButton);
        gapButton = (ImageView) findViewById(R.id.gapButton);
        extraToolsSliderOkButton = (ImageView) findViewById(R.id.sliderOkButton);
        stylesToolsItemsSliderOkButton = (ImageView) findViewById(R.id.stylesToolsItemsOkImageView);

        allFrameSelect = (LinearLayout) findViewById(R.id.allFramesSelectLayout);
        twoFrameSelect = (LinearLayout) findViewById(R.id.twoFramesSelectLayout);
        threeFrameSelect = (LinearLayout) findViewById(R.id.threeFramesSelectLayout);
        fourFrameSelect = (LinearLayout) findViewById(R.id.fourFramesSelectLayout);
        fiveFrameSelect = (LinearLayout) findViewById(R.id.fiveFramesSelectLayout);
        sixFrameSelect = (LinearLayout) findViewById(R.id.sixFramesSelectLayout);


        stylesToolsItemsSliderView = (PopUpSliderView) findViewById(R.id.stylesToolsSliderView);
        pager = (ViewPager) findViewById(R.id.view_pager);
        styleSelectedToolIcon = (ImageView) findViewById(R.id.stylesToolsItemsIconImageView);

        aspectRatioFreeFormLayout = (Button) findViewById(R.id.aspectRatioFreeFormLayout);
        aspectRatio1x1Layout = (Button) findViewById(R.id.aspectRatio1x1Layout);
        aspectRatio4x3Layout = (Button) findViewById(R.id.aspectRatio4x3Layout);
        aspectRatio3x4Layout = (Button) findViewById(R.id.aspectRatio3x4Layout);
        aspectRatio16x9Layout = (Button) findViewById(R.id.aspectRatio16x9Layout);
        aspectRatio9x16Layout = (Button) findViewById(R.id.aspectRatio9x16Layout);
        aspectRatiosLayout = (LinearLayout) findViewById(R.id.aspectRatiosLayout);
        layoutViewGroup = (ThreeLayoutViewGroup) findViewById(R.id.threeLayoutViewGroup1);
    }

    private void setListenersOnXMLViews() {
        // The magic brush and paint size sliders both pass their raw position to
        // drawingView.setSize; the drawing view applies it to whatever mode is active.
        magicBrushSizeSliderView.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onStopPositionChange() {

            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onPositionChange(float position) {
                drawingView.setSize(position);
            }
        });

        paintSizeSliderView.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onStopPositionChange() {

            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onPositionChange(float position) {
                Log.d("size change", "sizse " + position);
                drawingView.setSize(position);
            }
        });

        paintSmoothnessSize.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onPositionChange(float position) {

            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onStopPositionChange() {

            }
        });

        // Tool buttons act on ACTION_UP and return true for every event, which consumes the
        // gesture, so no click is ever delivered to them. Magic brush mode turns off touch on the
        // sticker layer, which resetLowerToolViewToStarting turns back on, and shows the magic
        // brush panel in place of the main toolbar.
        naMagicBrush.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    framesView.setTouchEnable(false);
                    drawingView.setMagicBrush(true);
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    magicBrushEraserSizeOption.setVisibility(View.GONE);
                    magicBrushOption.setVisibility(View.VISIBLE);
                    // 0xff0000 has a zero alpha byte, so this clears the eraser button's
                    // background rather than coloring it.
                    magicEraserBg.setBackgroundColor(0xff0000);
                    paintOption.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });

        // Freehand paint follows the same pattern: painting on, sticker touch off, paint panel
        // shown, other panels hidden.
        naPaint.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    framesView.setTouchEnable(false);
                    drawingView.setPainting(true);
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    paintOption.setVisibility(View.VISIBLE);
                    magicBrushOption.setVisibility(View.GONE);
                    paintEraserBG.setBackgroundColor(0xff0000);
                    collageToolsLayout.setVisibility(View.GONE);


                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });


        // One size slider serves brush and eraser. Switching to the eraser turns painting off
        // before erase on, relabels the slider, and moves its thumb to the eraser's size
        // percentage.
        btnPaintEraser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawingView.setPainting(false);
                    drawingView.setErase(true);
                    ((TextView) findViewById(R.id.brush_or_eraser_text)).setText(R.string.eraser_size);
                    paintSizeSliderView.setThumb(drawingView.getEraserSizePercentage());
                    paintPaintBrushBg.setBackgroundColor(0xff0000);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });
        // Opens the shared picker with source 2, which sends the tapped color to
        // drawingView.setPaintColor.
        btnPaintPaintColorPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showColorPickerDialog(2);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });
        // Back from eraser to brush: the label and thumb show the brush size again, erase is
        // turned off and painting on.
        btnPaintPaintBrush.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    ((TextView) findViewById(R.id.brush_or_eraser_text)).setText(R.string.brush_size);
                    paintSizeSliderView.setThumb(drawingView.getPaintPercentageSize());
                    drawingView.setErase(false);
                    drawingView.setPainting(true);
                    paintEraserBG.setBackgroundColor(0xff0000);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });
        // Turns the magic brush on with erase and paint off, and hides the eraser size row.
        btnMagicPaintBrush.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawingView.setErase(false);
                    drawingView.setPainting(false);
                    drawingView.setMagicBrush(true);
                    magicBrushEraserSizeOption.setVisibility(View.GONE);
                    magicEraserBg.setBackgroundColor(0xff0000);


                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });

        // Shows the eraser size row and puts its thumb at the eraser size. Erase is turned on and
        // both brush modes off.
        btnPaintMagicEraserSize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    magicBrushSizeSliderView.setThumb(drawingView.getEraserSizePercentage());
                    drawingView.setErase(true);
                    drawingView.setPainting(false);
                    drawingView.setMagicBrush(false);
                    magicBrushBg.setBackgroundColor(0xff0000);


                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);

                    magicBrushEraserSizeOption.setVisibility(View.VISIBLE);
                    collageToolsLayout.setVisibility(View.GONE);

                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });
        // Opens the list of magic brush styles in place of the magic brush options. Back from this
        // list returns to those options, in onBackPressed.
        btnPaintMagicBrushStyleImages.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawingView.setErase(false);
                    drawingView.setPainting(false);
                    drawingView.setMagicBrush(true);
                    magicEraserBg.setBackgroundColor(0xff0000);

                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);

                    magicBrushPaintBrushStyleOption.setVisibility(View.VISIBLE);
                    magicBrushOption.setVisibility(View.GONE);
                    magicBrushEraserSizeOption.setVisibility(View.GONE);
                    collageToolsLayout.setVisibility(View.GONE);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });


        // Finishing text editing locks the selected text against touch and stops its animation,
        // then closes every item panel and shows the main toolbar.
        naTextDone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {


                    EditTexts et = framesView.getSeletectedTextView();
                    if (et != null) {
                        et.setTouchLocked(true);
                        et.setAnimate(false);
                        framesView.invalidate();
                    }
                    stickerEditOption.setVisibility(View.GONE);
                    textEditOption.setVisibility(View.GONE);
                    extraToolsLayout.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // For m = Utils.range(0, 255, position), the sticker's opacity is 255 - m, so a larger m
        // makes it more transparent: m = 64 gives 191. With no sticker selected, only a redraw
        // happens.
        naOpacitySlider.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onPositionChange(float position) {
                int opacity = 255 - (int) Utils.range(0.0f, 255.0f, position);

                EditCharacters e = framesView.getSeletectedSticker();

                if (e != null) {

                    e.setOpacity(opacity);

                }
                framesView.postInvalidate();
            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onStopPositionChange() {

            }
        });

        // Same finish as for text: the selected sticker is locked and stops animating, and the
        // main toolbar returns.
        naStickerDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditCharacters ed = framesView.getSeletectedSticker();
                if (ed != null) {
                    ed.setTouchLocked(true);
                    ed.setAnimate(false);
                    framesView.invalidate();
                }

                stickerEditOption.setVisibility(View.GONE);
                textEditOption.setVisibility(View.GONE);
                extraToolsLayout.setVisibility(View.GONE);
                toolsLayout.setVisibility(View.VISIBLE);

            }
        });

        // Only reveals the opacity slider; the slider's own listener applies the values.
        naStickerOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.VISIBLE);
            }
        });
        // Flips the selected sticker if there is one; with none selected the tap has no effect.
        naStickerFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditCharacters et = framesView.getSeletectedSticker();
                if (et != null) {
                    et.flip();
                    framesView.invalidate();
                }


            }
        });

        // Reopens the add-text dialog on the selected text, which then edits that text in place
        // instead of adding a new one.
        naTextEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditTexts et = framesView.getSeletectedTextView();
                    if (et != null) {
                        showNaAddTextDialog(et);
                    }
                }
                return true;
            }
        });

        // The font dialog needs a selected text. Without one, a toast asks the user to pick one
        // first.
        naBtnFont.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditTexts et = framesView.getSeletectedTextView();
                    if (et == null) {
                        Toast.makeText(HairStyleEditActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                    } else {
                        showNaFontDialog(et);
                    }
                }
                return true;
            }
        });

        // Also needs a selected text; the picker with source 1 applies the color to it through
        // framesView.
        naTextColor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditTexts et = framesView.getSeletectedTextView();
                    if (et == null) {
                        Toast.makeText(HairStyleEditActivity.this, "Please select a Text first !!!", Toast.LENGTH_LONG).show();
                    } else {
                        showColorPickerDialog(1);
                    }
                }
                return true;
            }
        });


        // Returns true for every event and does nothing else, so taps on this button have no
        // effect.
        collageButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Opens the styles list (rounded corners, gap) and hides the other panels inside the extra
        // tools area.
        stylesButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    collageToolsLayout.setVisibility(View.GONE);
                    stylesToolsLayout.setVisibility(View.VISIBLE);
                    stylesToolsItemsLayout.setVisibility(View.GONE);
                    selectNumberOfFramesLayout.setVisibility(View.GONE);
                    aspectRatiosLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // Flips on the sticker layer directly; unlike the panel flip, no selected sticker is
        // fetched here.
        flipBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    framesView.flipCharacter();

                }
                return true;
            }
        });

        // Each accessory button opens the sticker dialog on its own Constants array. That array
        // instance decides the dialog's header and how a choice is handled.
        glassesStyleBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickersDialog(Constants.ACCESORIES);
                }
                return true;
            }
        });

        hatStyleBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.FACE_STYLE_TURBAN);

                }
                return true;
            }
        });

        necklaceStyleBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.FACE_NECKLACE);

                }
                return true;
            }
        });

        // Opens the aspect ratio buttons, hiding the collage and style panels in the extra tools
        // area.
        effectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    collageToolsLayout.setVisibility(View.GONE);
                    stylesToolsLayout.setVisibility(View.GONE);
                    stylesToolsItemsLayout.setVisibility(View.GONE);
                    selectNumberOfFramesLayout.setVisibility(View.GONE);
                    aspectRatiosLayout.setVisibility(View.VISIBLE);


                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {

                }
                return true;
            }
        });

        // Opens the hair color pager in collageToolsLayout. A new adapter is built on each
        // opening, and a tap on a swatch passes its index to framesView.applyHairColorFilter. Back
        // from this panel returns to the sticker options, in onBackPressed.
        hairColorBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    toolsLayout.setVisibility(View.INVISIBLE);
                    extraToolsLayout.setVisibility(View.VISIBLE);
                    collageToolsLayout.setVisibility(View.VISIBLE);
                    stylesToolsLayout.setVisibility(View.GONE);
                    stylesToolsItemsLayout.setVisibility(View.GONE);
                    selectNumberOfFramesLayout.setVisibility(View.GONE);
                    aspectRatiosLayout.setVisibility(View.GONE);
                    // The null argument and the hs_color_three drawable are passed to the adapter
                    // as given; the adapter's code decides how they are used.
                    hairColorAdapter = new HairColorPagerAdapter(HairStyleEditActivity.this, null, Constants.HAIR_STYLE_COLORS, R.drawable.hs_color_three);
                    OnPagerItemClick onPagerItemClick = new OnPagerItemClick() {
                        @Override
                        public void onItemClick(int index) {
                            Log.d("DEBUG", "ON CLick To set Frame");
                            framesView.applyHairColorFilter(index);
                        }
                    };
                    hairColorAdapter.setOnPagerItemClickListener(onPagerItemClick);

                    findViewById(R.id.stickerColorOpacitySliderLL).setVisibility(View.GONE);

                    pager.setAdapter(hairColorAdapter);
                    stickerEditOption.setVisibility(View.GONE);
                }
                return true;
            }
        });


        stickerButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showStickersDialog(Constants.STICKERS_RES_ID);
                }
                return true;
            }
        });

        hairStyleManBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.HAIR_STYLE_MEN_ID);
                }
                return true;
            }
        });
        hairStyleWomenBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.HAIR_STYLE_WOMEN_ID);

                }
                return true;
            }
        });
        beardStyleBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.BEARDS);

                }
                return true;
            }
        });
        backgroundButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showStickersDialog(Constants.BACKGROUND_RES_ID);
                }
                return true;
            }
        });
        textButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    showNaAddTextDialog(null);
                }
                return true;
            }
        });

        // Switches the style slider to corner radius and puts its thumb at the last radius used.
        roundedCornersButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isToSetRoundedCorners = true;
                    isToSetGap = false;
                    isToSetShadow = false;
                    stylesToolsLayout.setVisibility(View.INVISIBLE);
                    stylesToolsItemsLayout.setVisibility(View.VISIBLE);
                    styleSelectedToolIcon.setImageResource(R.drawable.hs_btn_round_corner_focus);
                    stylesToolsItemsSliderView.setThumb(cornersRadius);
                }
                return true;
            }
        });
        // Switches the style slider to gap and restores its thumb from the stored gap.
        gapButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isToSetRoundedCorners = false;
                    isToSetGap = true;
                    isToSetShadow = false;
                    stylesToolsLayout.setVisibility(View.INVISIBLE);
                    stylesToolsItemsLayout.setVisibility(View.VISIBLE);
                    styleSelectedToolIcon.setImageResource(R.drawable.hs_btn_gap_focus);
                    stylesToolsItemsSliderView.setThumb(gap);

                }
                return true;
            }
        });

        // Applies the slider to whichever style tool is active. Corner radius reaches only the
        // manual photo view or grid frame views; gap also reaches a shape collage view. The value
        // is stored first, so reopening the tool shows it.
        stylesToolsItemsSliderView.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onStopPositionChange() {

            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            @SuppressLint("NewApi")
            public void onPositionChange(float position) {
                if (isToSetRoundedCorners) {
                    cornersRadius = position;
                    if (collageType.equals("mannualCollage")) {
                        if (editingView instanceof HairStyleMannualCollageImageView) {
                            ((HairStyleMannualCollageImageView) (editingView)).setCornersRadius(position);
                        }
                    } else {
                        // Grid frames are direct children of the collage group, so each gets the
                        // same radius.
                        for (int i = 0; i < collageViewGroup.getChildCount(); i++) {
                            if (collageViewGroup.getChildAt(i) instanceof SingleImageCollageView) {
                                SingleImageCollageView collageView = ((SingleImageCollageView) collageViewGroup.getChildAt(i));
                                collageView.setCornersRadius(position);
                            }
                        }
                    }
                } else if (isToSetGap) {
                    gap = position;
                    if (collageType.equals("mannualCollage")) {
                        if (editingView instanceof HairStyleMannualCollageImageView) {
                            ((HairStyleMannualCollageImageView) (editingView)).setGap(position);
                        }
                    } else {
                        // A shape collage has its single shape view as the group's child, so the
                        // type tests find it here too.
                        for (int i = 0; i < collageViewGroup.getChildCount(); i++) {
                            if (collageViewGroup.getChildAt(i) instanceof SingleImageCollageView) {
                                SingleImageCollageView collageView = ((SingleImageCollageView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            } else if (collageViewGroup.getChildAt(i) instanceof CollageSingleFramesShapesView) {
                                CollageSingleFramesShapesView collageView = ((CollageSingleFramesShapesView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            } else if (collageViewGroup.getChildAt(i) instanceof CollageTwoFramesShapesView) {
                                CollageTwoFramesShapesView collageView = ((CollageTwoFramesShapesView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            } else if (collageViewGroup.getChildAt(i) instanceof CollageThreeFramesShapesView) {
                                CollageThreeFramesShapesView collageView = ((CollageThreeFramesShapesView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            } else if (collageViewGroup.getChildAt(i) instanceof CollageFourFramesShapesView) {
                                CollageFourFramesShapesView collageView = ((CollageFourFramesShapesView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            } else if (collageViewGroup.getChildAt(i) instanceof CollageFiveFramesShapesView) {
                                CollageFiveFramesShapesView collageView = ((CollageFiveFramesShapesView) collageViewGroup.getChildAt(i));
                                collageView.setGap(position);
                            }
                        }
                    }
                }
            }
        });


        // Goes back from the slider to the styles list without changing any value.
        stylesToolsItemsSliderOkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    stylesToolsLayout.setVisibility(View.VISIBLE);
                    stylesToolsItemsLayout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        // Closes the extra tools area and shows the main toolbar. The drawing view's modes are
        // left as they are, unlike resetLowerToolViewToStarting.
        extraToolsSliderOkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {


                    extraToolsLayout.setVisibility(View.GONE);
                    toolsLayout.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

        // Each ratio button passes its own index, from 0 to 5, to the three-layout group; the
        // sticker layer resets a second later.
        aspectRatioFreeFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(0);
            }
        });
        aspectRatio1x1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(1);
            }
        });
        aspectRatio4x3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(2);
            }
        });
        aspectRatio3x4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(3);
            }
        });
        aspectRatio16x9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(4);
            }
        });
        aspectRatio9x16Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAspectRatio(5);
            }
        });

    }

    /**
     * Shows a full-screen list of the given drawables. Arrays are compared by reference, so respId
     * must be the Constants array itself, not a copy. An array with no header branch, such as the
     * turban or necklace arrays, keeps the layout's default header.
     */
    private void showStickersDialog(final int[] respId) {
        final Dialog dialog = new Dialog(HairStyleEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = LayoutInflater.from(HairStyleEditActivity.this).inflate(R.layout.sticker_select_dialog, null);
        dialog.setContentView(view);
        dialog.findViewById(R.id.stickerDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (respId == Constants.BACKGROUND_RES_ID) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_background));
        } else if (respId == Constants.BEARDS) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_beards));
        } else if (respId == Constants.HAIR_STYLE_MEN_ID) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_mens_hair));
        } else if (respId == Constants.HAIR_STYLE_WOMEN_ID) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_women_hair));
        } else if (respId == Constants.ACCESORIES) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_accesories));
        } else if (respId == Constants.STICKERS_RES_ID) {
            ((TextView) dialog.findViewById(R.id.stickerDialogHeaderText)).setText(getString(R.string.choose_stickers));
        }
        ListView listView = (ListView) dialog.findViewById(R.id.stickersDialogListView);
        // The anonymous adapter's imageSelected handles the chosen index, using the same respId
        // array the list was built from.
        SelectStickersListAdapter adapter = new SelectStickersListAdapter(HairStyleEditActivity.this, 0, respId) {
            @Override
            public void imageSelected(int position) {
                if (respId == Constants.BACKGROUND_RES_ID) {
                    // Choosing b0 or the none drawable resets the manual photo view to white.
                    if (respId[position] == R.drawable.b0 || respId[position] == R.drawable.hs_edit_backgrond_none) {
                        editingView.setBackgroundColor(Color.WHITE);

                    } else if (respId[position] == R.drawable.b_camera) {
                        // The camera and gallery choices set isToPickBackground and use request
                        // code 1. The flag, not the code, sends the result to the background crop.
                        isToPickBackground = true;
                        startCamera(1);
                    } else if (respId[position] == R.drawable.b_gallery) {
                        isToPickBackground = true;
                        startGallery(1);
                    } else if (respId[position] == R.drawable.text_color_picker) {
                        // The color choice opens the picker with source 4, which colors the manual
                        // photo view.
                        showColorPickerDialog(4);
                    } else {

                        // Any other background drawable is tiled over the manual photo view in
                        // both directions; in a predefined collage this branch does nothing.
                        if (collageType.equals("mannualCollage")) {
                            BitmapDrawable tile = ((BitmapDrawable) getResources().
                                    getDrawable(respId[position]));
                            tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                            editingView.setBackground(tile);
                        } else if (collageType.equals("predefinedCollage")) {
                        }
                    }

                } else {
                    // A sticker is only added once the sticker layer has a measured size. Before
                    // that the dialog just closes without adding anything.
                    if (framesView.getMeasuredHeight() != 0 || framesView.getMeasuredWidth() != 0) {
                        framesView.addStickers(respId[position]);
                        showItemOptions(stickerEditOption);

                    }
                }
                dialog.dismiss();
            }
        };
        listView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Opens the options panel of a new sticker or text, hiding the tools and the other panels.
     */
    private void showItemOptions(LinearLayout itemOptions) {
        toolsLayout.setVisibility(View.INVISIBLE);
        extraToolsLayout.setVisibility(View.VISIBLE);
        stickerEditOption.setVisibility(View.GONE);
        textEditOption.setVisibility(View.GONE);
        collageToolsLayout.setVisibility(View.GONE);
        stylesToolsLayout.setVisibility(View.GONE);
        stylesToolsItemsLayout.setVisibility(View.GONE);
        selectNumberOfFramesLayout.setVisibility(View.GONE);
        aspectRatiosLayout.setVisibility(View.GONE);
        itemOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the ratio and a bitmap size to the zoom group. The sticker layer's reset is posted
     * 1000 ms later, so it runs after the layout pass that the resize requests.
     */
    private void changeAspectRatio(int ratio, int bitWidth, int bitHeight) {
        ZoomManagerViewGroup zm = (ZoomManagerViewGroup) findViewById(R.id.zoomManagerViewGroup);
        zm.setAspectRatio(ratio, bitWidth, bitHeight);
        // postDelayed on framesView queues the reset on the main thread, where the view can be
        // touched directly.
        framesView.postDelayed(new Runnable() {
            public void run() {
                framesView.resetAspectRatio();
            }
        }, 1000);
    }

    /**
     * Ratio button version: the three-layout group takes the index alone, and the sticker layer
     * gets the same delayed reset.
     */
    private void changeAspectRatio(int ratio) {

        layoutViewGroup.setAspectRatio(ratio);
        framesView.postDelayed(new Runnable() {
            public void run() {
                framesView.resetAspectRatio();
            }
        }, 1000);
    }

    /**
     * Highlights the chosen font's parent row and records the choice in each view's selected flag,
     * which the Done handlers read back. Other rows get color 0xff, which has zero alpha and so no
     * visible background.
     */
    private void setSelectionOfFontBg(MyCustomTextView[] textViews, int selectedIndex) {

        for (int i = 0; i < textViews.length; i++) {
            if (i == selectedIndex) {
                ((LinearLayout) textViews[i].getParent()).setBackgroundResource(R.drawable.na_text_bg_focus);
                textViews[i].setSelected(true);
            } else {
                ((LinearLayout) textViews[i].getParent()).setBackgroundColor(0xff);
                textViews[i].setSelected(false);
            }
        }
    }

    /**
     * Selects only the view at selectedIndex; an index outside the array leaves every swatch
     * unselected.
     */
    private void setNaSelectionOfColorViewBg(NameArtDialogSelectColorView[] colorViews, int selectedIndex) {

        for (int i = 0; i < colorViews.length; i++) {
            if (i == selectedIndex) {
                colorViews[i].setSelected(true);
            } else {
                colorViews[i].setSelected(false);
            }
        }
    }

    private void showColorPickerDialog(int from) {
        showColorPickerDialog(from, null, null);
    }

    /**
     * Color picker shared by several tools; from picks the target: 1 the selected text, 2 paint, 3
     * the passed-in preview TextView, 4 the manual photo background. A given listener replaces
     * this routing, as the shadow picker does with source 0. OK and Cancel only dismiss, so a
     * color applies as soon as it is tapped.
     */
    private void showColorPickerDialog(final int from, final TextView editText, ColorTab_OnView2ClickListener listener) {
        int theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        // Source 3 is opened from inside the text dialog and uses the non-fullscreen theme
        // instead.
        if (from == 3) {
            theme = android.R.style.Theme_Translucent_NoTitleBar;
        }
        final Dialog dialog = new Dialog(HairStyleEditActivity.this, theme);
        View view = LayoutInflater.from(HairStyleEditActivity.this).inflate(R.layout.color_picker_dialog, null);
        dialog.setContentView(view);
        ColorTabview2 colorTabView = (ColorTabview2) dialog.findViewById(R.id.colorView);
        if (listener != null) {
            colorTabView.setOnView2ClickListener(listener);
        } else {
            colorTabView.setOnView2ClickListener(new ColorTab_OnView2ClickListener() {
                @Override
                public void click(int colorCode) {
                    if (from == 4) {

                        if (collageType.equals("mannualCollage")) {
                            Log.d("HAISTY_LOG", "click: " + colorCode);
                            editingView.setBackgroundColor(colorCode);
                        } else if (collageType.equals("predefinedCollage")) {
                        }


                    } else if (from == 2) {
                        drawingView.setPaintColor(colorCode);
                    } else if (from == 1) {
                        framesView.setSelectedTextColor(colorCode);
                    } else if (from == 3) {
                        // Resetting to the plain string first drops any rainbow spans. Span colors
                        // would otherwise override setTextColor.
                        editText.setText(editText.getText().toString());
                        editText.setTextColor(colorCode);
                    }
                }
            });
        }
        // Neither button reverts anything: colors have already been applied by the tap handler
        // above.
        dialog.findViewById(R.id.colorDialogOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.colorDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dialog that adds a text, or edits one when text is non-null. The preview hintText mirrors
     * the typed text, font, color, opacity and shadow. Done copies these into a new EditTexts on
     * the sticker layer, or back into the edited one. With an empty entry nothing is added or
     * changed, though the dialog still closes and the toast still appears.
     */
    private void showNaAddTextDialog(final EditTexts text) {
        final Dialog dialog = new Dialog(HairStyleEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        // Pans the dialog window so the focused field stays visible above the soft keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        View view = LayoutInflater.from(HairStyleEditActivity.this).inflate(R.layout.add_text_dialog_layout, null);
        dialog.setContentView(view);


        final LinearLayout font_text_pager_btn = (LinearLayout) dialog.findViewById(R.id.font_text_pager_btn);
        final LinearLayout color_text_pager_btn = (LinearLayout) dialog.findViewById(R.id.color_text_pager_btn);
        final LinearLayout filter_text_pager_btn = (LinearLayout) dialog.findViewById(R.id.filter_text_pager_btn);

        final LinearLayout font_text_pager_bg_select = (LinearLayout) dialog.findViewById(R.id.font_text_pager_ll_select);
        final LinearLayout color_text_pager_bg_select = (LinearLayout) dialog.findViewById(R.id.color_text_pager_ll_select);
        final LinearLayout filter_text_pager_bg_select = (LinearLayout) dialog.findViewById(R.id.filter_text_pager_ll_select);


        // pages are already in the dialog layout; the adapter only hands them out
        class WizardPagerAdapter extends PagerAdapter {
            /**
             * Older View-based form of instantiateItem, kept alongside the ViewGroup form below;
             * both map positions 0, 1 and 2 to the same page ids.
             */
            @Override
            public Object instantiateItem(View collection, int position) {

                int resId = 0;
                switch (position) {

                    case 0:
                        resId = R.id.page_one;
                        break;
                    case 1:
                        resId = R.id.page_two;
                        break;
                    case 2:
                        resId = R.id.page_three;
                        break;
                    default:
                        break;
                }
                return dialog.findViewById(resId);
            }

            @Override
            public int getCount() {

                return 3;
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {

                // Each page is its own key, since instantiateItem returns the page view itself.
                return page == object;
            }

            /**
             * Nothing is removed, so the pages stay in the dialog layout; with an offscreen limit
             * of 2, all three are kept anyway.
             */
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            /**
             * Same lookup as the overload above; this is the form that current ViewPager versions
             * call.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int resId = 0;
                switch (position) {

                    case 0:
                        resId = R.id.page_one;
                        break;
                    case 1:
                        resId = R.id.page_two;
                        break;
                    case 2:
                        resId = R.id.page_three;
                        break;
                    default:
                        break;
                }
                return dialog.findViewById(resId);
            }
        }

        WizardPagerAdapter adapter = new WizardPagerAdapter();


        final ViewPager pager = (ViewPager) dialog.findViewById(R.id.naTextMainPager);
        // With three pages and a limit of 2, every page stays built however far the user swipes.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);


        // Moves the header highlight and the tab text colors to the current page. Tab clicks also
        // set text colors, but this listener also covers swipes.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    font_text_pager_bg_select.setBackgroundResource(R.drawable.header_selection_slider_base);
                    color_text_pager_bg_select.setBackgroundColor(0xffffff);
                    filter_text_pager_bg_select.setBackgroundColor(0xffffff);

                    ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));

                } else if (position == 1) {
                    color_text_pager_bg_select.setBackgroundResource(R.drawable.header_selection_slider_base);
                    font_text_pager_bg_select.setBackgroundColor(0xffffff);
                    filter_text_pager_bg_select.setBackgroundColor(0xffffff);

                    ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                } else if (position == 2) {
                    filter_text_pager_bg_select.setBackgroundResource(R.drawable.header_selection_slider_base);
                    font_text_pager_bg_select.setBackgroundColor(0xffffff);
                    color_text_pager_bg_select.setBackgroundColor(0xffffff);

                    ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Each tab click scrolls the pager to its page and recolors the three tab labels;
        // onPageSelected then moves the highlight bar.
        font_text_pager_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, true);
                ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));

            }
        });
        color_text_pager_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, true);
                ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));


            }
        });

        filter_text_pager_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2, true);
                ((TextView) font_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) color_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) filter_text_pager_btn.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));


            }
        });

        // The 41 font rows. Each row's tag holds its font file name, which is read when a font is
        // chosen.
        final MyCustomTextView[] allFontTypesTextViews = new MyCustomTextView[41];

        allFontTypesTextViews[0] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView0);
        allFontTypesTextViews[1] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView1);
        allFontTypesTextViews[2] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView2);
        allFontTypesTextViews[3] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView3);
        allFontTypesTextViews[4] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView4);
        allFontTypesTextViews[5] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView5);
        allFontTypesTextViews[6] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView6);
        allFontTypesTextViews[7] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView7);
        allFontTypesTextViews[8] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView8);
        allFontTypesTextViews[9] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView9);
        allFontTypesTextViews[10] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView10);
        allFontTypesTextViews[11] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView11);
        allFontTypesTextViews[12] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView12);
        allFontTypesTextViews[13] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView13);
        allFontTypesTextViews[14] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView14);
        allFontTypesTextViews[15] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView15);
        allFontTypesTextViews[16] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView16);
        allFontTypesTextViews[17] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView17);
        allFontTypesTextViews[18] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView18);
        allFontTypesTextViews[19] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView19);
        allFontTypesTextViews[20] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView20);
        allFontTypesTextViews[21] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView21);
        allFontTypesTextViews[22] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView22);
        allFontTypesTextViews[23] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView23);
        allFontTypesTextViews[24] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView24);
        allFontTypesTextViews[25] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView25);
        allFontTypesTextViews[26] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView26);
        allFontTypesTextViews[27] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView27);
        allFontTypesTextViews[28] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView28);
        allFontTypesTextViews[29] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView29);
        allFontTypesTextViews[30] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView30);
        allFontTypesTextViews[31] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView31);
        allFontTypesTextViews[32] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView32);
        allFontTypesTextViews[33] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView33);
        allFontTypesTextViews[34] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView34);
        allFontTypesTextViews[35] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView35);
        allFontTypesTextViews[36] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView36);
        allFontTypesTextViews[37] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView37);
        allFontTypesTextViews[38] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView38);
        allFontTypesTextViews[39] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView39);
        allFontTypesTextViews[40] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView40);


        // The 20 color swatches. Swatch 0 is white and stands for rainbow text; swatch 1 opens the
        // custom picker. The others are used with their own colors.
        final NameArtDialogSelectColorView[] allFontColorViews = new NameArtDialogSelectColorView[20];
        allFontColorViews[0] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView1);
        allFontColorViews[0].setColor(Color.WHITE);
        allFontColorViews[1] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView2);
        // One unit off Color.WHITE, so a custom color never matches the white test that marks
        // rainbow text at Done.
        allFontColorViews[1].setColor(0xfffffffe);
        allFontColorViews[2] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView3);
        allFontColorViews[3] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView4);
        allFontColorViews[4] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView5);
        allFontColorViews[5] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView6);
        allFontColorViews[6] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView7);
        allFontColorViews[7] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView8);
        allFontColorViews[8] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView9);
        allFontColorViews[9] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView10);
        allFontColorViews[10] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView11);
        allFontColorViews[11] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView12);
        allFontColorViews[12] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView13);
        allFontColorViews[13] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView14);
        allFontColorViews[14] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView15);
        allFontColorViews[15] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView16);
        allFontColorViews[16] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView17);
        allFontColorViews[17] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView18);
        allFontColorViews[18] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView19);
        allFontColorViews[19] = (NameArtDialogSelectColorView) view.findViewById(R.id.dialogSelectColorView20);


        // Live preview. Its text, font, color, alpha and shadow are what Done reads back.
        final MyCustomTextView hintText = (MyCustomTextView) view.findViewById(R.id.hinttextView);
        hintText.setTextColor(Color.BLACK);
        final EditText editText = (EditText) view.findViewById(R.id.addeditText);

        // A new text starts with font row 4 and color swatch 2 selected, and the dialog state
        // reset to full opacity, no shadow and a black shadow color.
        if (text == null) {
            hintText.setFontType(getString(R.string.fontfilename5));
            setSelectionOfFontBg(allFontTypesTextViews, 4);
            setNaSelectionOfColorViewBg(allFontColorViews, 2);
            opacity = 1f;
            shadowRadius = 0f;
            shadowColor = Color.BLACK;
        }

        // Uses its own listener with source 0, so the tapped color only updates shadowColor and
        // the preview.
        ImageView imageViewShadowColorPicker = (ImageView) view.findViewById(R.id.btn_text_shadow_color_pick);
        imageViewShadowColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog(0, null, new ColorTab_OnView2ClickListener() {
                    @Override
                    public void click(int colorCode) {
                        shadowColor = colorCode;
                        hintText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
                        hintText.postInvalidate();
                    }
                });
            }
        });
        // Opacity slider of the dialog, separate from the sticker opacity slider in the bottom
        // panel.
        NameArtPopUpSliderView sliderViewOpacity = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextOpacity);
        // Thumb on a 0 to 100 scale: opacity 1 gives 0, opacity 0.25 gives 75. This and the shadow
        // thumb are set from the fields as they are now, before an edited text's values are loaded
        // further down.
        sliderViewOpacity.setThumb((1 - opacity) * 100);
        sliderViewOpacity.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onPositionChange(float position) {
                // For m = Utils.range(0, 255, position), opacity is 1 - m/255: m = 51 gives 0.8,
                // which Done later stores as (int)(0.8 × 255) = 204.
                opacity = 1 - (Utils.range(0, 255, position) / 255f);
                hintText.setAlpha(opacity);
                hintText.postInvalidate();
            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onStopPositionChange() {

            }
        });
        NameArtPopUpSliderView sliderViewShadow = (NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextShadow);
        // The thumb is the radius times 5: a radius of 4 puts it at 20.
        sliderViewShadow.setThumb(shadowRadius * 5);
        sliderViewShadow.setOnPositionChangeListener(new PositionChangeListener() {
            @Override
            public void onPositionChange(float position) {
                // Zero offsets in setShadowLayer keep the shadow centred under the text, so the
                // radius alone sets its size.
                shadowRadius = Utils.range(0, 20, position);
                hintText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
                hintText.postInvalidate();
            }

            @Override
            public void onStartPositionChange() {

            }

            @Override
            public void onStopPositionChange() {

            }
        });

        // Editing loads the text's stored values into the preview and the dialog state. A stored
        // opacity of 204 becomes 204/255 = 0.8.
        if (text != null) {
            hintText.setText(text.getText());
            opacity = text.getOpacity() / 255f;
            shadowColor = text.getShadowColor();
            shadowRadius = text.getShadowRadius();
            hintText.setAlpha(opacity);
            hintText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            // white marks the rainbow colour choice
            if (text.getColor() == Color.WHITE) {
                String s = hintText.getText().toString();
                Spannable wordtoSpan = new SpannableString(s);
                int[] col = Constants.RAINBOW_TEXT_COLOR_CODE;
                for (int i = 0; i < s.length(); i++) {
                    wordtoSpan.setSpan(new ForegroundColorSpan(col[i % col.length]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                hintText.setText(wordtoSpan);
            } else
                hintText.setTextColor(text.getColor());
            // Swatch and font selection are restored from the text's stored indexes. The font
            // index also picks the row whose tag sets the preview font.
            setNaSelectionOfColorViewBg(allFontColorViews, text.getColorIndex());
            hintText.setFontType((String) allFontTypesTextViews[text.getFontIndex()].getTag());
            setSelectionOfFontBg(allFontTypesTextViews, text.getFontIndex());
            editText.setText(text.getText());
            // Puts the cursor after the existing text so typing appends to it.
            editText.setSelection(text.getText().length());


        }


        // Each keystroke rebuilds the preview text. With the rainbow swatch selected, every
        // character gets its own span color.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {

                if (allFontColorViews[0].isSelected()) {
                    String s = str.toString();
                    Spannable wordtoSpan = new SpannableString(s);
                    int[] col = Constants.RAINBOW_TEXT_COLOR_CODE;
                    for (int i = 0; i < s.length(); i++) {
                        // Characters cycle through the rainbow array. With n colors, character i
                        // gets col[i mod n], so for n = 7 character 9 gets col[2].
                        wordtoSpan.setSpan(new ForegroundColorSpan(col[i % col.length]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    hintText.setText(wordtoSpan);

                } else {
                    hintText.setText(str.toString());
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A font tap changes only the preview font and the selection flags; the text itself
        // changes at Done.
        for (int i = 0; i < allFontTypesTextViews.length; i++) {
            final MyCustomTextView textView = allFontTypesTextViews[i];
            final int pos = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintText.setFontType((String) textView.getTag());
                    setSelectionOfFontBg(allFontTypesTextViews, pos);
                }
            });
        }

        // Swatch 0 paints the preview in rainbow colors. Swatch 1 opens the picker on the preview.
        // Any other swatch clears spans and uses its own color. The tapped swatch is then marked
        // selected.
        for (int i = 0; i < allFontColorViews.length; i++) {
            final NameArtDialogSelectColorView colorView = allFontColorViews[i];
            final int pos = i;
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos == 0) {
                        String s = hintText.getText().toString();
                        Spannable wordtoSpan = new SpannableString(s);
                        int[] col = Constants.RAINBOW_TEXT_COLOR_CODE;
                        for (int i = 0; i < s.length(); i++) {
                            wordtoSpan.setSpan(new ForegroundColorSpan(col[i % col.length]), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        hintText.setText(wordtoSpan);
                    } else if (pos == 1) {
                        showColorPickerDialog(3, hintText, null);
                    } else {
                        hintText.setText(hintText.getText().toString());
                        hintText.setTextColor(colorView.getColor());
                    }
                    setNaSelectionOfColorViewBg(allFontColorViews, pos);
                }
            });
        }

        LinearLayout done = (LinearLayout) view.findViewById(R.id.doneButtonLayout);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Black and a null font are the fallbacks when nothing is selected. The first
                // selected swatch and font win.
                int col = Color.BLACK;
                String fontFileName = null;
                for (int i = 0; i < allFontColorViews.length; i++) {
                    if (allFontColorViews[i].isSelected()) {
                        colorIndex = i;
                        col = allFontColorViews[i].getColor();
                        break;
                    }
                }


                for (int i = 0; i < allFontTypesTextViews.length; i++) {
                    if (allFontTypesTextViews[i].isSelected()) {
                        fontIndex = i;
                        fontFileName = (String) (allFontTypesTextViews[i].getTag());
                        break;
                    }
                }

                // Empty input skips both add and edit, but still closes the dialog below.
                if (!TextUtils.isEmpty(editText.getText().toString())) {

                    if (text == null) {
                        // A new text is created with the sticker layer's current width and height.
                        EditTexts et = new EditTexts(editText.getText().toString(), framesView.getWidth(), framesView.getHeight(), HairStyleEditActivity.this);
                        et.setShadowColor(shadowColor);
                        et.setShadowRadius(shadowRadius);
                        // Opacity goes back to the 0 to 255 scale: 0.8 becomes 204.
                        et.setOpacity((int) (opacity * 255));

                        if (fontFileName != null) {
                            et.setTypeFace(fontFileName);
                        } else {
                            et.setTypeFace(null);

                        }

                        et.setFontIndex(fontIndex);
                        et.setColorIndex(colorIndex);
                        // White stores the rainbow choice. Otherwise the preview's current color
                        // is stored, which already includes a custom picked color.
                        if (col == Color.WHITE)
                            et.setColor(col);
                        else
                            et.setColor(hintText.getCurrentTextColor());

                        // The finished text joins the sticker layer, and the new-item path there
                        // runs the same undo bookkeeping as stickers.
                        framesView.addTexts(et);
                        // The text options panel opens on the new text, as the sticker options do.
                        showItemOptions(textEditOption);

                    } else {
                        text.setText(editText.getText().toString());
                        // When editing, shadow values are written only for a radius of at least 1.
                        // A smaller radius leaves the text's previous shadow in place.
                        if (shadowRadius >= 1) {
                            text.setShadowColor(shadowColor);
                            text.setShadowRadius(shadowRadius);
                        }
                        text.setOpacity((int) (opacity * 255));

                        if (fontFileName != null) {
                            text.setTypeFace(fontFileName);
                        } else {
                            text.setTypeFace(null);

                        }

                        text.setFontIndex(fontIndex);
                        text.setColorIndex(colorIndex);
                        if (col == Color.WHITE)
                            text.setColor(col);
                        else
                            text.setColor(hintText.getCurrentTextColor());

                        framesView.invalidate();
                    }

                }

                // The dialog closes and the confirmation toast shows even when the entry was empty
                // and nothing changed.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_added_msg), Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }

    /**
     * Font-only dialog for an existing text. No row is selected when it opens. Done applies the
     * selected row's font file and index to the text. With nothing selected, the typeface stays as
     * it was but the text still gets the current fontIndex field.
     */
    private void showNaFontDialog(final EditTexts text) {
        final Dialog dialog = new Dialog(HairStyleEditActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        View view = LayoutInflater.from(HairStyleEditActivity.this).inflate(R.layout.name_art_font_dialog_layout, null);
        dialog.setContentView(view);


        final MyCustomTextView[] allFontTypesTextViews = new MyCustomTextView[41];

        allFontTypesTextViews[0] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView0);
        allFontTypesTextViews[1] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView1);
        allFontTypesTextViews[2] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView2);
        allFontTypesTextViews[3] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView3);
        allFontTypesTextViews[4] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView4);
        allFontTypesTextViews[5] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView5);
        allFontTypesTextViews[6] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView6);
        allFontTypesTextViews[7] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView7);
        allFontTypesTextViews[8] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView8);
        allFontTypesTextViews[9] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView9);
        allFontTypesTextViews[10] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView10);
        allFontTypesTextViews[11] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView11);
        allFontTypesTextViews[12] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView12);
        allFontTypesTextViews[13] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView13);
        allFontTypesTextViews[14] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView14);
        allFontTypesTextViews[15] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView15);
        allFontTypesTextViews[16] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView16);
        allFontTypesTextViews[17] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView17);
        allFontTypesTextViews[18] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView18);
        allFontTypesTextViews[19] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView19);
        allFontTypesTextViews[20] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView20);
        allFontTypesTextViews[21] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView21);
        allFontTypesTextViews[22] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView22);
        allFontTypesTextViews[23] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView23);
        allFontTypesTextViews[24] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView24);
        allFontTypesTextViews[25] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView25);
        allFontTypesTextViews[26] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView26);
        allFontTypesTextViews[27] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView27);
        allFontTypesTextViews[28] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView28);
        allFontTypesTextViews[29] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView29);
        allFontTypesTextViews[30] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView30);
        allFontTypesTextViews[31] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView31);
        allFontTypesTextViews[32] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView32);
        allFontTypesTextViews[33] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView33);
        allFontTypesTextViews[34] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView34);
        allFontTypesTextViews[35] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView35);
        allFontTypesTextViews[36] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView36);
        allFontTypesTextViews[37] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView37);
        allFontTypesTextViews[38] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView38);
        allFontTypesTextViews[39] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView39);
        allFontTypesTextViews[40] = (MyCustomTextView) view.findViewById(R.id.fontTypetextView40);


        // Taps only move the selection; nothing changes on screen until Done.
        for (int i = 0; i < allFontTypesTextViews.length; i++) {
            final MyCustomTextView textView = allFontTypesTextViews[i];
            final int pos = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSelectionOfFontBg(allFontTypesTextViews, pos);
                }
            });
        }


        LinearLayout done = (LinearLayout) view.findViewById(R.id.doneButtonLayout);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("DEBUG", "Adding Text");
                String fontFileName = null;

                // The loop has no break, so with several rows selected the highest index would
                // win. setSelectionOfFontBg keeps only one row selected.
                for (int i = 0; i < allFontTypesTextViews.length; i++) {
                    if (allFontTypesTextViews[i].isSelected()) {
                        fontIndex = i;
                        fontFileName = (String) (allFontTypesTextViews[i].getTag());
                    }
                }


                // Without a text, Done only closes the dialog.
                if (text != null) {

                    Log.d("DEBUG", "Setting text to previous ");

                    if (fontFileName != null) {
                        text.setTypeFace(fontFileName);
                    }

                    text.setFontIndex(fontIndex);
                    framesView.invalidate();
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads a font file from the app's assets each time it is called, without caching.
     */
    private Typeface getTypeFace(String fileName) {
        return Typeface.createFromAsset(getAssets(), fileName);
    }

    /**
     * Sets the image of the grid frame at index. The child there must be a SingleImageCollageView,
     * which holds for groups built by changeCollage.
     */
    private void setImagePath(int index, String imagePath) {
        ((SingleImageCollageView) collageViewGroup.getChildAt(index)).setImagePath(imagePath);
    }

    /**
     * Launches the camera with a new time-stamped JPEG file in the external storage root as
     * output. It sets isToPickFromCamera so the result is read from that file.
     */
    private void startCamera(int reqCode) {
        isToPickFromCamera = true;
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        // A time-stamped name gives each capture its own file, so a new shot does not reuse an
        // earlier temp file's name.
        tempCameraFile = new File(Environment.getExternalStorageDirectory() + File.separator +
                Utils.getCurrentDateWithTime() + ".jpg");
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempCameraFile));
        startActivityForResult(i, reqCode);

    }

    public void showHelp(View view) {

        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Shows Camera and Gallery buttons at (x, y) in parent's coordinates. Either one dismisses the
     * popup and starts its pick with index as the request code.
     */
    private void showPopupToSelectItems(final ViewGroup parent, float x, float y, final int index) {
        final Button camera = new Button(this);
        camera.setText("Camera");
        Button gallery = new Button(this);
        gallery.setText("Gallery");
        LinearLayout content = new LinearLayout(this);
        content.addView(camera);
        content.addView(gallery);
        // One listener serves both buttons. It tells them apart by identity, closes the popup
        // first, and then starts the pick with the frame index as request code.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (v == camera) {
                    startCamera(index);
                } else {
                    startGallery(index);
                }
            }
        };
        camera.setOnClickListener(listener);
        gallery.setOnClickListener(listener);
        // Focusable popup sized to its two buttons.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The popup is placed at the tap point by adding x and y to the parent's position on
        // screen. A parent at (0, 300) and a tap at (50, 40) put it at (50, 340).
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + (int) x, location[1] + (int) y);
    }

    /**
     * Sends the picked image to CropActivity with the given request code. A camera pick passes the
     * temp file path and clears the camera flag. A gallery pick reads the DATA column of the
     * returned URI, and both API branches do this the same way.
     */
    public void pickImageWithCrop(int requestCode, Intent data) {
        if (isToPickFromCamera) {
            Intent intent = new Intent(getApplicationContext(), CropActivity.class);
            intent.putExtra("image", tempCameraFile.getAbsolutePath());
            startActivityForResult(intent, requestCode);
            isToPickFromCamera = false;
        } else {

            // The cursor is moved to its first row before reading, and closed once the path is
            // read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imageDecodedPath = cursor.getString(columnIndex);
                cursor.close();
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.putExtra("image", imageDecodedPath);
                startActivityForResult(intent, requestCode);
            } else {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.putExtra("image", picturePath);
                startActivityForResult(intent, requestCode);

            }
        }
    }

    /**
     * Routes results in a fixed order: request codes 5401 and 5102 first, then the background and
     * frame flags, then codes 5402, 5000, 5001 and 5103, and any other code as a grid frame index.
     * The flags must be tested before that last case, because background picks use request code 1,
     * which is also a valid frame index.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppCompatActivity.RESULT_OK) {
            // Codes 5401 and 5102 are first passes: 5401 goes to crop with 5001, and 5102 goes to
            // crop with 5103.
            if (requestCode == 5401) {
                pickImageWithCrop(5001, data);
            } else if (requestCode == 5102) {
                pickImageWithCrop(5103, data);
            } else if (isToPickBackground) {
                // Background picks crop with 5000. A camera pick uses the temp file; a gallery
                // pick resolves the URI to a path through Utils.getFilePath.
                if (isToPickFromCamera) {

                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image", tempCameraFile.getAbsolutePath());
                    startActivityForResult(intent, 5000);
                    isToPickFromCamera = false;
                } else {
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("image", Utils.getFilePath(this, data.getData()));
                    startActivityForResult(intent, 5000);
                }

                // Cleared after starting the crop, so the crop's own 5000 result falls through to
                // the 5000 branch.
                isToPickBackground = false;
            } else if (isToPickFrame) {
                // A frame pick goes straight to the sticker layer with no crop step.
                framesView.setFrameOrBackground(Utils.getFilePath(this, data.getData()), 0, false);
                isToPickFrame = false;
            } else if (requestCode == 5402) {
                // 5402 fills a shape collage frame, applied through whichever shape view class
                // editingView is. The path is then recorded in imagesUri, so later rebuilds reuse
                // it.
                if (isToPickFromCamera) {
                    if (editingView instanceof CollageSingleFramesShapesView) {
                        ((CollageSingleFramesShapesView) editingView).setImagePath(tempCameraFile.getAbsolutePath(), false);
                    } else if (editingView instanceof CollageTwoFramesShapesView) {
                        ((CollageTwoFramesShapesView) editingView).setImagePath(tempCameraFile.getAbsolutePath(), false);
                    } else if (editingView instanceof CollageThreeFramesShapesView) {
                        ((CollageThreeFramesShapesView) editingView).setImagePath(tempCameraFile.getAbsolutePath(), false);
                    } else if (editingView instanceof CollageFourFramesShapesView) {
                        ((CollageFourFramesShapesView) editingView).setImagePath(tempCameraFile.getAbsolutePath(), false);
                    } else if (editingView instanceof CollageFiveFramesShapesView) {
                        ((CollageFiveFramesShapesView) editingView).setImagePath(tempCameraFile.getAbsolutePath(), false);
                    }
                    isToPickFromCamera = false;
                    imagesUri.add(tempCameraFile.getAbsolutePath());
                } else {
                    if (editingView instanceof CollageSingleFramesShapesView) {
                        ((CollageSingleFramesShapesView) editingView).setImagePath(Utils.getFilePath(this, data.getData()), false);
                    } else if (editingView instanceof CollageTwoFramesShapesView) {
                        ((CollageTwoFramesShapesView) editingView).setImagePath(Utils.getFilePath(this, data.getData()), false);
                    } else if (editingView instanceof CollageThreeFramesShapesView) {
                        ((CollageThreeFramesShapesView) editingView).setImagePath(Utils.getFilePath(this, data.getData()), false);
                    } else if (editingView instanceof CollageFourFramesShapesView) {
                        ((CollageFourFramesShapesView) editingView).setImagePath(Utils.getFilePath(this, data.getData()), false);
                    } else if (editingView instanceof CollageFiveFramesShapesView) {
                        ((CollageFiveFramesShapesView) editingView).setImagePath(Utils.getFilePath(this, data.getData()), false);
                    }
                    imagesUri.add(Utils.getFilePath(this, data.getData()));
                }

            } else if (requestCode == 5000) {
                // 5000 is the cropped background. The background view is set with a null path, and
                // the layer above turns transparent so the background shows through.
                backgroundView.setFrameOrBackground(null, 0, false);
                if (collageType.equals("mannualCollage")) {
                    editingView.setBackgroundColor(Color.TRANSPARENT);
                } else if (collageType.equals("predefinedCollage")) {
                    collageViewGroup.setBackgroundColor(Color.TRANSPARENT);
                }

            } else if (requestCode == 5001) {
                ((HairStyleMannualCollageImageView) editingView).setImage(CropActivity.bitmapCrop, CropActivity.imagePath);
            } else if (requestCode == 5103) {
                ((HairStyleMannualCollageImageView) editingView).destroyMainBitmap();
                ((HairStyleMannualCollageImageView) editingView).setMainImage(CropActivity.bitmapCrop);
                // 5103 is a new main photo from the crop step. The old main bitmap is destroyed
                // first, the cropped bitmap is set, and the frame takes the crop's width and
                // height as its aspect ratio.
                changeAspectRatio(6, CropActivity.bitmapCrop.getWidth(), CropActivity.bitmapCrop.getHeight());

                // The help screen opens after the first photo only; the stored flag then stays
                // true.
                if (!(Boolean) MyStore.get(this, MyStore.KEY_HELP_FRAME)) {
                    showHelp(null);
                    MyStore.set(this, MyStore.KEY_HELP_FRAME, true);
                }
                // A shown interstitial is replaced at once by a new, loading one.
                if (interstitialAd_Save_or_Exit.isLoaded()) {
                    interstitialAd_Save_or_Exit.show();
                    loadInterstitial();
                }
            } else {

                // any other request code is the index of the collage frame to fill
                if (isToPickFromCamera) {
                    // The camera result goes into the grid frame at index requestCode, and its
                    // path is recorded for later rebuilds.
                    setImagePath(requestCode, tempCameraFile.getAbsolutePath());
                    imagesUri.add(tempCameraFile.getAbsolutePath());
                    isToPickFromCamera = false;
                } else {
                    // A gallery result that cannot be resolved or applied shows a toast instead of
                    // ending the activity.
                    try {
                        setImagePath(requestCode, Utils.getFilePath(this, data.getData()));
                        imagesUri.add(Utils.getFilePath(this, data.getData()));
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.image_not_loaded, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } else {
            // A cancelled background pick restores white only when no background bitmap is set,
            // and ends, so a later result is not taken for a background.
            if ((isToPickBackground) && (!backgroundView.isBitmapSet())) {
                if (collageType.equals("mannualCollage")) {
                    editingView.setBackgroundColor(Color.WHITE);
                } else if (collageType.equals("predefinedCollage")) {
                    collageViewGroup.setBackgroundColor(Color.WHITE);

                }
            }
            isToPickBackground = false;
        }
        // Cleared for every result, successful or not, so a cancelled camera pick cannot make a
        // later gallery result read the old temp file.
        isToPickFromCamera = false;
    }


    /**
     * Brings the bottom area back to the main toolbar. Sticker touch is turned back on, all tool
     * panels are hidden, and every drawing mode is turned off, so touches no longer paint or
     * erase.
     */
    private void resetLowerToolViewToStarting() {
        framesView.setTouchEnable(true);
        extraToolsLayout.setVisibility(View.GONE);
        stickerEditOption.setVisibility(View.GONE);
        textEditOption.setVisibility(View.GONE);
        paintOption.setVisibility(View.GONE);
        magicBrushPaintBrushStyleOption.setVisibility(View.GONE);
        magicBrushOption.setVisibility(View.GONE);
        aspectRatiosLayout.setVisibility(View.GONE);
        toolsLayout.setVisibility(View.VISIBLE);

        // Without these, a stroke mode could stay active under the sticker layer after its panel
        // is gone.
        drawingView.setMagicBrush(false);
        drawingView.setPainting(false);
        drawingView.setErase(false);
    }

    /**
     * Back steps out one level at a time. Open collage tools return to the sticker options.
     * Otherwise any selected sticker or text whose panel is open is locked, and then back goes
     * from brush styles to the magic brush options, or from the style slider to the styles list,
     * or closes everything. With no tool area open it asks to exit.
     */
    @Override
    public void onBackPressed() {


        if (extraToolsLayout.getVisibility() == View.VISIBLE) {

            // The hair color panel is opened while a sticker is being edited, so leaving it goes
            // back to the sticker options rather than the main toolbar.
            if (collageToolsLayout.getVisibility() == View.VISIBLE) {
                collageToolsLayout.setVisibility(View.GONE);
                stickerEditOption.setVisibility(View.VISIBLE);

            } else {
                // Locking on back matches the Done buttons, so the item keeps its position and
                // stops animating.
                if (stickerEditOption.getVisibility() == View.VISIBLE) {
                    EditCharacters ed = framesView.getSeletectedSticker();
                    if (ed != null) {
                        ed.setTouchLocked(true);
                        ed.setAnimate(false);
                        framesView.invalidate();
                    }
                }
                if (textEditOption.getVisibility() == View.VISIBLE) {
                    EditTexts et = framesView.getSeletectedTextView();
                    if (et != null) {
                        et.setTouchLocked(true);
                        et.setAnimate(false);
                        framesView.invalidate();
                    }
                }
                // Only one of these three steps runs per press, so nested panels unwind one level
                // each time.
                if (magicBrushPaintBrushStyleOption.getVisibility() == View.VISIBLE) {
                    magicBrushOption.setVisibility(View.VISIBLE);
                    magicBrushPaintBrushStyleOption.setVisibility(View.GONE);
                    magicBrushEraserSizeOption.setVisibility(View.GONE);
                } else if (stylesToolsItemsLayout.getVisibility() == View.VISIBLE) {
                    stylesToolsItemsLayout.setVisibility(View.GONE);
                    stylesToolsLayout.setVisibility(View.VISIBLE);
                } else {
                    if (stylesToolsLayout.getVisibility() == View.VISIBLE) {
                        stylesToolsLayout.setVisibility(View.GONE);
                    }
                    resetLowerToolViewToStarting();

                }


            }

        } else {


            // Nothing is open, so back leads to the exit confirmation rather than closing the
            // activity at once.
            back(null);
        }


    }

    /**
     * Predefined collage: every grid frame must have an image, and a shape view's isAllFramesSet
     * result replaces that check. When incomplete, a toast explains and false is returned. Manual
     * mode is ready whenever a photo view exists. Any other collage type returns false.
     */
    private boolean isCollageReadyToSave() {
        boolean isToSave = true;
        if (collageType.equals("predefinedCollage")) {
            // With more than one child, every child is treated as a grid frame and must hold an
            // image.
            if (collageViewGroup.getChildCount() > 1) {


                for (int i = 0; i < collageViewGroup.getChildCount(); i++) {
                    SingleImageCollageView collageView = ((SingleImageCollageView) collageViewGroup.getChildAt(i));
                    if (collageView.getImage() == null) {

                        isToSave = false;
                    }
                }
            }
            // A shape collage answers for itself; its result overwrites whatever the loop found.
            if (editingView != null) {
                if (editingView instanceof CollageSingleFramesShapesView) {
                    isToSave = ((CollageSingleFramesShapesView) editingView).isAllFramesSet();
                } else if (editingView instanceof CollageTwoFramesShapesView) {
                    isToSave = ((CollageTwoFramesShapesView) editingView).isAllFramesSet();
                } else if (editingView instanceof CollageThreeFramesShapesView) {
                    isToSave = ((CollageThreeFramesShapesView) editingView).isAllFramesSet();
                } else if (editingView instanceof CollageFourFramesShapesView) {
                    isToSave = ((CollageFourFramesShapesView) editingView).isAllFramesSet();
                } else if (editingView instanceof CollageFiveFramesShapesView) {
                    isToSave = ((CollageFiveFramesShapesView) editingView).isAllFramesSet();
                }
            }

            if (isToSave) return true;
            else Toast.makeText(this, R.string.collage_not_complete, Toast.LENGTH_SHORT).show();
        } else if (collageType.equals("mannualCollage")) {
            if (editingView != null) {
                return true;
            }
        }

        return false;

    }

    /**
     * First clears any selection by sending an off-screen touch to the content and to the sticker
     * layer, so selection marks are not captured. If the collage is ready, a spinner shows and the
     * snapshot is taken 300 ms later, after the redraw. Utils.saveImage stores it, and its
     * callback moves to the UI thread to start sharing or the preview.
     */
    private void saveOrShareImage(final boolean isShare) {
        if (collageType.equals("mannualCollage")) {

            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -200, -200, 5400);
            editingView.dispatchTouchEvent(event);
            framesView.dispatchTouchEvent(event);
            event.recycle();
            collageMainLayout.postInvalidate();


        } else if (collageType.equals("predefinedCollage")) {

            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -200, -200, 5400);
            collageViewGroup.dispatchTouchEvent(event);
            framesView.dispatchTouchEvent(event);
            event.recycle();
            collageMainLayout.postInvalidate();


        }
        // When not ready, no spinner shows and nothing is saved; the check itself shows any
        // message.
        if (isCollageReadyToSave()) {

            final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(true);
            dialog.setMessage(getResources().getString(R.string.saving_collage));
            dialog.show();
            // The delay gives the deselection redraw time to reach the screen before the drawing
            // cache is read.
            collageMainLayout.postDelayed(new Runnable() {
                public void run() {


                    collageMainLayout.setDrawingCacheEnabled(true);
                    // The drawing cache is turned on only around this capture and turned off again
                    // right after.
                    Bitmap image = Bitmap.createBitmap(collageMainLayout.getDrawingCache());

                    collageMainLayout.setDrawingCacheEnabled(false);
                    String fileName;
                    if (isShare) {

                        // Shares reuse one fixed file name, while saves get a time-stamped name so
                        // earlier saves keep their own names.
                        fileName = "Haisty_last_shared.jpg";
                    } else {
                        fileName = "Haisty" + Utils.getCurrentDateWithTime() + ".jpg";
                    }
                    Utils.saveImage("Haisty-The Hair Style App", fileName, image, getApplicationContext(), new FileSavedListener() {
                        @Override
                        public void onPictureSaved(final Uri uri) {

                            // The save callback may arrive off the main thread, so starting
                            // activities and closing the dialog are moved onto it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // A share opens the system chooser with the saved image's URI
                                    // and a JPEG type, then closes the spinner.
                                    if (isShare) {
                                        Intent sharingIntent = new Intent();
                                        sharingIntent.setAction(Intent.ACTION_SEND);
                                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                                "Designed with this amazing app : https://app-link.example");
                                        sharingIntent.setType("image/jpeg");
                                        startActivity(Intent.createChooser(
                                                sharingIntent,
                                                getResources().getString(R.string.share_collage)));
                                        dialog.dismiss();
                                    } else {
                                        // A save opens the preview screen with the saved URI and
                                        // ends the editor.
                                        Intent intent = new Intent(HairStyleEditActivity.this, FinalImagePreviewActivity.class);
                                        intent.putExtra("extra_uri", uri);
                                        dialog.dismiss();
                                        startActivity(intent);
                                        finish();

                                    }

                                }
                            });

                        }
                    });

                }}, 300);

        }


    }

    /**
     * Save button: captures and stores the collage, then moves on to the preview screen.
     */
    public void save(View v) {


        saveOrShareImage(false);


    }

    /**
     * Share button: same capture and store, then the share chooser; the editor stays open.
     */
    public void share(View v) {
        saveOrShareImage(true);
    }

    /**
     * Captures the editing area and writes it in two ways: through Utils.saveImage with a callback
     * that does nothing, and as a PNG in the app folder of external storage. Returns the written
     * file's path, or null when opening or writing fails.
     */
    private String saveBitmap() {
        String path = Environment.getExternalStorageDirectory() + File.separator + "Haisty-The Hair Style App";
        File folder = new File(path);
        // The folder and any missing parents are created before the file is opened.
        if (!folder.exists()) folder.mkdirs();


        String fileName = "Haisty" + Utils.getCurrentDateWithTime() + ".jpg";
        File file = new File(path, fileName);
        collageMainLayout.setDrawingCacheEnabled(true);
        Bitmap pictureBitmap;
        pictureBitmap = Bitmap.createBitmap(collageMainLayout.getDrawingCache());
        collageMainLayout.setDrawingCacheEnabled(false);

        Utils.saveImage("Haisty-The Hair Style App", "", pictureBitmap, getApplicationContext(), new FileSavedListener() {
            @Override
            public void onPictureSaved(Uri uri) {


            }
        });

        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();


            return file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Background task that runs saveBitmap off the main thread behind a spinner that cannot be
     * cancelled; onPostExecute closes the spinner.
     */
    private class SaveCollage extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private boolean isToShare;

        private SaveCollage(boolean isToShare) {
            this.isToShare = isToShare;
        }

        /**
         * Runs on the main thread before the background work, so the spinner is up before saving
         * starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(HairStyleEditActivity.this, ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.saving_collage));
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            saveBitmap();

            return null;
        }

        /**
         * Runs on the main thread after saveBitmap returns, whether or not a file was written.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isToShare) {

            }
            dialog.dismiss();
        }
    }


}
