/*
 * A three-dot pulsing loader inflated from a layout, with dot colour and start delay read from XML
 * attributes. The dots are shrunk to scale 0, then one looping AnimatorSet pulses them in turn.
 * resume() starts the loop, waiting for the configured delay only the first time. pause() stops it
 * and cancels a pending delayed start. The animationStarted flag is what the end listener checks
 * to decide whether to restart, so the loop runs only while that flag is true.
 */
package com.callarix.jet2flightshybrid.UI.utils;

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

import com.callarix.jet2flightshybrid.R;

import java.util.ArrayList;
import java.util.List;

public class PulseProgressIndicator extends LinearLayout {

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private AnimatorSet pulseAnimatorSet;
    /**
     * Milliseconds resume() waits before the first start; attribute default is 0.
     */
    private int delay;
    /**
     * True while the loop should keep restarting; cleared by pause().
     */
    private boolean animationStarted=false;
    private Handler handler;
    /**
     * Set once the first delayed start has run; after that, resume() starts immediately.
     */
    private boolean animationRunning=false;

    public PulseProgressIndicator(Context context) {
        this(context, null);
    }

    public PulseProgressIndicator(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pulse_progress_indicator, this);
        // Bound to the looper of the thread running the constructor, normally the UI thread, where
        // the delayed start runs.
        handler = new Handler();
        this.dot1 = (ImageView) findViewById(R.id.dot1);
        this.dot2 = (ImageView) findViewById(R.id.dot2);
        this.dot3 = (ImageView) findViewById(R.id.dot3);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PulseProgressIndicator);
        // The defaults are white and no delay.
        int progressColor = a.getColor(R.styleable.PulseProgressIndicator_dotColor, Color.WHITE);
        delay= a.getInt(R.styleable.PulseProgressIndicator_delay, 0);
        a.recycle();
        ((GradientDrawable) dot1.getDrawable()).setColor(progressColor);
        ((GradientDrawable) dot2.getDrawable()).setColor(progressColor);
        ((GradientDrawable) dot3.getDrawable()).setColor(progressColor);
        // Animates each dot from its current scale to 0, so the dots start collapsed until the
        // pulse animator scales them.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f);
        ObjectAnimator.ofPropertyValuesHolder(dot1, scaleX, scaleY).start();
        ObjectAnimator.ofPropertyValuesHolder(dot2, scaleX, scaleY).start();
        ObjectAnimator.ofPropertyValuesHolder(dot3, scaleX, scaleY).start();
        dot1.setVisibility(VISIBLE);
        dot2.setVisibility(VISIBLE);
        dot3.setVisibility(VISIBLE);
        setUpAnimation(getContext());
    }

    /**
     * Loads the same pulse_base animator three times, one per dot. The starts are offset by 0, 300
     * and 600 ms so the dots pulse in sequence, and all three play together in one set.
     */
    private void setUpAnimation(final Context context) {
        AnimatorSet pulseAnimatorSet0 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        pulseAnimatorSet0.setTarget(dot1);
        AnimatorSet pulseAnimatorSet1 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        pulseAnimatorSet1.setTarget(dot2);
        pulseAnimatorSet1.setStartDelay(300);
        AnimatorSet pulseAnimatorSet2 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        pulseAnimatorSet2.setTarget(dot3);
        pulseAnimatorSet2.setStartDelay(600);
        List<Animator> animatorList = new ArrayList<Animator>();
        animatorList.add(pulseAnimatorSet0);
        animatorList.add(pulseAnimatorSet1);
        animatorList.add(pulseAnimatorSet2);
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.playTogether(animatorList);
        pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Loop the pulse until paused
                if (animationStarted) {
                    // Restarting from the end callback makes the set loop; each round lasts until
                    // the last dot's delayed pulse ends.
                    pulseAnimatorSet.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Removes any pending delayed start first, so a resume() quickly followed by pause() never
     * starts the loop.
     */
    public void pause(){
        handler.removeCallbacksAndMessages(null);
        if(animationStarted) {
            // The flag is cleared before end() because end() fires onAnimationEnd; with the flag
            // still true, the listener would restart the loop.
            animationStarted = false;
            pulseAnimatorSet.end();
        }
    }

    /**
     * Before the first delayed start has run, this posts the start after the configured delay
     * instead of starting at once.
     */
    public void resume(){

        if(animationRunning) {
            pulseAnimatorSet.start();
            animationStarted = true;
        }
        else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        pulseAnimatorSet.start();
                        animationRunning=true;
                        animationStarted = true;
                    } catch (Exception e) {
                    }
                }
            }, delay);
        }
    }




}
