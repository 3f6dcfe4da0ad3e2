package com.galnotor.haisty.collage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galnotor.haisty.R;

/**
 * Two-page help screen with half-second slide animations. The only way to leave is skipHelp,
 * because Back is ignored.
 */
public class HelpActivity extends Activity {
    private RelativeLayout firstPage, secondPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        firstPage = (RelativeLayout) findViewById(R.id.layoutPage1);
        secondPage = (RelativeLayout) findViewById(R.id.layoutPage2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so page 1 slides in each time the activity returns; its Next
        // button shows page 2.
        showFirstPage();
    }

    private void showFirstPage() { // Animate the first page to appear.
        secondPage.setVisibility(View.GONE); // Hide the second page.
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
        slideIn.setDuration(500); // Set animation time (millisecond).
        firstPage.setVisibility(View.VISIBLE);
        firstPage.startAnimation(slideIn); // Start drawing animation of the first page.
    }

    public void showSecondPage(View view) { // Animate the 2nd page to appear.
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
        Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right);

        // Page 2 must be visible before its slide-in starts, or the animation would not show.
        secondPage.setVisibility(View.VISIBLE);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Page 1 is hidden only after its slide-out ends. Hiding it earlier would cut the
                // animation short.
                firstPage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideIn.setDuration(500); // duration - half a second
        slideOut.setDuration(500); // duration - half a second
        secondPage.startAnimation(slideIn);
        firstPage.startAnimation(slideOut);
    }

    public void skipHelp(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // for not allowing back on the help fields
    }
}
