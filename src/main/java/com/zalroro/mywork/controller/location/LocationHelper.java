package com.zalroro.mywork.controller.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalroro.mywork.util.L;

/**
 * Where the device is, for the networks that send a location with their ad requests: the last known
 * location of the GPS or network provider (the app may put a better one in), told as "lat,lon".
 */
public class LocationHelper {

	/** The location a request sends; null when none is known. */
	public static class LocationData {
		public Location location;

		/** "lat,lon" of the location, empty when none is known. */
		public StringBuilder buildInfo() {
			StringBuilder info = new StringBuilder();
			if (location != null) {
				info.append(location.getLatitude()).append(',').append(location.getLongitude());
			}
			return info;
		}
	}

	private Activity activity;
	private LocationData locationData = new LocationData();

	@SuppressLint("MissingPermission")
	public LocationHelper(Activity activity) {
		this.activity = activity;
		try {
			LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					locationData.location = last;
					break;
				}
			}
		} catch (Exception e) {
			L.d("adidasmege SDK", "LocationHelper no location:" + e);
		}
	}

	public LocationData getLocationData() {
		return locationData;
	}

	public void release() {
		activity = null;
		locationData = null;
	}
}
