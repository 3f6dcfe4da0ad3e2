package com.galnotor.haisty.collage.views;

import android.content.Context;

/**
 * Shape collage of 3 frames; type picks the shape.
 */
public class CollageThreeFramesShapesView extends CollageFramesShapesView {

    public CollageThreeFramesShapesView(Context context, int type) {
        super(context, 3, type);
    }
}
