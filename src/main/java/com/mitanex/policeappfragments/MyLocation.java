package com.mitanex.policeappfragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** Finds the phone's location once, from the first fix of the enabled providers */
public class MyLocation {

	LocationManager lm;
	LocationResult locationResult;

	/** Asks GPS and network for a fix; gotLocation follows on the main thread. False when neither is enabled */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps_enabled && !network_enabled) {
			return false;
		}
		if (gps_enabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
		if (network_enabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		}
		return true;
	}

	LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			lm.removeUpdates(this);
			locationResult.gotLocation(location);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
