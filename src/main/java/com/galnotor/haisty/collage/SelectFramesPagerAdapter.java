/*
 * Supplies a ViewPager with one PagerImageView per entry of resIds, and each page takes a fifth of
 * the pager width. In collage mode a click reports the page position to the registered
 * OnPagerItemClick. Otherwise the page shows its thumbnail when thumbnails were given, and a click
 * reports the full resource id. A page gets a click handler only if a listener was already set
 * when the page was built, so pages made before setPagerItemClickListener stay unclickable.
 */
package com.galnotor.haisty.collage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.listeners.OnPagerItemClick;
import com.galnotor.haisty.collage.views.PagerImageView;

import java.util.Vector;

/**
 * SelectFramesPagerAdapter for showing frame images in the pagerView
 *
 * @see OnPagerItemClick
 */


public class SelectFramesPagerAdapter extends PagerAdapter {

    private boolean isCollageFrames = false;
    /**
     * resIds fixes the page count; thumbnailsResId, when non-null, is read at the same positions,
     * so it must be at least as long as resIds.
     */
    private int[] resIds, thumbnailsResId;
    private OnPagerItemClick listener;


    /**
     * Only pages instantiated after this call get click handlers.
     */
    public void setOnPagerItemClickListener(OnPagerItemClick listener) {
        this.listener = listener;
    }

    /**
     * context and galleryPages are not stored; only the two arrays and the mode flag are kept.
     */
    public SelectFramesPagerAdapter(Context context, Vector<View> galleryPages, int[] resIds, int[] thumbnails,
                                    boolean isCollageFrames) {
        super();
        this.resIds = resIds;
        this.thumbnailsResId = thumbnails;
        this.isCollageFrames = isCollageFrames;

    }

    @Override
    public int getCount() {
        return resIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Final copy so the anonymous click handlers below can capture the position.
        final int pos = position;
        PagerImageView imageView;
        if (isCollageFrames) {


            imageView = new PagerImageView(container.getContext());
            imageView.setBitmap(resIds[pos], container.getWidth(), container.getHeight());

            ((ViewPager) container).addView(imageView);
            if (listener != null)
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Collage mode reports the index, e.g. 2 for the third page.
                        listener.onItemClick(pos);
                    }
                });

        } else {
            imageView = new PagerImageView(container.getContext());
            // Thumbnails are preferred for display, but the click below still reports the full
            // image id.
            if (thumbnailsResId != null)
                imageView.setBitmap(thumbnailsResId[pos], container.getWidth(), container.getHeight());
            else
                imageView.setBitmap(resIds[pos], container.getWidth(), container.getHeight());
            ((ViewPager) container).addView(imageView);
            if (listener != null)
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the resource id rather than the index, e.g. page 2 of {a, b, c}
                        // sends c.
                        listener.onItemClick(resIds[pos]);
                    }
                });
        }


        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }


    @Override
    public float getPageWidth(int position) {
        // Each page is 0.2 of the pager width, so five pages fit side by side.
        return (.2f);
    }

}
