// Stand-in for Tumbleweed (io.noties tween engine): the alpha of a View as a tween type
// (no registry here serves the library).
package io.noties.tumbleweed.android.types;

import android.view.View;

import androidx.annotation.NonNull;

import io.noties.tumbleweed.TweenType;

public final class Alpha {
    public static final TweenType<View> VIEW = new TweenType<View>() {
        @Override
        public int getValuesSize() {
            return 1;
        }

        @Override
        public void getValues(@NonNull View view, @NonNull float[] values) {
            values[0] = view.getAlpha();
        }

        @Override
        public void setValues(@NonNull View view, @NonNull float[] values) {
            view.setAlpha(values[0]);
        }
    };

    private Alpha() {
    }
}
