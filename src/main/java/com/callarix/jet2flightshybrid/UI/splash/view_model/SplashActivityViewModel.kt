/*
 * Runs the splash screen's boot work. initBootSequence logs a message and, only when NetworkUtils
 * reports the device as online, starts the airport fetch on the IO dispatcher inside
 * viewModelScope, so that fetch is cancelled when the ViewModel is cleared. Nothing in this class
 * posts to bootStatus, so observers receive no value from it.
 */
package com.callarix.jet2flightshybrid.UI.splash.view_model

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.callarix.jet2flightshybrid.UI.splash.boot.BootSequence
import com.callarix.jet2flightshybrid.UI.splash.boot.BootSequenceImpl
import com.callarix.jet2flightshybrid.UI.utils.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class  SplashActivityViewModel : ViewModel() {

    private val bootSequence: BootSequence = BootSequenceImpl()

    private val mutableBootStatus = MutableLiveData<Boolean>()
    val bootStatus: LiveData<Boolean> = mutableBootStatus

    fun initBootSequence(context: Context) {
        Log.d(TAG, "boot Init")
        initBootApiCall(context)
    }

    private fun initBootApiCall(context: Context) {
        if (NetworkUtils.isOnline(context))
            viewModelScope.launch(Dispatchers.IO) {
                bootSequence.callGetAllAirports()
            }
    }

    companion object {
        const val TAG = "Boot"
    }
}
