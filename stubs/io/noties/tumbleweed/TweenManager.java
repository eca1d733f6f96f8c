// Stand-in for Tumbleweed (io.noties tween engine): advances the tweens it holds by the time passed and
// drops them when they finish (no registry here serves the library).
package io.noties.tumbleweed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TweenManager {
    private final List<BaseTweenDef> tweens = new ArrayList<>();

    /** Adds a tween; TweenManager subclasses start their clock here. */
    public void add(@NonNull BaseTweenDef tween) {
        if (!tweens.contains(tween)) {
            tweens.add(tween);
        }
    }

    /** Advances every tween by delta seconds. */
    public void update(float delta) {
        for (BaseTweenDef tween : new ArrayList<>(tweens)) {
            if (tween.step(delta)) {
                tweens.remove(tween);
            }
        }
    }

    public void killAll() {
        for (BaseTweenDef tween : tweens) {
            tween.kill();
        }
        tweens.clear();
    }

    public int size() {
        return tweens.size();
    }

    public boolean isEmpty() {
        return tweens.isEmpty();
    }
}
