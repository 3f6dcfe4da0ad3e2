/*
 * Image view that loads a drawable resource off the UI thread, scaled by Utils for a given width
 * and height, and shows a fitted placeholder until the load finishes. setBitmap with a resource id
 * records the id, loads the placeholder and starts a LoadImage task. The task raises isLoading
 * before it runs, so onDraw paints the placeholder. When the task finishes, it hands its result to
 * the view only if the view's resId still matches. Setting a bitmap directly zeroes resId and
 * clears isLoading, so any pending load is dropped.
 */
package com.galnotor.haisty.collage.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.galnotor.haisty.R;
import com.galnotor.haisty.collage.utils.ImageFactory;
import com.galnotor.haisty.collage.utils.Utils;

public class PagerImageView extends ImageView {

    private Bitmap loading;
    private Bitmap bitmap;
    private int resId;
    private boolean isLoading;

    public PagerImageView(Context context) {
        super(context);
    }

	public PagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBitmap(int resId,int width,int height) {
        this.resId=resId;
        // Placeholder shown while the image loads
        loading = ImageFactory.getBitmap(getContext(), R.drawable.shape9);
        Log.d("wid hit",width+"  "+height);
        // All arguments travel as strings; the last one selects the resource-id branch of
        // doInBackground rather than the file-path branch.
        new LoadImage().execute(""+resId,""+width,""+height,"false");
    }

    public void setBitmap(Bitmap bitmap) {
        // Kept for getBitmap; resId 0 stops a load still running from replacing this bitmap.
        this.bitmap = bitmap;
        resId = 0;
        isLoading = false;
        setImageBitmap(bitmap);
    }
    public Bitmap getBitmap(){
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isLoading) {
            // Draw loading image
            if(loading!=null){
                Matrix matrix = new Matrix();

                // Fits the placeholder inside the view without cropping: for a 400x300 view and a
                // 200x100 placeholder the ratios are 2 and 3, so scale is 2, and the 400x200 image
                // is shifted down by 50 to centre it.
                float widChange = (float) getMeasuredWidth() / loading.getWidth();
                float hitChange = (float) getMeasuredHeight() / loading.getHeight();
                float scale = Math.min(widChange, hitChange);
                matrix.preScale(scale, scale);
                matrix.postTranslate((getMeasuredWidth() - loading.getWidth() * scale) / 2,
                        (getMeasuredHeight() - loading.getHeight() * scale) / 2);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(loading, matrix, null);
            }
        } else {
            super.onDraw(canvas);
        }
    }
    class LoadImage extends AsyncTask<String, Void, Void>
    {
        // Each task keeps its own result, and only the task for the resource set last shows it.
        private final int forResId = resId;
        /**
         * Starts as the view's current bitmap, so if the flag matches neither branch the old
         * bitmap is shown again.
         */
        private Bitmap loaded = bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A superseded task returns here without touching isLoading, which stays true until
            // the latest task finishes.
            if (forResId != resId) return;
            isLoading = false;
            bitmap = loaded;
            setImageBitmap(bitmap);
            postInvalidate();
        }

        @Override
        protected Void doInBackground(String... params) {
            Log.d("DEBUG", "Get Images in thread "+Integer.parseInt(params[1])+"  "+Integer.parseInt(params[2]));
            if(params[3].equalsIgnoreCase("false")){
                loaded = Utils.getImageSmallThanRequired(getContext().getResources(),
                        Integer.parseInt(params[0]), Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            }else if(params[3].equalsIgnoreCase("true")){
                loaded = Utils.getImageSmallThanRequiredHavingPath(params[0],
                        Integer.parseInt(params[1]), Integer.parseInt(params[2]));
            }
            return null;
        }
    }


}
