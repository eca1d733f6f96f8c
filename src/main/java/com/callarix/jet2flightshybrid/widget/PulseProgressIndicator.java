/*
 * Shows a three-dot pulsing progress indicator. The constructor inflates the dots, tints them with
 * the dotColor attribute, shrinks them to zero scale and builds one looping AnimatorSet. resume()
 * starts the set, and the first start waits the configured delay through a Handler. pause() drops
 * any pending start and ends the set. Two flags share the state: animationRunning marks that the
 * delayed start has happened, so later resumes start at once, and animationStarted decides whether
 * the end listener restarts the loop.
 */
package com.callarix.jet2flightshybrid.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.widget.R;

import java.util.ArrayList;

public class PulseProgressIndicator extends LinearLayout {
  private final ImageView dot1;
  private final ImageView dot2;
  private final ImageView dot3;

  private AnimatorSet pulseAnimatorSet;
  private boolean animationStarted = false;
  private final Handler handler;
  /**
   * Delay in milliseconds from the delay attribute, default 0; only the first resume waits for it.
   */
  private final int delay;
  private boolean animationRunning = false;

  public PulseProgressIndicator(Context context) {
    this(context, null);
  }

  public PulseProgressIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.pulse_progress_indicator, this);
    // The Handler binds to the constructing thread's looper, so the delayed start runs on that
    // thread.
    handler = new Handler();
    dot1 = findViewById(R.id.dot1);
    dot2 = findViewById(R.id.dot2);
    dot3 = findViewById(R.id.dot3);

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PulseProgressIndicator);
    int color = ta.getColor(R.styleable.PulseProgressIndicator_dotColor, Color.WHITE);
    delay = ta.getInt(R.styleable.PulseProgressIndicator_delay, 0);
    ta.recycle();

    //Change Color
    GradientDrawable dot1Shape = (GradientDrawable) dot1.getDrawable();
    // The cast requires each dot's drawable to be a GradientDrawable shape, otherwise the
    // constructor throws ClassCastException.
    dot1Shape.setColor(color);
    GradientDrawable dot2Shape = (GradientDrawable) dot2.getDrawable();
    dot2Shape.setColor(color);
    GradientDrawable dot3Shape = (GradientDrawable) dot3.getDrawable();
    dot3Shape.setColor(color);

    //Scale the dots down to zero before they are shown
    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f);
    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f);
    // With a single target value, each animator runs from the dot's current scale down to 0, so
    // the dots start collapsed until the pulse grows them.
    ObjectAnimator.ofPropertyValuesHolder(dot1, pvhX, pvhY).start();
    ObjectAnimator.ofPropertyValuesHolder(dot2, pvhX, pvhY).start();
    ObjectAnimator.ofPropertyValuesHolder(dot3, pvhX, pvhY).start();

    dot1.setVisibility(View.VISIBLE);
    dot2.setVisibility(View.VISIBLE);
    dot3.setVisibility(View.VISIBLE);

    setUpAnimation(getContext());
  }

  private void setUpAnimation(Context context) {
    AnimatorSet dot1Animator =
            (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
    dot1Animator.setTarget(dot1);

    AnimatorSet dot2Animator =
            (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
    dot2Animator.setTarget(dot2);
    // Start delays of 0, 300 and 600 ms make the dots pulse in order 1, 2, 3, each using the same
    // pulse_base animation.
    dot2Animator.setStartDelay(300);

    AnimatorSet dot3Animator =
            (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
    dot3Animator.setTarget(dot3);
    dot3Animator.setStartDelay(600);

    ArrayList<Animator> listOfAnimators = new ArrayList<>();
    listOfAnimators.add(dot1Animator);
    listOfAnimators.add(dot2Animator);
    listOfAnimators.add(dot3Animator);

    pulseAnimatorSet = new AnimatorSet();
    // Because the children play together with start delays, the set ends only when dot3 finishes,
    // 600 ms plus its duration, and then it loops.
    pulseAnimatorSet.playTogether(listOfAnimators);
    // Restart the set each time it ends so the pulse loops
    pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {

      }

      // Restarts the whole set when it ends, until paused.
      @Override public void onAnimationEnd(Animator animation) {
        if (animationStarted) pulseAnimatorSet.start();
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  public void pause() {
    // Cancels a delayed start posted by resume, so a pause before the delay elapses keeps the
    // animation from starting.
    handler.removeCallbacksAndMessages(null);
    if (animationStarted) {
      // The flag must be cleared before end(), because end() fires onAnimationEnd, which would
      // otherwise restart the loop.
      animationStarted = false;
      pulseAnimatorSet.end();
    }
  }

  public void resume() {
    // Once the first delayed start has run, later resumes restart the set immediately without
    // waiting the delay again.
    if (animationRunning) {
      pulseAnimatorSet.start();
      animationStarted = true;
    } else {
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          try {
            pulseAnimatorSet.start();
            // Records that the first start is done so later resumes skip the delay;
            // animationStarted enables the restart on each end.
            animationRunning = true;
            animationStarted = true;
          } catch (Exception e) {
          }
        }
      }, delay);
    }
  }
}
