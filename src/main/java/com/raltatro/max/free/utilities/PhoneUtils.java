/*
 * Decides whether the device can reach a network. isOnline() first rejects flight mode, then
 * requires a mobile or Wi-Fi connection that is connected or connecting. It logs a warning naming
 * whichever check failed.
 */
package com.raltatro.max.free.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

public class PhoneUtils {
	private static final String TAG = PhoneUtils.class.getSimpleName();
	
	
	/**
	 * Checks flight mode and radio(phone and data) status.
	 * @param applicationContext
	 * @return if the phone have flight mode offline and radio on, return true, otherwise return false.
	 */
	public static boolean isOnline(Context applicationContext) {
		// Starts as true and is cleared by either check. Flight mode is tested first, so when it
		// is on, the radio is never queried and only the flight-mode warning is logged.
		boolean isOnline = true;
		if (isInFlightMode(applicationContext)) {
			isOnline = false;
			Log.w(TAG, "Flight mode is enabled!");
		} else if (!isRadioOn(applicationContext)) {
			isOnline = false;
			Log.w(TAG, "Radio is turned off!!");
		}
		return isOnline;
	}


	public static boolean isRadioOn(Context applicationContext) {
		boolean isRadioOn = false;
		
		ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either transport is enough; a null NetworkInfo for a type counts as not connected for
		// that type.
		if ((mobNetInfo != null && mobNetInfo.isConnectedOrConnecting()) ||
				(wifiNetInfo != null && wifiNetInfo.isConnectedOrConnecting())) {
			isRadioOn = true;
		}

		return isRadioOn;
	}


	/*
	 * Returns true if FlightMode offline setting is activated!
	 */
	public static boolean isInFlightMode(Context applicationContext) {
		boolean inFlightMode = false;

		ContentResolver cResolver = applicationContext.getContentResolver();

		if (cResolver != null) {
			// If the setting cannot be read, the exception is logged, fMode stays 0 and the device
			// is treated as not in flight mode. Any non-zero value counts as flight mode on.
			int fMode = 0;
			try {
				fMode = Settings.System.getInt(cResolver, Settings.System.AIRPLANE_MODE_ON);
			} catch (Settings.SettingNotFoundException e) {
				Log.w(TAG, "Could not access System setting 'AIRPLANE_MODE_ON'");
			}
			if (fMode != 0)
				inFlightMode = true;
		}

		return inFlightMode;
    }
}
