// Stand-in for the Facebook Like button, which is not built here. It shows a grey box with
// "Like" and does nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class LikeView extends TextView {

    public enum ObjectType {
        PAGE
    }

    public enum Style {
        BOX_COUNT
    }

    public LikeView(Context context) {
        super(context);
        setText("Like");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(16, 8, 16, 8);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setLikeViewStyle(Style likeViewStyle) {
    }
}
