/*
 * Bare activity that only calls the superclass onCreate and sets no layout.
 */
package com.galnotor.haisty;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainTestingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
