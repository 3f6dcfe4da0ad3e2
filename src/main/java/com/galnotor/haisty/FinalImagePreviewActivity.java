/*
 * Shows a saved image passed as the "extra_uri" Uri and offers share, store, more-apps and invite
 * buttons around it. onCreate loads a banner ad, starts loading an interstitial, then binds the
 * views in init. The interstitial is shown on back press only if it has finished loading by then.
 */
package com.galnotor.haisty;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.galnotor.haisty.collage.AdsUtil;
import com.galnotor.haisty.collage.utils.Utils;

public class FinalImagePreviewActivity extends Activity {

    private InterstitialAd interstitialAd;

    /**
     * Read from the launching intent in onCreate; init uses it for the preview, the shared stream
     * and the invite image, so it must be set before init runs.
     */
    Uri uriImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_dialog);
        uriImage = getIntent().getParcelableExtra("extra_uri");

        final AdView adView = (AdView) findViewById(R.id.adView);
        // Keeps the banner hidden if loading fails and shows it only once an ad has arrived.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(AdsUtil.getAdRequest(this));

        loadInterstitial();
        init();
    }

    private void loadInterstitial() {
        // One interstitial per activity instance; its unit id comes from the
        // admob_interstitial_save string resource.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_save));
        interstitialAd.loadAd(AdsUtil.getAdRequest(this));
    }

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitial();
        // Back still closes this screen whether or not the ad was shown.
        super.onBackPressed();
    }

    private void init() {

        ImageView saveMainImage = (ImageView) findViewById(R.id.afterSaveMainImage);
        // Decodes the image from the path that Utils.getFilePath returns for uriImage.
        saveMainImage.setImageBitmap(BitmapFactory.decodeFile(Utils.getFilePath(this, uriImage)));

        LinearLayout buttonShare = (LinearLayout) findViewById(R.id.imageButtonShareCollage);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

            // Sends the image Uri as EXTRA_STREAM with type image/jpeg plus a promotional text,
            // through a chooser titled from share_collage.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriImage);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Designed with this amazing app : https://app-link.example");
            shareIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_collage)));

            }
        });

        LinearLayout buttonRate = (LinearLayout) findViewById(R.id.imageButtonRateApp);
        buttonRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            Utils.openPlayStore(true, FinalImagePreviewActivity.this);
            }
        });

        LinearLayout buttonMore = (LinearLayout) findViewById(R.id.imageButtonMoreApps);
        buttonMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            Utils.openPlayStore(false, FinalImagePreviewActivity.this);
            }
        });

        RelativeLayout layoutInvite = (RelativeLayout) findViewById(R.id.imageButtonInviteFriends);
        // The invite row is made visible here, so it appears on every preview.
        layoutInvite.setVisibility(View.VISIBLE);


        layoutInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int appInviteIcon = R.mipmap.ic_launcher;
                Resources resources = getResources();
                Uri iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        resources.getResourcePackageName(appInviteIcon) + '/' +
                        resources.getResourceTypeName(appInviteIcon) + '/' +
                        resources.getResourceEntryName(appInviteIcon));


                // Builds the invitation with the saved image as its custom image and a fixed deep
                // link.
                Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                        .setMessage(getString(R.string.invitation_message))
                        .setDeepLink(Uri.parse("https://app-link.example"))
                        .setCustomImage(uriImage)
                        .setCallToActionText(getString(R.string.invitation_cta))
                        .build();
                startActivityForResult(intent, 5403);

                // Closes this preview right after the invite flow is started.
                FinalImagePreviewActivity.this.finish();
            }
        });

    }
}
