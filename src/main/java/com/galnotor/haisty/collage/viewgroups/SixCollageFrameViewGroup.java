package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;

/**
 * Six collage frames in equal cells: rows for an even type, columns for an odd one.
 */
public class SixCollageFrameViewGroup extends EqualCellsCollageFrameViewGroup {

    public SixCollageFrameViewGroup(Context context, int type) {
        super(context, type);
    }
}
