/*
 * A single shared instance that places banner ads into layouts. setLocation() stores a location on
 * that instance; each later loadAd() call builds a new AdView, adds it to the given layout and
 * sends an ad request. The request carries the stored location if one has been set.
 */
package com.raltatro.max.free.utilities;

import android.app.Activity;
import android.location.Location;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdHandler {
	
	private static final AdHandler INSTANCE = new AdHandler();
	
	private final String AD_PUBLISHER_ID = "YOUR_AD_PUBLISHER_ID";
	private final boolean SHOW_ADS = true;
	private Location mLocation = null;

	private AdHandler() { }

	public static AdHandler getInstance() { return INSTANCE; }

	public void setLocation(Location location) {
		this.mLocation = location;
	}

	public void loadAd(Activity activity, LinearLayout adLayout) {
		// With a null layout the call does nothing, and no AdView is created.
		if (SHOW_ADS && adLayout != null) {

			// Create the adView
			AdView adView = new AdView(activity, AdSize.BANNER, AD_PUBLISHER_ID);

			adLayout.addView(adView);

			// Initiate a generic request to load it with an ad
			AdRequest request = new AdRequest();

			// Current location
			if (this.mLocation != null)
				request.setLocation(this.mLocation);

			// Load ad
			adView.loadAd(request);
		}
	}
}
