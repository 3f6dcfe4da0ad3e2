// Stand-in for the Google+ "+1" button, which is not built here. It shows a grey box with "+1"
// and does nothing.
package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PlusOneButton extends TextView {

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+1");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setPadding(16, 8, 16, 8);
    }

    /**
     * Does nothing: the URL and request code are not used.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
