// Stand-in for Tumbleweed (io.noties tween engine): animates the values of one target from where they
// are at the start to the given targets, eased in and out (no registry here serves the library).
package io.noties.tumbleweed;

import androidx.annotation.NonNull;

public final class Tween<T> extends BaseTweenDef {
    private final T target;
    private final TweenType<T> type;
    private final float duration;
    private final float[] startValues;
    private final float[] targetValues;
    private final float[] buffer;
    private boolean targetSet;

    private Tween(@NonNull T target, @NonNull TweenType<T> type, float duration) {
        this.target = target;
        this.type = type;
        this.duration = Math.max(0f, duration);
        int size = type.getValuesSize();
        this.startValues = new float[size];
        this.targetValues = new float[size];
        this.buffer = new float[size];
    }

    /** A tween of the target's values (as the type reads them) lasting duration seconds. */
    @NonNull
    public static <T> Tween<T> to(@NonNull T target, @NonNull TweenType<T> type, float duration) {
        return new Tween<>(target, type, duration);
    }

    /** The end values, one per value of the type. */
    @NonNull
    public Tween<T> target(@NonNull float... values) {
        if (values.length != targetValues.length) {
            throw new IllegalArgumentException("Expected " + targetValues.length + " values, got " + values.length);
        }
        System.arraycopy(values, 0, targetValues, 0, values.length);
        targetSet = true;
        return this;
    }

    @NonNull
    public T getTarget() {
        return target;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    protected void begin() {
        type.getValues(target, startValues);
        if (!targetSet) {
            System.arraycopy(startValues, 0, targetValues, 0, startValues.length);
        }
    }

    @Override
    protected void render(float elapsed) {
        float t = duration == 0f ? 1f : elapsed / duration;
        float eased = t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = startValues[i] + (targetValues[i] - startValues[i]) * eased;
        }
        type.setValues(target, buffer);
    }
}
