// Stand-in for the Google Maps v1 add-on's MyLocationOverlay; it only keeps its switches, since
// there is no device position to draw here.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean mMyLocationEnabled;
	private boolean mCompassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		mMyLocationEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		mMyLocationEnabled = false;
	}

	public boolean enableCompass() {
		mCompassEnabled = true;
		return true;
	}

	public void disableCompass() {
		mCompassEnabled = false;
	}
}
