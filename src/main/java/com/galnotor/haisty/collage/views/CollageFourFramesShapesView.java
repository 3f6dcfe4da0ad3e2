package com.galnotor.haisty.collage.views;

import android.content.Context;

/**
 * Shape collage of 4 frames; type picks the shape.
 */
public class CollageFourFramesShapesView extends CollageFramesShapesView {

    public CollageFourFramesShapesView(Context context, int type) {
        super(context, 4, type);
    }
}
