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
    private RelativeLayout relativeLayout1, relativeLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.layoutPage1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.layoutPage2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so page 1 slides in each time the activity returns; its Next
        // button shows page 2.
        showFirstPage();
    }

    private void showFirstPage() { // Animate the first page to appear.
        relativeLayout2.setVisibility(View.GONE); // Hide the second page.
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
        animation1.setDuration(500); // Set animation time (millisecond).
        relativeLayout1.setVisibility(View.VISIBLE);
        relativeLayout1.startAnimation(animation1); // Start drawing animation of the first page.
    }

    public void showSecondPage(View view) { // Animate the 2nd page to appear.
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right);

        // Page 2 must be visible before its slide-in starts, or the animation would not show.
        relativeLayout2.setVisibility(View.VISIBLE);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Page 1 is hidden only after its slide-out ends. Hiding it earlier would cut the
                // animation short.
                relativeLayout1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation1.setDuration(500); // duration - half a second
        animation2.setDuration(500); // duration - half a second
        relativeLayout2.startAnimation(animation1);
        relativeLayout1.startAnimation(animation2);
    }

    public void skipHelp(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // for not allowing back on the help fields
    }
}
