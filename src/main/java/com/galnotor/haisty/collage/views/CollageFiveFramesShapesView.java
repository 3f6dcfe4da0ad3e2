package com.galnotor.haisty.collage.views;

import android.content.Context;

/**
 * Shape collage of 5 frames; type picks the shape.
 */
public class CollageFiveFramesShapesView extends CollageFramesShapesView {

    public CollageFiveFramesShapesView(Context context, int type) {
        super(context, 5, type);
    }
}
