/*
 * Plain stand-in for the AMap location SDK's LocationManagerProxy. No location service is
 * available here: requesting updates delivers nothing.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * AMap would then call the listener with location fixes; here nothing is registered.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
