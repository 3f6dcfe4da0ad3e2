package com.galnotor.haisty.collage.views;

import android.content.Context;

/**
 * Shape collage of 1 frame; type picks the shape.
 */
public class CollageSingleFramesShapesView extends CollageFramesShapesView {

    public CollageSingleFramesShapesView(Context context, int type) {
        super(context, 1, type);
    }
}
