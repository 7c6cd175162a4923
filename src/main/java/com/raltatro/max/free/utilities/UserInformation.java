/*
 * An empty abstract base class; DeviceIdentification extends it.
 */
package com.raltatro.max.free.utilities;

public abstract class UserInformation {
	public UserInformation() {
		
	}
}
