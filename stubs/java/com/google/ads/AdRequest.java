// Stand-in for the ad SDK's AdRequest: there is no ad service to send the location to.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	public AdRequest setLocation(Location location) {
		return this;
	}
}
