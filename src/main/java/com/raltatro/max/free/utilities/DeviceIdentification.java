/*
 * Reads the device identifier from the telephony service once, in the constructor. getDeviceId()
 * returns that stored value without asking the service again.
 */
package com.raltatro.max.free.utilities;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceIdentification extends UserInformation {
	String deviceId = "";

	public DeviceIdentification(Context cont) {
		this.deviceId = ((TelephonyManager)cont.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public String getDeviceId() {
		return this.deviceId;
	}
}
