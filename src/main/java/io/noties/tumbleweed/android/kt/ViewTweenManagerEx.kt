/*
 * Starts a tween built by the block on the manager's view, right away if the view already has a
 * width, otherwise on its next pre-draw pass.
 */
package io.noties.tumbleweed.android.kt

import android.view.View
import android.view.ViewTreeObserver
import io.noties.tumbleweed.BaseTweenDef
import io.noties.tumbleweed.android.ViewTweenManager

fun ViewTweenManager.startWhenReady(body: ViewTweenManager.() -> BaseTweenDef) {
    val view: View = view()
    if (view.width > 0) {
        body().start(this)
    } else {
        view.viewTreeObserver.addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                // Removed before starting so the tween starts only once, not on every later frame.
                view.viewTreeObserver.removeOnPreDrawListener(this)

                body().start(this@startWhenReady)

                return true
            }
        })
    }
}
