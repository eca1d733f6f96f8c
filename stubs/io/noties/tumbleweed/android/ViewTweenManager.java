// Stand-in for Tumbleweed (io.noties tween engine): one TweenManager per View, advanced on each frame of
// the main looper's Choreographer while it holds tweens (calls from other threads are posted to the
// view); detaching the view kills them (no registry here serves the library).
package io.noties.tumbleweed.android;

import android.os.Looper;
import android.view.Choreographer;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.WeakHashMap;

import io.noties.tumbleweed.BaseTweenDef;
import io.noties.tumbleweed.TweenManager;

public class ViewTweenManager extends TweenManager {
    private static final Map<View, ViewTweenManager> MANAGERS = new WeakHashMap<>();

    private final View view;
    private final Choreographer.FrameCallback frameCallback = this::onFrame;
    private boolean scheduled;
    private long lastFrameNanos;

    private ViewTweenManager(@NonNull View view) {
        this.view = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                synchronized (MANAGERS) {
                    MANAGERS.remove(v);
                }
                stop();
                killAll();
            }
        });
    }

    /** The manager of this view, made on first use. Call on the main thread. */
    @NonNull
    public static ViewTweenManager get(@NonNull View view) {
        synchronized (MANAGERS) {
            ViewTweenManager manager = MANAGERS.get(view);
            if (manager == null) {
                manager = new ViewTweenManager(view);
                MANAGERS.put(view, manager);
            }
            return manager;
        }
    }

    @NonNull
    public View view() {
        return view;
    }

    @Override
    public void add(@NonNull BaseTweenDef tween) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            view.post(() -> add(tween));
            return;
        }
        super.add(tween);
        if (!scheduled) {
            scheduled = true;
            lastFrameNanos = 0L;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void onFrame(long frameTimeNanos) {
        float delta = lastFrameNanos == 0L ? 0f : (frameTimeNanos - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = frameTimeNanos;
        update(delta);
        if (isEmpty()) {
            scheduled = false;
        } else {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void stop() {
        if (scheduled) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            scheduled = false;
        }
    }
}
