/*
 * Plain stand-in for the AMap location SDK's AMapLocation. No location service is available
 * here, so none is ever delivered and no city or district is known.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}

	/**
	 * AMap fills this from the located address; here it is always null.
	 */
	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}
}
