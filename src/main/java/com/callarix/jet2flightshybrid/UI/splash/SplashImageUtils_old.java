/*
 * Downloads a screen-size-appropriate list of splash image URLs one at a time through the Fresco
 * pipeline and reports which ones loaded. downloadSplashImages resets the shared state and starts
 * the chain. Each fetch's subscriber, running on a single background thread, records a successful
 * bitmap and calls getNextImage for the next URL. Once the index passes the end, the listener
 * receives the cached list on the UI thread. cancel sets a flag that stops the chain at the next
 * callback or fetch.
 */
package com.callarix.jet2flightshybrid.UI.splash;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.callarix.jet2flightshybrid.R;

import java.util.ArrayList;
import java.util.List;

public class SplashImageUtils_old {

  private Context mContext;
  private Listener mListener;
  private String[] mSplashUrls;
  private DefaultExecutorSupplier mExecutorSupplier;
  /**
   * Index of the URL currently being fetched; it starts at -1 so the first getNextImage increment
   * lands on 0.
   */
  private int mSplashUrlIndex;
  private boolean mCancel;
  private ArrayList<String> mCachedSplashUrls;

  private BaseBitmapDataSubscriber mPrefetchSubscriber = new BaseBitmapDataSubscriber() {
    @Override
    protected void onNewResultImpl(Bitmap bitmap) {

      //if flow not cancelled and the bitmap was loaded, add url to cached list
      if (!mCancel) {
        if (bitmap != null) {
          // The index still points at the URL just fetched, because getNextImage advances it only
          // before starting the next request.
          mCachedSplashUrls.add(mSplashUrls[mSplashUrlIndex]);
        }
        getNextImage();
      }
    }

    @Override
    protected void onFailureImpl(com.facebook.datasource.DataSource dataSource) {

      //if flow not cancelled call for next image
      if (!mCancel) {
        getNextImage();
      }
    }
  };

  public SplashImageUtils_old(Context context, Listener listener) {
    mContext = context;
    mListener = listener;
    // One thread for background tasks, so subscriber callbacks run one after another.
    mExecutorSupplier = new DefaultExecutorSupplier(1);
  }

  //function to fetch the image one by one
  public void downloadSplashImages() {
    mSplashUrls = getUrls();
    mSplashUrlIndex = -1;
    mCachedSplashUrls = new ArrayList<>();
    mCancel = false;
    getNextImage();
  }

  //set cancel flag
  public void cancel() {
    mCancel = true;
  }

  //download image, callback will either call next image or on finish call completion callback
  private void getNextImage() {
    mSplashUrlIndex++;
    // If cancel is seen here, between fetches, the listener still receives the partial list
    // gathered so far; a cancel seen inside a subscriber callback instead ends the chain without
    // calling the listener.
    if (mSplashUrlIndex >= mSplashUrls.length || mCancel) {
      //call completion
      UiThreadImmediateExecutorService.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          try {
            mListener.onSplashDownloadComplete(mCachedSplashUrls);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      //fetch image
      ImageRequest request =
          ImageRequestBuilder.newBuilderWithSource(Uri.parse(mSplashUrls[mSplashUrlIndex]))
              .disableDiskCache()
              .build();
      ImagePipeline imagePipeline = Fresco.getImagePipeline();
      // Both pipeline caches are emptied before each fetch, and the request also skips the disk
      // cache, so each image comes from its source rather than a cache.
      imagePipeline.clearDiskCaches();
      imagePipeline.clearMemoryCaches();
      DataSource<CloseableReference<CloseableImage>> dataSource =
          imagePipeline.fetchDecodedImage(request, null);
      dataSource.subscribe(mPrefetchSubscriber, mExecutorSupplier.forBackgroundTasks());
    }
  }

  //find appropriate urls based on current device window size
  public String[] getUrls() {
    DisplayMetrics metrics = new DisplayMetrics();
    WindowManager wm =
        (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    display.getMetrics(metrics);
    int screenHeight = metrics.heightPixels;
    int screenWidth = metrics.widthPixels;
    Resources res = mContext.getResources();
    TypedArray ta = res.obtainTypedArray(R.array.splash_screen_urls);
    // Used both as the loop bound and, minus one, as the index of the fallback array.
    int defaultArrayIndex = ta.length();
    boolean listFound = false;//flag to find appropriate screen size urls
    String[] result = null;//if no matching found, default to last url array
    for (int i = 0; i < defaultArrayIndex; i++) {
      int id = ta.getResourceId(i, 0);
      String slabel = res.getResourceEntryName(id);
      String[] slabelSplit = slabel.split("_");
      // The screen size is the last underscore-separated part of the array's resource name, and
      // its width is the part before the 'x'; for a name ending in _720x1280, sWidth is 720.
      String slabelScreenSize = slabelSplit[slabelSplit.length - 1];
      String[] slabelScreenSizeSplit = slabelScreenSize.split("x");
      int sWidth = Integer.parseInt(slabelScreenSizeSplit[0]);
      // The first array in resource order whose width is at least the screen width wins; with a
      // 600-pixel-wide screen, the 720 array above would be chosen.
      if (screenWidth <= sWidth) {
        listFound = true;
        result = res.getStringArray(id);
        break;
      }
    }
    if (!listFound) {//no matching urls found, default to last
      result = res.getStringArray(ta.getResourceId(defaultArrayIndex - 1, 0));
    }
    return result;
  }

  public interface Listener {

    void onSplashDownloadComplete(List<String> downloadedImages);
  }
}
