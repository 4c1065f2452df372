/*
 * Starts location updates on GPS and network, whichever are enabled, through one shared listener,
 * and hands the first fix to the caller's LocationResult. The listener unregisters itself from
 * every provider on that first fix, so a later fix from the other provider is never delivered.
 * getLocation must run first, since it sets the manager and result that the listener uses.
 */
package com.midevik.lepiaf.meteo.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Asks every enabled provider for a fix and hands the first one on.
 */
public class MyLocation {
	private LocationManager mManager;
	private LocationResult mResult;

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mManager.removeUpdates(this);
			mResult.gotLocation(location);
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
	};

	/**
	 * Returns false when no provider is enabled, so no fix can come.
	 */
	public boolean getLocation(Context context, LocationResult result) {
		mResult = result;
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gps = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = mManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!gps && !network)
			return false;

		if (gps)
			mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mListener);
		if (network)
			mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mListener);
		return true;
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
