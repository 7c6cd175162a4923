/*
 * Base for screens that need the device's location and country code. When offline, onCreate opens
 * ConnectionActivity and finishes; otherwise it picks a location provider, registers a listener
 * and geocodes the last known location on a background thread. Each later update is geocoded on a
 * new thread under mGeocodingLock, then written to private preferences and handed to AdHandler.
 * Updates are requested in onStart and removed in onStop, and mOnline is true only once setup has
 * completed.
 */
package com.raltatro.max.free.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.raltatro.max.free.interfaces.LocationInterface;
import com.raltatro.max.free.listeners.LocationUpdateListener;
import com.raltatro.max.free.preferences.Preferences;
import com.raltatro.max.free.response.QuestionResponse;
import com.raltatro.max.free.response.Response;
import com.raltatro.max.free.utilities.AdHandler;
import com.raltatro.max.free.utilities.DeviceIdentification;
import com.raltatro.max.free.utilities.PhoneUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public abstract class LocationActivity extends EngineActivity implements LocationInterface {

	private static final String TAG 										= LocationActivity.class.getSimpleName();
	protected String mCountryCode                        = "";
	/**
	 * Set when a geocoded country code differs from the stored one; this class only ever sets it
	 * to true.
	 */
	protected boolean countryCodeUpdated                 = false;

	private LocationManager mLocationManager             = null;
	private String mProvider;
	private LocationUpdateListener mLocationUpdateListener = null;
	private Geocoder mGeoCoder                           = null;
	private Address mCurrentAddress                      = null;
	private Location mLocation                           = null;
	/**
	 * Serializes address lookups and writes, so the stored coordinates, address and preferences
	 * come from one update at a time.
	 */
	private final Object mGeocodingLock                  = new Object();
	
	protected int mDistance                              = 30;
	protected QuestionResponse mCurrentQuestion          = null;
	protected ArrayList<Response> mQuestionsList         = null;
	protected DeviceIdentification mDeviceIdentification    = null;
	protected boolean mOnline                            = false;

	protected SharedPreferences mDefaultSharedPreferences = null;
	protected SharedPreferences mPrivateSharedPreferences = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDefaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mPrivateSharedPreferences = getSharedPreferences(Preferences.PRIVATE_PREFERENCES, Context.MODE_PRIVATE);

		// Stays false when offline or when setup throws, so subclasses can tell whether location
		// setup completed.
		mOnline = false;
		if (!PhoneUtils.isOnline(this)) {
			startActivity(new Intent(this, ConnectionActivity.class));
			finish();
		} else {
			try {
				setupLocationActivity();
				mOnline = true;
			} catch (IOException e) {
				Log.e(TAG, "Unable to setup location activity", e);
			}
		}
	}

	@Override
	protected void setupActivity() {
		super.setupActivity();

		mQuestionsList = new ArrayList<Response>();
		mCountryCode = getCountryCodeFromPrefs();
		mDeviceIdentification = new DeviceIdentification(this);
	}

	protected void setupLocationActivity() throws IOException {

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// With empty Criteria and enabledOnly false, any provider may be chosen, including a
		// disabled one.
		mProvider = mLocationManager.getBestProvider(criteria, false);

		mLocation = mLocationManager.getLastKnownLocation(mProvider);

		mLocationUpdateListener = new LocationUpdateListener();
		mLocationUpdateListener.registerCallback(this);
		// At most one update per second and per 100 metres of movement; onStart() requests again
		// with a ten-second interval.
		mLocationManager.requestLocationUpdates(mProvider, 1000, 100, mLocationUpdateListener);

		mGeoCoder = new Geocoder(getApplicationContext(), Locale.getDefault());

		new Thread(new Runnable() {
			public void run() {
				synchronized (mGeocodingLock) {
					mCurrentAddress = getAddressAtLocation(mLocation);
				}
			}
		}).start();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mLocationManager.requestLocationUpdates(mProvider, 10000, 100, mLocationUpdateListener); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationManager.removeUpdates(mLocationUpdateListener); 
	}

	protected void updateControls() {}

	protected String getCountryCodeFromPrefs() {
		return Preferences.getCountryCode(mPrivateSharedPreferences, mDefaultSharedPreferences);
	}

	private Address getAddressAtLocation(Location location) {

		Address address = null;
		if (location == null) {
			return address;
		}
		
		try {
			// Only want one address per location, so max result is 1.
			address = mGeoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1).get(0);
		} catch (IOException e) {
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, "No adresses in array", e);
		}

		return address;
	}

	/**
	 * Called by LocationUpdateListener; it only hands the location on, so the caller does not wait
	 * for geocoding.
	 */
	public synchronized void onLocationUpdated(Location loc) {
		updatedLocation(loc);
	}

	protected synchronized void updatedLocation(final Location loc) {

		// Each update starts a new thread, because geocoding blocks. The stored address,
		// preferences and ad location are all updated from that thread, one update at a time, so
		// the stored coordinates and country come from the same location.
		new Thread(new Runnable() {
			public void run() {
				synchronized (mGeocodingLock) {
					mLocation = loc;
					mCurrentAddress = getAddressAtLocation(loc);

					setLocationInPreferences(mCurrentAddress);
					AdHandler.getInstance().setLocation(mLocation);
				}
			}
		}).start();
	}

	protected void setLocationInPreferences(Address address) {

		String oldCountryCode = getCountryCodeFromPrefs();
		String newCountryCode = null;

		if (address != null) {
			newCountryCode = address.getCountryCode();
			// Flags a change when the code appears, disappears or differs: stored "SE" with
			// geocoded "NO" sets it, stored "SE" with geocoded "SE" does not, and a null geocoded
			// code with a stored code sets it.
			if(newCountryCode==null && oldCountryCode!=null || newCountryCode!=null && !newCountryCode.equals(oldCountryCode)) {
				countryCodeUpdated = true;
			}
		}
		// With a null address, as when geocoding fails, only the coordinates are stored. mLocation
		// must be non-null here, since its coordinates are read.
		Preferences.setLocationFromBgThread(mPrivateSharedPreferences,
				newCountryCode, address != null && countryCodeUpdated,
				mLocation.getLatitude(), mLocation.getLongitude());
	}
}
