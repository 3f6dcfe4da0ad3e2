package com.galnotor.haisty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.haisty.collage.SelectFramesPagerAdapter;
import com.galnotor.haisty.collage.listeners.OnPagerItemClick;
import com.galnotor.haisty.collage.views.PagerImageView;

import java.util.Arrays;
import java.util.Vector;

/**
 * Shows one page per hair colour: the same image tinted in that colour. As a collage-frames
 * pager, a click hands the page index, which is also the index into the colours, to the
 * listener.
 *
 * @see OnPagerItemClick
 */
public class HairColorPagerAdapter extends SelectFramesPagerAdapter {

    private int[] colors;

    public HairColorPagerAdapter(Context context, Vector<View> galleryPages, int[] colors, int resId) {
        super(context, galleryPages, sameImage(resId, colors.length), null, true);
        this.colors = colors;
    }

    private static int[] sameImage(int resId, int count) {
        int[] resIds = new int[count];
        Arrays.fill(resIds, resId);
        return resIds;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PagerImageView imageView = (PagerImageView) super.instantiateItem(container, position);
        // SRC_ATOP paints the colour over the image's opaque pixels only, keeping its shape.
        imageView.setColorFilter(colors[position], PorterDuff.Mode.SRC_ATOP);
        return imageView;
    }
}
