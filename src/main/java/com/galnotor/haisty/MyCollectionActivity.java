/*
 * Shows a portrait-only list of saved images whose items open FinalImagePreviewActivity, and shows
 * an interstitial ad as the screen finishes if the ad has loaded by then. The ad starts loading in
 * onCreate, before the list is set up. Nothing in this class assigns isCollageCollection, so it
 * stays false: the header keeps its layout text and the adapter is built with false.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.galnotor.haisty.collage.AdsUtil;

public class MyCollectionActivity extends Activity {


    private TextView headerTextView;
    private InterstitialAd interstitial;
    private boolean isCollageCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadInterstitial();
        init();
    }

    public void displayInterstitial() {
        // If the ad has not finished loading, or failed, nothing is shown and finish goes ahead
        // without it.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_navigate));
        interstitial.loadAd(AdsUtil.getAdRequest(this));
    }

    private void init() {
        headerTextView = (TextView) findViewById(R.id.headerTextView1);
        if (isCollageCollection) {
            headerTextView.setText(getString(R.string.my_work));
        }

        ListView listView = (ListView) findViewById(R.id.listView1);
        // The adapter subclass decides what a tap does: the tapped file's Uri goes to the preview
        // under extra_uri, and the Drawable is ignored.
        ArrayAdpatorForMyCollection adapter = new ArrayAdpatorForMyCollection(getApplicationContext(), R.layout.inflated_layout_for_my_collection, isCollageCollection) {
            @Override
            public void onImageClick(Uri filePath, Drawable d) {
                Intent intent = new Intent(MyCollectionActivity.this, FinalImagePreviewActivity.class);
                intent.putExtra("extra_uri", filePath);
                MyCollectionActivity.this.startActivity(intent);
            }
        };
        listView.setAdapter(adapter);
    }

    // Shows the interstitial, if loaded, when leaving the screen.
    @Override
    public void finish() {
        displayInterstitial();
        super.finish();
    }
}
