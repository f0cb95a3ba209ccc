/*
 * Plain stand-in for the AMap SDK's map position.
 */
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Kept as given; AMap clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
