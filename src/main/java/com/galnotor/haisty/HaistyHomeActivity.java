/*
 * Home screen: onCreate loads the banner ad, adds a Facebook Like box, looks up the Google +1
 * button, requests storage permission and starts a notification service. The other public methods
 * take a View, so they can serve as layout click handlers that open other screens or outside apps.
 * onCreate must run before the other lifecycle callbacks, because onResume, onPause and onDestroy
 * use the ad and +1 views it looks up. The popup menu reuses the share, rate and more-apps
 * handlers by passing null, since none of them reads its view.
 */
package com.galnotor.haisty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.plus.PlusOneButton;
import com.galnotor.haisty.collage.AdsUtil;
import com.galnotor.haisty.collage.NotificationService;
import com.galnotor.haisty.collage.utils.PermissionUtil;
import com.galnotor.haisty.collage.utils.Utils;

public class HaistyHomeActivity extends AppCompatActivity {

    /**
     * Looked up in onCreate and given the app's store link on every onResume, so it stays null
     * until onCreate has run.
     */
    private PlusOneButton plusOneButton;
    private int widthPixels;
    private int heightPixels;
    private AdView adView;
    private String aviaryEditedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_style_home);

        // The Facebook SDK is initialized before the LikeView further down is created, because
        // that widget depends on it.
        FacebookSdk.sdkInitialize(this);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(AdsUtil.getAdRequest(this));
        PermissionUtil.checkAndRequestPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "Permission required");
        plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
        // Facebook Like button for the app's page, placed first in the layout
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llForFacebookLike);
        LikeView likeView = new LikeView(this);
        likeView.setObjectIdAndType("https://www.facebook.com/examplepage/", LikeView.ObjectType.PAGE);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        linearLayout.addView(likeView, 0);
        // Runs on every onCreate, so a recreated activity, for example after rotation, starts the
        // service again with the same title and msg extras.
        Intent intent = new Intent(HaistyHomeActivity.this, NotificationService.class);
        intent.putExtra("title", "Lets create some funny Hair Style Pics");
        intent.putExtra("msg", "Create some create some funny hair style pics.");
        startService(intent);
        AppRater.app_launched(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        // The store link ends with this class's package name, here com.galnotor.haisty, and is
        // rebuilt on each resume; 0 is passed as the activity request code.
        plusOneButton.initialize("https://play.google.com/store/apps/details?id=" + getClass().getPackage().getName(), 0);
    }

    // The banner pauses with the screen, resumes with it in onResume and is released at destroy.
    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Camera and gallery both open HairStyleEditActivity with the same collageType value; only
     * HsPickup, HsCamera here and HsGallery in onHsGallery, tells them apart.
     */
    public void onHsCamera(View v) {
        Intent i = new Intent(getApplicationContext(), HairStyleEditActivity.class);
        i.putExtra("collageType", "mannualCollage");
        i.putExtra("HsPickup", "HsCamera");
        startActivity(i);
    }

    public void onHsGallery(View view) {
        Intent i = new Intent(getApplicationContext(), HairStyleEditActivity.class);
        i.putExtra("collageType", "mannualCollage");
        i.putExtra("HsPickup", "HsGallery");
        startActivity(i);
    }

    public void btnMyWork(View v) {
        Intent i = new Intent(HaistyHomeActivity.this, MyCollectionActivity.class);
        startActivity(i);
    }

    private void startGallery(int requestCode) {
        Log.d("DEBUG", "startGallery " + requestCode);
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, requestCode);
    }

    /**
     * Sends a plain-text message with the same store link the +1 button uses to an app the system
     * lets the user pick; the view argument is not read.
     */
    public void shareApp(View view) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this cool Photo Hair Style App at: https://play.google.com/store/apps/details?id=" + getClass().getPackage().getName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public void moreApps(View view) {
        Utils.openPlayStore(false, this);
    }

    /**
     * Makes the same call as moreApps except for the true flag passed to Utils.openPlayStore.
     */
    public void rateApp(View view) {
        Utils.openPlayStore(true, this);
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.action_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the click as handled; ids not listed fall through to
                // default and return false.
                boolean toReturn = true;
                switch (item.getItemId()) {
                    case R.id.share_app:
                        shareApp(null);
                        break;
                    case R.id.rate_app:
                        rateApp(null);
                        break;
                    case R.id.more_apps:
                        moreApps(null);
                        break;
                    case R.id.privacy_policy:
                        Uri webpage = Uri.parse("https://privacy.example/privacy-policy/");
                        Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                        // Checking first for an activity that can open the page avoids the
                        // exception startActivity throws when none exists, and a toast tells the
                        // user instead.
                        if (webIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(webIntent);
                        } else {
                            Toast.makeText(HaistyHomeActivity.this, "Could not load the page. Please try later.. ", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        toReturn = false;
                        break;
                }
                return toReturn;
            }
        });
        popup.show();
    }
}
