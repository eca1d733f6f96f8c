/*
 * Drives the launch screen: it starts the view model's boot sequence and refreshes the airport
 * list from the network. It then shows one splash image that fades in with a continue button, and
 * finally opens MainActivity and finishes. When offline or the airport request fails, it moves on
 * anyway if boarding passes or a useful-document flag are stored; otherwise a no-internet dialog's
 * retry reruns the refresh. In parallel, a background thread sets the Dynatrace user identifier.
 */
package com.callarix.jet2flightshybrid.UI.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dynatrace.android.callback.Callback;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.material.tabs.TabLayout;
import com.callarix.jet2flightshybrid.Core.Entities.Booking;
import com.callarix.jet2flightshybrid.Core.Helpers.AirportHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.BoardingPassDownloadManager;
import com.callarix.jet2flightshybrid.Core.Helpers.PreferenceHelper;
import com.callarix.jet2flightshybrid.Core.Helpers.SharedPrefUtils;
import com.callarix.jet2flightshybrid.Core.Networking.Jet2Api;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.MainActivity;
import com.callarix.jet2flightshybrid.UI.dialogs.ErrorDialogFragment;
import com.callarix.jet2flightshybrid.UI.dialogs.NoInternetDialogFragment;
import com.callarix.jet2flightshybrid.UI.splash.view_model.SplashActivityViewModel;
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils;
import com.callarix.jet2flightshybrid.UI.utils.PulseProgressIndicator;
import com.callarix.jet2flightshybrid.dyntrace.DynatraceHelper;

import io.noties.tumbleweed.Timeline;
import io.noties.tumbleweed.Tween;
import io.noties.tumbleweed.android.ViewTweenManager;
import io.noties.tumbleweed.android.types.Alpha;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class SplashScreenActivity extends AppCompatActivity implements
    ErrorDialogFragment.ErrorDialogListener,
    NoInternetDialogFragment.NoInternetDialogFragmentListener {

  public static final String NO_INTERNET_ACCESS = "no_internet_access";
  /**
   * Delay in milliseconds before the advertising ID lookup starts on its background thread.
   */
  private static final int TIMER_FOR_UID = 1000;
  private final static String TAG = "SplashScreen";
  private PulseProgressIndicator mProgressIndicator;
  private ImageView splashScreenImageView;
  private Context mContext;
  private boolean mNoInternetAccessMode;

  private SplashActivityViewModel splashViewModel;

  /**
   * Once true it stays true, so the button, touch, image-failure and retry paths that call
   * dismissScreen start MainActivity at most once per activity instance.
   */
  private boolean mScreenDismissed = false;
  private ViewPager mViewPager;
  private TabLayout mPagerPositionIndicator;
  private Button mContinueButton;
  private int mNumberImages;
  private View mLoadingHeader;

  private SplashImageUtils_old imageUtils;
  private Handler mHandler = new Handler();

  CompositeDisposable compositeDisposable = new CompositeDisposable();

  private Runnable mViewPagerAutoScroll = new Runnable() {
    @Override
    public void run() {

      int numPages = mViewPager.getAdapter().getCount();
      int currentPosition = mViewPager.getCurrentItem();
      if (currentPosition == numPages - 1) {
        mViewPager.setCurrentItem(0);
      } else {
        mViewPager.setCurrentItem(currentPosition + 1, true);
      }
    }
  };

  private void dismissScreen() {

    if (!mScreenDismissed) {
      mScreenDismissed = true;
      if (imageUtils != null) {
        imageUtils.cancel();
      }
      // When mNoInternetAccessMode is true, the activity just finishes without opening
      // MainActivity.
      if (!mNoInternetAccessMode) {
        startActivity(new Intent(this, MainActivity.class));
      }
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Each lifecycle method reports to the Dynatrace callback before calling the superclass.
    Callback.onCreate(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash_screen);
    mContext = this;
    mProgressIndicator =
        (PulseProgressIndicator) findViewById(R.id.progress_bar);
    mLoadingHeader = findViewById(R.id.loading_header);
    splashScreenImageView = findViewById(R.id.splashscreen);
    splashViewModel = new ViewModelProvider(this).get(SplashActivityViewModel.class);
    mViewPager = (ViewPager) findViewById(R.id.pager);
    mPagerPositionIndicator = (TabLayout) findViewById(R.id.tab_layout);

    // The boot sequence is started before the airport refresh and the observer below; the observed
    // status only produces a log line.
    splashViewModel.initBootSequence(mContext);
    updateAvailableFlightsIfExpired();
    mContinueButton = (Button) findViewById(R.id.continue_button);
    mContinueButton.setOnClickListener(view -> dismissScreen());
    splashViewModel.getBootStatus().observe(this, result -> {

      if (result) {
        Log.d(TAG, "serverConfig Called");
      }
    });

    getUserIdForDynatrace();

  }

  private void getUserIdForDynatrace() {
    HandlerThread handler = new HandlerThread("HandlerThread");
    handler.start();
    Handler main = new Handler(handler.getLooper());
    // AdvertisingIdClient blocks on I/O and must not be called on the main thread, so the lookup
    // runs on a dedicated HandlerThread.
    main.postDelayed(() -> {
      try {
        String advertId = AdvertisingIdClient.getAdvertisingIdInfo(SplashScreenActivity.this).getId();

        // A null ID leads to a new random UUID that is stored and used as the identifier,
        // replacing any ID stored before.
        if (advertId != null) {
          DynatraceHelper.INSTANCE.setUserIdentifier(advertId);
        } else {
          UUID userId = UUID.randomUUID();
          PreferenceHelper.setUserId(this, userId.toString());
          DynatraceHelper.INSTANCE.setUserIdentifier(userId.toString());
        }
      } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
        e.printStackTrace();
        // On lookup failure a previously stored ID is reused, keeping the identifier stable across
        // launches; only a failure with nothing stored creates one.
        if (PreferenceHelper.getUserId(this) == null) {
          UUID userId = UUID.randomUUID();
          PreferenceHelper.setUserId(this, userId.toString());
          DynatraceHelper.INSTANCE.setUserIdentifier(userId.toString());
        } else {
          DynatraceHelper.INSTANCE.setUserIdentifier(PreferenceHelper.getUserId(this));
        }
      }
    }, TIMER_FOR_UID);
  }

  private void updateAvailableFlightsIfExpired() {
    if (NetworkUtils.isOnline(this)) {
      Disposable disposable = Jet2Api.INSTANCE.getApi().getAllAirportInformation()
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(availableFlights -> {
            // Only a non-empty list replaces the stored airports and resets their cache time.
            if (availableFlights.size() > 0) {
              AirportHelper.INSTANCE.replaceAvailableAirports(availableFlights);
              PreferenceHelper.resetAvailableFlightsCacheTime();
              downloadSplashImages();
            } else {
              // An empty list is handled like a failure, yet the splash image is still requested
              // afterwards; if the screen was already dismissed, the guard in dismissScreen
              // ignores any later dismissal.
              showRetryDialog(0);
              downloadSplashImages();
            }

          }, error -> {
            // A failed request shows the dialog with reason 0 and does not load the splash image.
            showRetryDialog(0);
          });
      compositeDisposable.add(disposable);
    } else {
      // Offline, no request is made and the dialog gets reason 1 instead of 0.
      showRetryDialog(1);

    }
  }

  @Override
  protected void onResume() {
    Callback.onResume(this);
    super.onResume();
    mProgressIndicator.resume();
  }

  @Override
  protected void onPause() {
    Callback.onPause(this);
    super.onPause();
    mProgressIndicator.pause();
    // Cancelling here stops any image download chain when the screen leaves the foreground.
    if (imageUtils != null) {
      imageUtils.cancel();
    }
  }

  private void showRetryDialog(int reason) {

    List<Booking> downloadedBookings =
        BoardingPassDownloadManager.getInstance(getApplicationContext())
            .getAllBookingsWithDownloadedPasses();
    boolean isUsefulDocAvailable = SharedPrefUtils.INSTANCE.getPref("is_useful_doc_avaialble", false);
    // Stored boarding passes or the useful-document flag let the user proceed offline, so the
    // screen goes on to MainActivity instead of showing the dialog.
    if (downloadedBookings.size() > 0 || isUsefulDocAvailable) {
      dismissScreen();
    } else {
      NoInternetDialogFragment.showDialog(getSupportFragmentManager(),
          new NoInternetDialogFragment.NoInternetDialogFragmentListener() {
            @Override
            public void onTryAgainButtonClick() {

              List<Booking> downloadedBookings =
                  BoardingPassDownloadManager.getInstance(getApplicationContext())
                      .getAllBookingsWithDownloadedPasses();
              // The retry checks only boarding passes, not the useful-document flag, before either
              // dismissing or repeating the airport refresh, which can show this dialog again.
              if (downloadedBookings.size() > 0) {
                dismissScreen();
              } else {
                updateAvailableFlightsIfExpired();
              }
            }
          }, reason);
    }
  }

  private void downloadSplashImages() {
    String imageUrl = SplashImageUtils.INSTANCE.getSplashScreenUrl();
    showSplashImages(imageUrl);
  }

  @Override
  public void onTryAgainButtonClick() {

  }

  @Override
  protected void onDestroy() {
    Callback.onDestroy(this);
    super.onDestroy();
    compositeDisposable.clear();
    // Clearing the context makes a later showSplashImages skip the Glide load, since it checks
    // mContext first.
    mContext = null;
  }

  private void showSplashImages(String imageUrl) {
    // A null URL skips the image and goes straight to dismissScreen.
    if (imageUrl != null) {
      mContinueButton.setVisibility(View.VISIBLE);
      // The image and continue button start transparent so animateSplashIn can fade them in once
      // the image is ready.
      mContinueButton.setAlpha(0);
      splashScreenImageView.setVisibility(View.VISIBLE);
      mContinueButton.setVisibility(View.VISIBLE);
      mContinueButton.setAlpha(0);
      splashScreenImageView.setAlpha(0);
      if (isFinishing() && isDestroyed()) {
        splashScreenImageView.setImageResource(R.drawable.flights_logo);
      } else {
        if (mContext != null) {
          Glide.with(mContext).load(imageUrl)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .skipMemoryCache(true)
              .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                  // On load failure the user is sent on rather than left on a blank image;
                  // returning false lets Glide continue its own failure handling.
                  dismissScreen();

                  return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                  // The fade-in starts only after the image is ready; returning false lets Glide
                  // still place it in the view.
                  animateSplashIn();

                  return false;
                }
              }).into(splashScreenImageView);
        }
      }
    } else {
      dismissScreen();
    }
  }

  private void animateSplashIn() {
    // The platform's long animation time is in milliseconds while the tweens take seconds, so 500
    // ms would become 0.5.
    float value = getResources().getInteger(android.R.integer.config_longAnimTime) / 1000f;
    // The four tweens run in parallel: the image and button fade to opaque while the progress
    // indicator and loading header fade out.
    Timeline.createParallel()
        .push(Tween.to(splashScreenImageView, Alpha.VIEW, value).target(1f))
        .push(Tween.to(mContinueButton, Alpha.VIEW, value).target(1f))
        .push(Tween.to(mProgressIndicator, Alpha.VIEW, value).target(0f))
        .push(Tween.to(mLoadingHeader, Alpha.VIEW, value).target(0f))
        .start(ViewTweenManager.get(splashScreenImageView));
  }

  @Override
  public void onErrorDialogCancelled() {
    finish();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // While the pager is visible, lifting a finger anywhere dismisses the screen; the event is
    // still passed on to the views.
    if (mViewPager.getVisibility() == View.VISIBLE && event.getAction() == MotionEvent.ACTION_UP) {
      dismissScreen();
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    Callback.onPostCreate(this);
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onPostResume() {
    Callback.onPostResume(this);
    super.onPostResume();
  }

  @Override
  protected void onRestart() {
    Callback.onRestart(this);
    super.onRestart();
  }

  @Override
  protected void onStart() {
    Callback.onStart(this);
    super.onStart();
  }

  @Override
  protected void onStop() {
    Callback.onStop(this);
    super.onStop();
  }
}
