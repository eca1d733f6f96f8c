/*
 * Screen that shows the activity_passenger layout after running the shared SearchBaseActivity
 * setup in the superclass.
 */
package com.callarix.smart_search.ui.passenger

import android.os.Bundle

import com.callarix.smart_search.R
import com.callarix.smart_search.ui.SearchBaseActivity

class PassengerActivity : SearchBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passenger)
    }
}
