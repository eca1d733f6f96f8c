/*
 * Shows three dots that pulse in turn as a busy indicator. The constructor tints the dots with the
 * styled colour and shrinks them to zero scale. It then builds one looping set in which each dot
 * plays the same pulse animation, with the second and third starting 300 and 600 ms after the
 * first. resume starts the loop, waiting the styled delay only the first time, and pause cancels
 * any pending start and ends the loop. animationStarted says whether the loop should keep
 * restarting, and animationRunning records that a first start has happened, so later resumes skip
 * the delay.
 */
package com.callarix.app.ui.widget;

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

import com.callarix.app.R;

import java.util.ArrayList;

public class PulseProgressIndicator extends LinearLayout {

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    /**
     * Holds the delayed first start posted by resume so that pause can remove it; the no-argument
     * Handler uses the constructing thread's looper, so the posted start runs on that thread.
     */
    private Handler handler;
    private boolean animationStarted = false;
    private boolean animationRunning = false;
    private AnimatorSet pulseAnimatorSet;
    /**
     * Milliseconds that resume waits before the very first start; resumes after a successful start
     * do not wait.
     */
    private int delay;

    public PulseProgressIndicator(Context context) {
        this(context, null);
    }

    public PulseProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pulse_progress_indicator, this);

        handler = new Handler();

        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);

        //get styles
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PulseProgressIndicator);
        // Styled attribute 0 is the dot colour, white if unset, and attribute 1 is the first-start
        // delay, 0 if unset.
        final int defaultColor = a.getColor(0, Color.WHITE);
        delay = a.getInt(1, 0);
        a.recycle();


        ((GradientDrawable) dot1.getDrawable()).setColor(defaultColor);
        ((GradientDrawable) dot2.getDrawable()).setColor(defaultColor);
        ((GradientDrawable) dot3.getDrawable()).setColor(defaultColor);

        // Each holder has a single end value, so the animators scale each dot from its current
        // size down to 0, which leaves the dots collapsed until the pulse begins.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(dot1, pvhX, pvhY);
        objectAnimator.start();

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(dot2, pvhX, pvhY);
        objectAnimator2.start();

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(dot3, pvhX, pvhY);
        objectAnimator3.start();

        dot1.setVisibility(View.VISIBLE);
        dot2.setVisibility(View.VISIBLE);
        dot3.setVisibility(View.VISIBLE);

        setUpAnimation(getContext());
    }

    private void setUpAnimation(Context context) {
        AnimatorSet dot1set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        dot1set.setTarget(dot1);
        AnimatorSet dot2set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        dot2set.setTarget(dot2);
        // The staggered start delays make the dots pulse one after another rather than all at
        // once.
        dot2set.setStartDelay(300);
        AnimatorSet dot3set = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.pulse_base);
        dot3set.setTarget(dot3);
        dot3set.setStartDelay(600);
        ArrayList<Animator> list = new ArrayList<>();
        list.add(dot1set);
        list.add(dot2set);
        list.add(dot3set);
        pulseAnimatorSet = new AnimatorSet();
        pulseAnimatorSet.playTogether(list);
        // The set restarts itself whenever it ends while started, which keeps the pulse looping with the stagger
        // kept on every cycle.
        pulseAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationStarted) {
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

    public void pause(){
        // Removing every pending message drops a delayed first start that has not run yet, so a
        // pause right after the first resume keeps the dots still.
        handler.removeCallbacksAndMessages(null);
        if (animationStarted) {
            animationStarted = false;
            // end() also fires onAnimationEnd; the flag cleared above keeps that listener from restarting.
            pulseAnimatorSet.end();
        }
    }

    public void resume(){
        // After the first successful start the loop restarts at once; before it, the start is
        // posted to run after delay ms.
        if (animationRunning){
            pulseAnimatorSet.start();
            animationStarted = true;
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An exception from start() is caught and ignored, which leaves both flags
                    // false, so the next resume posts a new delayed start.
                    try{
                        pulseAnimatorSet.start();
                        animationRunning = true;
                        animationStarted = true;
                    }catch (Exception e) {

                    }
                }
            }, delay);
        }
    }
}
