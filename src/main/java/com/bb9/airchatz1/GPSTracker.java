package com.bb9.airchatz1;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the phone's position from the enabled location providers.
 */
public class GPSTracker {

	private LocationManager locationManager;

	public GPSTracker(Activity context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * True if either GPS or network is on; a fix may still be lacking, so getLocation can return
	 * null.
	 */
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The newest fix that the enabled providers hold, or null.
	 */
	public Location getLocation() {
		Location best = null;
		// Only enabled providers are listed; the fix with the latest time wins, whatever provider
		// gave it.
		for (String provider : locationManager.getProviders(true)) {
			Location aLocation = locationManager.getLastKnownLocation(provider);
			if (aLocation != null && (best == null || aLocation.getTime() > best.getTime())) {
				best = aLocation;
			}
		}
		return best;
	}
}
