package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;

/**
 * Three collage frames in equal cells: rows for an even type, columns for an odd one.
 */
public class ThreeCollageFrameViewGroup extends EqualCellsCollageFrameViewGroup {

    public ThreeCollageFrameViewGroup(Context context, int type) {
        super(context, type);
    }
}
