// Stand-in for Tumbleweed (io.noties tween engine): reads and writes the animated values of a target
// (no registry here serves the library).
package io.noties.tumbleweed;

import androidx.annotation.NonNull;

public interface TweenType<T> {
    int getValuesSize();

    void getValues(@NonNull T target, @NonNull float[] values);

    void setValues(@NonNull T target, @NonNull float[] values);
}
