// Stand-in for Tumbleweed (io.noties tween engine): the common part of tweens and timelines — a clock
// that a TweenManager advances, with delay, duration and kill (no registry here serves the library).
package io.noties.tumbleweed;

import androidx.annotation.NonNull;

public abstract class BaseTweenDef {
    private float delay;
    private float time;
    private boolean started;
    private boolean finished;
    private boolean killed;

    /** Seconds to wait before the tween starts. */
    @NonNull
    public BaseTweenDef delay(float seconds) {
        this.delay += seconds;
        return this;
    }

    public float getDelay() {
        return delay;
    }

    /** Seconds the tween runs after its delay. */
    public abstract float getDuration();

    /** Hands the tween to a manager, which advances it from now on. */
    @NonNull
    public BaseTweenDef start(@NonNull TweenManager manager) {
        manager.add(this);
        return this;
    }

    public void kill() {
        killed = true;
    }

    public boolean isKilled() {
        return killed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished || killed;
    }

    /** Called once, when the delay is over, before the first values are set. */
    protected abstract void begin();

    /** Sets the values for the given elapsed seconds since the start (0 to the duration). */
    protected abstract void render(float elapsed);

    /** Advances the clock by delta seconds; returns true once finished or killed. */
    final boolean step(float delta) {
        if (isFinished()) {
            return true;
        }
        time += Math.max(0f, delta);
        if (time < delay) {
            return false;
        }
        if (!started) {
            started = true;
            begin();
        }
        float duration = getDuration();
        float elapsed = Math.min(time - delay, duration);
        render(elapsed);
        if (time - delay >= duration) {
            finished = true;
        }
        return finished;
    }
}
