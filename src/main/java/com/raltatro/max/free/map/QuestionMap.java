/*
 * Shows one quiz location on a map as a single marker whose title is the question and whose
 * snippet is the fact, all read from the launching Intent with its latitude and longitude.
 * onCreate sets the layout, hides the loading view and loads the default preferences before
 * setupUI, which centres the map on that point, adds the marker, loads the ad and wires a button
 * that toggles satellite view. onStart then applies the saved view mode, and each toggle writes
 * the new mode back through Preferences.
 */
package com.raltatro.max.free.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.raltatro.max.free.R;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.utilities.AdHandler;

import java.util.List;

public class QuestionMap extends MapActivity {
	private static final int DEFAULT_ZOOM_LEVEL = 11;

	private MapView mMapView;
	private SharedPreferences mDefaultSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.questionmap);

		// Hide loading bar
		findViewById(R.id.loading_overlay).setVisibility(View.GONE);

		// Initiate preferences
		mDefaultSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(QuestionMap.this);

		setupUI();
	}

	private void setupUI() {

		mMapView = (MapView) findViewById(R.id.mapview);
		mMapView.setBuiltInZoomControls(true);

		// Convert degrees to microdegrees for the GeoPoint
		Intent intent = getIntent();
		// GeoPoint takes integer microdegrees, so degrees are multiplied by 1E6 and cast: a
		// latitude of 19.24 becomes 19240000. The defaults 19.24 and -99.12 apply when an extra is
		// missing.
		final GeoPoint point = new GeoPoint((int)(intent.getDoubleExtra("latitude",19.24 ) * 1E6), 
				(int) (intent.getDoubleExtra("longitude",-99.12) * 1E6));
		final MapController mc = mMapView.getController();
		mc.setZoom(DEFAULT_ZOOM_LEVEL); 
		mc.setCenter(point);

	    List<Overlay> mapOverlays = mMapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.happy_quiz_man_2);
		MarkerItemizedOverlay itemizedOverlay = new MarkerItemizedOverlay(
				drawable, this);

		String question = intent.getStringExtra("question");
		String fact = intent.getStringExtra("fact");
		OverlayItem overlayitem = new OverlayItem(point, question, fact);
		
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);

		setupAdView();

		/* View Button */
		Button viewButton = (Button) findViewById(R.id.view_button);
		viewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the current mode, saves it, then animates back to the marker point
				// captured when the map was set up.
				boolean set = !mMapView.isSatellite();
				mMapView.setSatellite(set);
				saveViewPreference(set);
				mc.animateTo(point);
			}
		});
	}


	private void setupAdView() {
		// Load ad
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_banner_map);
		AdHandler ad = AdHandler.getInstance();
		ad.loadAd(QuestionMap.this, adLayout);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Runs after onCreate, so mMapView is already set, and the saved mode replaces the map's
	 * default each time the activity starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Setup the saved view mode
		mMapView.setSatellite(Preferences.isSatellite(mDefaultSharedPreferences));
	}

	/**
	 * Save the Map View preferences in a background thread
	 * @param checked
	 */
	private void saveViewPreference(boolean checked) {
		Preferences.setSatellite(mDefaultSharedPreferences, checked);
	}
}
