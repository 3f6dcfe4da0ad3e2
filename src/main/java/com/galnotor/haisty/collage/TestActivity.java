/*
 * Activity with no behaviour beyond the platform onCreate; it sets no content view.
 */
package com.galnotor.haisty.collage;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
