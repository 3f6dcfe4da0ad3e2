package com.galnotor.haisty.collage.viewgroups;

import android.content.Context;

/**
 * Five collage frames in equal cells: rows for an even type, columns for an odd one.
 */
public class FiveCollageFrameViewGroup extends EqualCellsCollageFrameViewGroup {

    public FiveCollageFrameViewGroup(Context context, int type) {
        super(context, type);
    }
}
