/*
 * Callback that hands a generated search URL to its listener.
 */
package com.callarix.smart_search.listener

interface SearchModuleListener {
    fun searchUrlGenerated(searchUrl: String)
}
