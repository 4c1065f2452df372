/*
 * Turns a device location into a locality name using the platform Geocoder, with the default
 * locale captured when the single shared instance is created. One overload takes a Location, and
 * the other reads the network provider's last known fix itself. Both ask for a single match and
 * return null when there is no location, no match or an IOException.
 */
package com.midevik.lepiaf.meteo.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GpsController {
	private LocationManager 	mManager;
	private Geocoder			mGeo;
	private Context				mContext;
	private static GpsController singleton = null;
	
	/**
	 * The context of the first call is kept for the life of the process, and contexts passed later
	 * are ignored.
	 */
	public static GpsController getInstance(Context context){
		if(singleton == null)
			singleton = new GpsController(context);
		return singleton;
	}
	
	private GpsController(Context context){
		mContext = context;
		mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		mGeo = new Geocoder(mContext, Locale.getDefault());
	}
	
	/**
	 * Returns the locality of the single best geocoder match. It returns null when loc is null,
	 * nothing matches, no geocoder backend is available, or the geocoder throws IOException.
	 */
	public String getCurrentLocality(Location loc){
		if(loc == null){
			return null;
		}else{
			try {
				List<Address> addresses = mGeo.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if(addresses != null && addresses.size() > 0){
					return addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	public String getCurrentLocality(){
		// This reads only a cached fix, without starting any location request, and is null when
		// the network provider has none.
		Location loc = mManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if(loc == null){
			return null;
		}else{
			try {
				List<Address> addresses = mGeo.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if(addresses != null && addresses.size() > 0){
					return addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
}
