/*
 * Lets the user crop an image whose file path arrives in the launching intent's "image" extra,
 * then passes the result back through static fields. onCreate reads the EXIF orientation, loads a
 * bitmap scaled to the screen and adds a CroppingView to the layout. Two radio buttons switch
 * between free and 1:1 aspect ratios, and two buttons rotate the view. save runs a background task
 * that takes the cropped bytes, decodes them into bitmapCrop, finishes with RESULT_OK and stores a
 * temp-file path in imagePath. Callers read bitmapCrop afterwards and release it with
 * recycleCropBitmap.
 */
package com.galnotor.haisty.collage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.utils.Utils;
import com.galnotor.haisty.collage.views.CroppingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropActivity extends Activity {

    private CroppingView croppingView;
    private Bitmap bitmap;
    private DisplayMetrics metrics;
    private RadioButton freeForm;
    private RadioButton oneXOne;
    private ImageButton rotateLeftButton;
    private ImageButton rotateRightButton;

    public static final String ASPECT_RATIO = "aspect_ratio";
    public static final int ASPECT_RATIO1X1 = 1;
    public static final int ASPECT_RATIO_FREE = 0;

    /**
     * Results are kept in static fields so they can still be read after the activity finishes;
     * bitmapCrop stays allocated until recycleCropBitmap is called.
     */
    public static String imagePath = null;
    public static Bitmap bitmapCrop = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        initializeXmlViews();
        setListenersOnXmlViews();

        metrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // This local holds the source path and shadows the static imagePath, which is set only
        // after saving.
        String imagePath = getIntent().getStringExtra("image");
        //Exif helps us get the required orientation of the bitmap by 
        //reading the image.
        ExifInterface exif;
        // If the EXIF data can't be read, the IOException is printed and orientation stays 0.
        int orientation = 0;
        try {
            exif = new ExifInterface(imagePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            orientation = Utils.exifToDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The bitmap is loaded against the screen's pixel size, not at the file's full resolution.
        bitmap = Utils.getImageSmallThanRequiredHavingPath(
                imagePath, metrics.widthPixels, metrics.heightPixels);

        croppingView = new CroppingView(getApplicationContext()
                , bitmap ,orientation);
        LinearLayout layout = (LinearLayout)findViewById(R.id.cropViewLayout);
        layout.addView(croppingView);
        
        freeForm.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two buttons are not grouped, so each listener unchecks the other; the
                // isChecked guard keeps that unchecking from running the other listener's branch.
                if(isChecked) {
                    oneXOne.setChecked(false);
                    croppingView.setAspectRatio(ASPECT_RATIO_FREE);
                }
            }
        });

        oneXOne.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    freeForm.setChecked(false);
                    croppingView.setAspectRatio(ASPECT_RATIO1X1);
                }
            }
        });

        // Checking freeForm already sets the ratio through its listener, but no change fires if
        // the button was already checked, so the ratio is also set directly.
        freeForm.setChecked(true);
        croppingView.setAspectRatio(ASPECT_RATIO_FREE);


    }

    private void initializeXmlViews() {
        freeForm=(RadioButton)findViewById(R.id.freeAspectRatioRadioButton);
        oneXOne=(RadioButton)findViewById(R.id.oneXoneAspectRatioRadioButton);

        rotateLeftButton=(ImageButton)findViewById(R.id.cropRotateLeftImageButton);
        rotateRightButton=(ImageButton)findViewById(R.id.cropRotateRightImageButton);
    }

    private void setListenersOnXmlViews() {
        rotateLeftButton.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Rotation happens on finger-down only, once per press; returning false leaves the
                // rest of the touch to the button itself.
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    rotateLeft();
                }
                return false;
            }
        });

        rotateRightButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN) {
                    rotateRight();
                }
                return false;
            }
        });
    }

    public void save(View v) {
        new PrepareCroppedBitmap().execute();

    }

    public void cancel(View v) {
        // No bitmap is produced here, so the caller gets RESULT_CANCELED and bitmapCrop keeps
        // whatever value it held before.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void rotateRight() {
        croppingView.rotateRight();
    }

    private void rotateLeft() {
        croppingView.rotateLeft();
    }

    class PrepareCroppedBitmap extends AsyncTask<Void,Void,Void> {

        ProgressDialog dialog;
        private byte[] croppedBytes;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog=new ProgressDialog(CropActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner cannot be dismissed by the user, so it stays up until onPostExecute
            // closes it.
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // This runs off the UI thread: the CroppingView returns the crop as encoded bytes,
            // which are decoded into the static bitmapCrop.
            croppedBytes =croppingView.getCropB();
            bitmapCrop = BitmapFactory.decodeByteArray(croppedBytes, 0, croppedBytes.length);
            File filesDir= getFilesDir();
            OutputStream os = null;
            try {
                os = new FileOutputStream(filesDir);
                bitmapCrop.compress( CompressFormat.JPEG, 100, os);
            } catch (FileNotFoundException e) {
            }
            // The screen-sized source bitmap is released only after the crop has been decoded into
            // its own bitmap.
            bitmap.recycle();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            dialog.dismiss();
            setResult(RESULT_OK);
            finish();
            // imagePath receives the path that Utils.saveTempFile returns for the cropped bitmap.
            imagePath=Utils.saveTempFile(bitmapCrop,getFilesDir(),getApplicationContext());
            super.onPostExecute(result);
        }

    }


    /**
     * Frees the shared crop and nulls the field, so a second call does nothing and later readers
     * see null rather than a recycled bitmap.
     */
    public static void recycleCropBitmap() {
        if(bitmapCrop!=null) {
            bitmapCrop.recycle();
            bitmapCrop=null;
        }
    }
}
