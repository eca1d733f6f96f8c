// Stand-in for Tumbleweed (io.noties tween engine): a group of tweens run side by side, finished when the
// last one is (no registry here serves the library).
package io.noties.tumbleweed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class Timeline extends BaseTweenDef {
    private final List<BaseTweenDef> children = new ArrayList<>();
    private float rendered;

    private Timeline() {
    }

    /** A timeline whose children all start together. */
    @NonNull
    public static Timeline createParallel() {
        return new Timeline();
    }

    @NonNull
    public Timeline push(@NonNull BaseTweenDef tween) {
        if (isStarted()) {
            throw new IllegalStateException("A timeline cannot be changed once started");
        }
        children.add(tween);
        return this;
    }

    @Override
    public float getDuration() {
        float duration = 0f;
        for (BaseTweenDef child : children) {
            duration = Math.max(duration, child.getDelay() + child.getDuration());
        }
        return duration;
    }

    @Override
    protected void begin() {
    }

    @Override
    protected void render(float elapsed) {
        float delta = elapsed - rendered;
        rendered = elapsed;
        for (BaseTweenDef child : children) {
            if (!child.isFinished()) {
                child.step(delta);
            }
        }
        if (elapsed >= getDuration()) {
            // Whatever the frame timing, every child ends on its final values.
            for (BaseTweenDef child : children) {
                if (!child.isFinished()) {
                    child.step(Float.MAX_VALUE / 4);
                }
            }
        }
    }

    @Override
    public void kill() {
        super.kill();
        for (BaseTweenDef child : children) {
            child.kill();
        }
    }
}
