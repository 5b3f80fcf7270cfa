package com.heyzap.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Heyzap social SDK, which no registry serves: a check-in is only logged.
 */
public class HeyzapLib {

	public static void checkin(Context context, String message) {
		Log.i("HeyzapLib", "checkin: " + message);
	}
}
