/*
 * Abstract base for smart-search fragments; onCreate only defers to the parent fragment's setup.
 */
package com.callarix.smart_search.ui

import android.os.Bundle

import com.callarix.appbase.Jet2BaseFragment

abstract class SearchBaseFragment : Jet2BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
