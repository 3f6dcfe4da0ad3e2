/*
 * Lists the .jpg images saved in the app's folder under the public Pictures directory, newest
 * first, one per row, and hands a tapped image to the subclass through onImageClick. The paths are
 * read once in the constructor into allFilesPath, which alone sets the row count. getView also
 * starts a single native ad request the first time position 1 is bound. It keeps the loaded ad
 * view attached to whichever recycled row is showing position 1, and empties the ad container in
 * every other row.
 */
package com.galnotor.haisty;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public abstract class ArrayAdpatorForMyCollection extends ArrayAdapter {
  private LinearLayout nativeAdContainer;
  private NativeAd nativeAd;
  private LinearLayout fbAdLayout;
  private DisplayMetrics displayMetrics = new DisplayMetrics();
  private Context con;
  /**
   * Absolute paths in display order, newest first; filled only by loadAllFilesPath during
   * construction.
   */
  private Vector<String> allFilesPath = new Vector<String>();
  private final float rowMaxHeight = .3f;
  private float bitmapMaxHeight = .15f;
  private float bitmapMaxWidth = .1f;
  private boolean isLoaded = false;
  /**
   * Construction time, used only in the log lines to report elapsed milliseconds.
   */
  long time;
  private boolean isCollageCollection;

  public ArrayAdpatorForMyCollection(Context context, int textViewResourceId, boolean isCollageCollection) {
    super(context, textViewResourceId);
    con = context;
    this.isCollageCollection = isCollageCollection;
    ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

    time = System.currentTimeMillis();
    // Runs in the constructor, so images saved later are not listed until a new adapter is built.
    loadAllFilesPath();
  }

  @Override
  public int getCount() {
    // Overridden so the rows follow allFilesPath and not ArrayAdapter's own item list.
    return allFilesPath.size();
  }

  public abstract void onImageClick(Uri filePath, Drawable drawable);

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    Log.d("HAISTY", "getView: Get View Started for ....Position " + position + "   took : " + (System.currentTimeMillis() - time));
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.inflated_layout_for_my_collection, null);
    }

    final ImageView imageViewOne = (ImageView) convertView.findViewById(R.id.inflatedLayoutForMyCollectionImageView1);

    LinearLayout layoutOne = (LinearLayout) convertView.findViewById(R.id.uperLayoutOne);
    if (allFilesPath.size() > position) {
      imageViewOne.setImageBitmap((BitmapFactory.decodeFile(allFilesPath.get(position))));

    } else {
      layoutOne.setVisibility(View.GONE);
    }
    imageViewOne.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Bounds are checked again at tap time because the listener runs long after this getView
        // call.
        if (allFilesPath.size() > position) {
          onImageClick(Uri.parse("file://" + allFilesPath.get(position)), imageViewOne.getDrawable());
        }
      }
    });

    // isLoaded limits the adapter to one ad request for its lifetime. The ad goes into the
    // container of the view bound for position 1 at that moment; below, it moves to the view bound
    // there later.
    if (position == 1 && !isLoaded) {
      Log.d("HAISTY", "getView: Starting FB Native ad loading....");
      nativeAd = new NativeAd(getContext(), getContext().getString(R.string.facebook_native_ad_id));
      nativeAdContainer = (LinearLayout) convertView.findViewById(R.id.nativeAdLayout);

      nativeAd.setAdListener(new AdListener() {

        // Errors are dropped: fbAdLayout stays null, so no row ever shows an ad, and isLoaded
        // stops any retry.
        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
          if (ad.equals(nativeAd)) {
            // Clears any earlier view registration before registerViewForInteraction below binds
            // the new layout.
            nativeAd.unregisterView();
          }
          Log.d("HAISTY", "getView: FB Native ad loaded...." + ad);
          LayoutInflater inflater = LayoutInflater.from(getContext());
          // Inflated with attachToRoot false so the returned view is the ad layout itself, kept in
          // fbAdLayout so it can move between rows.
          fbAdLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout, nativeAdContainer, false);
          nativeAdContainer.addView(fbAdLayout);

          ImageView nativeAdIcon = (ImageView) fbAdLayout.findViewById(R.id.native_ad_icon);
          TextView nativeAdTitle = (TextView) fbAdLayout.findViewById(R.id.native_ad_title);
          MediaView nativeAdMedia = (MediaView) fbAdLayout.findViewById(R.id.native_ad_media);
          TextView nativeAdSocialContext = (TextView) fbAdLayout.findViewById(R.id.native_ad_social_context);
          TextView nativeAdBody = (TextView) fbAdLayout.findViewById(R.id.native_ad_body);
          Button nativeAdCallToAction = (Button) fbAdLayout.findViewById(R.id.native_ad_call_to_action);

          nativeAdTitle.setText(nativeAd.getAdTitle());
          nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
          nativeAdBody.setText(nativeAd.getAdBody());
          nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


          NativeAd.Image adIcon = nativeAd.getAdIcon();
          NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
          nativeAdMedia.setNativeAd(nativeAd);

          LinearLayout adChoicesContainer = (LinearLayout) fbAdLayout.findViewById(R.id.ad_choices_container);
          AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
          adChoicesContainer.addView(adChoicesView);

          // Only the title and the call-to-action button are passed as clickable views.
          List<View> clickableViews = new ArrayList<>();
          clickableViews.add(nativeAdTitle);
          clickableViews.add(nativeAdCallToAction);

          nativeAd.registerViewForInteraction(fbAdLayout, clickableViews);
          nativeAdContainer.setVisibility(View.VISIBLE);
          // The view above may be bound to another position by now; binding again moves the ad.
          notifyDataSetChanged();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
      });
      nativeAd.loadAd();
      isLoaded = true;
    }
    // Row views are reused for other positions: another row's container is emptied, and the view
    // bound at position 1 takes the loaded ad.
    LinearLayout adContainer = (LinearLayout) convertView.findViewById(R.id.nativeAdLayout);
    if (position != 1) {
      // A recycled view that held the ad loses it here, leaving fbAdLayout without a parent until
      // position 1 is bound again.
      adContainer.removeAllViews();
      adContainer.setVisibility(View.GONE);
    } else if (fbAdLayout != null && fbAdLayout.getParent() != adContainer) {
      // A view can have only one parent, so addView would throw IllegalStateException while the ad
      // is still in another container. Example: the ad sits in view A and scrolling binds position
      // 1 to view B; it is removed from A, then added to B.
      if (fbAdLayout.getParent() != null) {
        ((ViewGroup) fbAdLayout.getParent()).removeView(fbAdLayout);
      }
      adContainer.addView(fbAdLayout);
      adContainer.setVisibility(View.VISIBLE);
    }
    Log.d("HAISTY", "getView: View loading finished ....." + "Position " + position + "   took : " + (System.currentTimeMillis() - time));
    return convertView;
  }

  /**
   * Leaves allFilesPath empty when the folder is missing or cannot be listed.
   */
  private void loadAllFilesPath() {
    Log.d("HAISTY", "loadAllFilesPath: Starting loading all files from directory to create the list " + (System.currentTimeMillis() - time));
    //checking the directory path if present then proceeding further else returning
    String dirPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Haisty-The Hair Style App");
    File directoryPath = new File(dirPath);
    if (!directoryPath.isDirectory())
      return;

    String pattern = ".jpg";

    //getting the files from directory path
    File[] fileList = directoryPath.listFiles();
    if (fileList == null)
      return;

    // Each Pair reads lastModified once, so the sort compares fixed keys instead of querying the
    // file system on every comparison.
    final Pair[] pairs = new Pair[fileList.length];
    for (int i = 0; i < fileList.length; ++i) {
      pairs[i] = new Pair(fileList[i]);
    }

    // sorting the files by the last saved date
    Arrays.sort(pairs);
    if (fileList != null) {
      // newest files first
      for (int i = fileList.length - 1; i >= 0; --i) {
        File f = pairs[i].file;

        // The suffix test is case-sensitive, so "a.JPG" is skipped; subdirectories are skipped
        // too.
        if (!f.isDirectory() && f.getName().endsWith(pattern)) {
          allFilesPath.add(f.getAbsolutePath());
        }
      }
    }
    Log.d("HAISTY", "Finished loading all files...." + (System.currentTimeMillis() - time));
  }

  class Pair implements Comparable<Pair> {
    public File file;
    public long lastModified;

    public Pair(File file) {
      this.file = file;
      lastModified = file.lastModified();
    }

    public int compareTo(Pair o) {
      long u = o.lastModified;
      // Ascending by modification time; Arrays.sort on objects is stable, so files with equal
      // times keep their listFiles order.
      return lastModified < u ? -1 : lastModified == u ? 0 : 1;
    }


  }

}
