package com.galnotor.haisty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.listeners.OnPagerItemClick;
import com.galnotor.haisty.collage.views.PagerImageView;

import java.util.Vector;

/**
 * Shows one page per hair colour: the same image tinted in that colour. A click hands the page
 * index, which is also the index into the colours, to the listener.
 *
 * @see OnPagerItemClick
 */
public class HairColorPagerAdapter extends PagerAdapter {

    private int[] colors;
    private int resId;
    private OnPagerItemClick listener;

    public void setOnPagerItemClickListener(OnPagerItemClick listener) {
        this.listener = listener;
    }

    /**
     * context and galleryPages are not stored.
     */
    public HairColorPagerAdapter(Context context, Vector<View> galleryPages, int[] colors, int resId) {
        super();
        this.colors = colors;
        this.resId = resId;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int pos = position;
        PagerImageView imageView = new PagerImageView(container.getContext());
        imageView.setBitmap(resId, container.getWidth(), container.getHeight());
        // SRC_ATOP paints the colour over the image's opaque pixels only, keeping its shape.
        imageView.setColorFilter(colors[pos], PorterDuff.Mode.SRC_ATOP);
        ((ViewPager) container).addView(imageView);
        if (listener != null)
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pos);
                }
            });
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Five colours are visible at once, as with the frames pager.
        return (.2f);
    }
}
