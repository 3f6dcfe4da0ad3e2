package com.galnotor.haisty.collage.views;

import android.content.Context;

/**
 * Shape collage of 2 frames; type picks the shape.
 */
public class CollageTwoFramesShapesView extends CollageFramesShapesView {

    public CollageTwoFramesShapesView(Context context, int type) {
        super(context, 2, type);
    }
}
