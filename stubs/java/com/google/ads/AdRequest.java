// Stand-in for the ad SDK's AdRequest: only keeps the location it is given.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	private Location mLocation;

	public AdRequest setLocation(Location location) {
		mLocation = location;
		return this;
	}
}
