/*
 * Holds one process-wide Context, set by invoke and cleared by destroyContext; WebPreferenceHelper
 * reads it through provideContext.
 */
package com.callarix.jet2flightshybrid.context_provider

import android.content.Context

object ContextProvider {

    private var context: Context? = null

    fun invoke(context: Context) {
        this@ContextProvider.context = context
    }

    fun provideContext(): Context? = context

    fun destroyContext() {
        context = null
    }

}
