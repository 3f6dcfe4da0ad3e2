// Stand-in for the Facebook Audience Network AdChoices icon, which is not built here. It is a
// small grey box.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }
}
