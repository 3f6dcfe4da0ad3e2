/*
 * Activity that only inflates show_full_view_layout on creation and holds no state of its own.
 */
package com.galnotor.haisty.collage;

import android.app.Activity;
import android.os.Bundle;

import com.galnotor.haisty.R;

public class ShowFullViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_full_view_layout);

    }
}
