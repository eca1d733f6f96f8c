/*
 * Drives the five star images, each a TransitionDrawable that moves between its first and second
 * layers. setNewRating moves stars up to the new rating to the second layer and those above it
 * back, touching only stars whose state differs from currentRating. runAnimation plays a timed
 * wave that lights stars one to five and then dims them in the same order. Both share handler,
 * which is non-null only while the wave runs, so setNewRating stops a running wave and resets
 * every star before applying a rating. stopAnimation removes pending callbacks and is also called
 * by the dialog when it closes.
 */
package com.callarix.app.ui.dialogs;

import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.callarix.app.R;

/**
 * Helper class for the rate screen which handles the star animation.
 * Currently we use a transition drawable to give us the before and after state.
 */
public class RateAppStarsHelper {
    /**
     * Each transition lasts 300 ms, and wave steps are posted half that apart, every 150 ms.
     */
    private static final int TOUCH_TRANSITION_TIME = 300;

    private TransitionDrawable oneStarTransition;
    private TransitionDrawable twoStarTransition;
    private TransitionDrawable threeStarTransition;
    private TransitionDrawable fourStarTransition;
    private TransitionDrawable fiveStarTransition;
    /**
     * -1 means no star is lit; each block in setNewRating compares it with that star's position.
     */
    private int currentRating = -1;

    private Handler handler = null;
    private Runnable animationTask = null;
    /**
     * Step counter of the wave, running from 0 to 12.
     */
    private int animationState = 0;

    /**
     * Any star button whose drawable is not a TransitionDrawable makes these casts throw
     * ClassCastException.
     */
    public RateAppStarsHelper(View parent) {
        oneStarTransition = (TransitionDrawable) ((ImageButton) parent.findViewById(R.id.rad_1star_btn)).getDrawable();
        twoStarTransition = (TransitionDrawable) ((ImageButton) parent.findViewById(R.id.rad_2star_btn)).getDrawable();
        threeStarTransition = (TransitionDrawable) ((ImageButton) parent.findViewById(R.id.rad_3star_btn)).getDrawable();
        fourStarTransition = (TransitionDrawable) ((ImageButton) parent.findViewById(R.id.rad_4star_btn)).getDrawable();
        fiveStarTransition = (TransitionDrawable) ((ImageButton) parent.findViewById(R.id.rad_5star_btn)).getDrawable();
    }

    public void setNewRating(int rating) {
        // A wave in progress leaves stars part-way through their transitions, so all are reset to
        // the first layer before the new rating is applied.
        if (handler != null) {
            stopAnimation();
            //Wipe all the transitions
            oneStarTransition.resetTransition();
            twoStarTransition.resetTransition();
            threeStarTransition.resetTransition();
            fourStarTransition.resetTransition();
            fiveStarTransition.resetTransition();
        }

        // Example: from 2 to 4 only stars 3 and 4 start; from 4 to 1 stars 2, 3 and 4 reverse
        // while star 1 stays lit.
        if (rating >= 1) {
            if (currentRating < 1) {
                oneStarTransition.startTransition(TOUCH_TRANSITION_TIME);
            }
        } else if (currentRating >= 1) {
            oneStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
        }

        if (rating >= 2) {
            if (currentRating < 2) {
                twoStarTransition.startTransition(TOUCH_TRANSITION_TIME);
            }
        } else if (currentRating >= 2) {
            twoStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
        }

        if (rating >= 3) {
            if (currentRating < 3) {
                threeStarTransition.startTransition(TOUCH_TRANSITION_TIME);
            }
        } else if (currentRating >= 3) {
            threeStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
        }

        if (rating >= 4) {
            if (currentRating < 4) {
                fourStarTransition.startTransition(TOUCH_TRANSITION_TIME);
            }
        } else if (currentRating >= 4) {
            fourStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
        }

        if (rating >= 5) {
            if (currentRating < 5) {
                fiveStarTransition.startTransition(TOUCH_TRANSITION_TIME);
            }
        } else if (currentRating >= 5) {
            fiveStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
        }

        currentRating = rating;
    }

    public void runAnimation() {
        // The guard ignores calls while a wave is running, so repeated taps do not start
        // overlapping waves.
        if (handler == null) {
            animationState = 0;
            handler = new Handler();
            animationTask = new Runnable() {
                @Override
                public void run() {
                    // States 0 to 4 light stars one to five, states 5 to 7 fall to default and
                    // hold all stars lit for three ticks, and states 8 to 12 dim them in order.
                    switch (animationState) {
                        case 0:
                            oneStarTransition.startTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 1:
                            twoStarTransition.startTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 2:
                            threeStarTransition.startTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 3:
                            fourStarTransition.startTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 4:
                            fiveStarTransition.startTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 8:
                            oneStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 9:
                            twoStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 10:
                            threeStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 11:
                            fourStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
                            break;
                        case 12:
                            fiveStarTransition.reverseTransition(TOUCH_TRANSITION_TIME);
                            break;
                        default:
                            break;
                    }
                    animationState++;
                    // 13 steps at 150 ms each: state 12 runs at 1800 ms, its reverse finishes at
                    // 2100 ms, and the wave then stops itself.
                    if (animationState < 8 + 5) {
                        handler.postDelayed(animationTask, TOUCH_TRANSITION_TIME / 2);
                    } else {
                        stopAnimation();
                    }
                }
            };
            // The first step runs synchronously, so star one starts lighting as soon as
            // runAnimation is called.
            animationTask.run();
        }
    }

    /**
     * Clearing handler and animationTask lets the next runAnimation call build a fresh wave
     * starting from state 0.
     */
    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacks(animationTask);
            animationTask = null;
            handler = null;
        }
    }
}
