/*
 * Passes location fixes from the platform LocationListener to a callback set after construction.
 * Until registerCallback runs, fixes are dropped. Status and provider changes are ignored.
 */
package com.raltatro.max.free.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.raltatro.max.free.interfaces.BaseInterface;
import com.raltatro.max.free.interfaces.CallbackInterface;
import com.raltatro.max.free.interfaces.LocationInterface;

/**
 * Hands each location update to the LocationInterface given to registerCallback.
 */
public class LocationUpdateListener extends DefaultListener implements LocationListener, CallbackInterface {
	private LocationInterface mLocationInterface = null;

	@Override
	public void registerCallback(BaseInterface cb) {
		// The cast throws ClassCastException if cb is not a LocationInterface; a later call
		// replaces the earlier callback.
		mLocationInterface = (LocationInterface) cb;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Covers fixes that arrive before any callback is registered.
		if (mLocationInterface != null) {
			mLocationInterface.onLocationUpdated(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
