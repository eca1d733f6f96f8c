/*
 * Keeps one process-wide flag that screen-off and screen-on broadcasts set; other intents leave it
 * as it is.
 */
package com.callarix.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Follows the screen turning on and off; screenOn tells whether it is on.
 */
public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so it reads as on until the first screen-off broadcast arrives.
	 */
	public static boolean screenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			screenOn = false;
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			screenOn = true;
		}
	}
}
