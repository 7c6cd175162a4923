// Stand-in for the Google Maps v1 add-on's MapActivity, a device library that can't be had here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
