/*
 * Plain stand-in for the AMap location SDK's location manager: a location device that reports
 * the position and city the run sets in the system property "amap.location" = "lat,lng,city"
 * (read on each request), once per request, minTime ms after it (a fix takes its time), and
 * nothing when it is not set.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
	private static LocationManagerProxy instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<AMapLocationListener> waiting = new HashSet<AMapLocationListener>();

	public static synchronized LocationManagerProxy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerProxy();
		}
		return instance;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String value = System.getProperty("amap.location");
		if (value == null) {
			return;
		}
		String[] parts = value.split(",", 3);
		final AMapLocation location = new AMapLocation(provider);
		location.setLatitude(Double.parseDouble(parts[0].trim()));
		location.setLongitude(Double.parseDouble(parts[1].trim()));
		location.setCity(parts[2].trim());
		location.setTime(System.currentTimeMillis());
		waiting.add(listener);
		// One fix per request, minTime ms later, and minDistance is ignored; the AMap SDK keeps
		// reporting fixes until removeUpdates.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (waiting.remove(listener)) {
					listener.onLocationChanged(location);
				}
			}
		}, minTime);
	}

	public void removeUpdates(AMapLocationListener listener) {
		waiting.remove(listener);
	}

	public void destory() {
		waiting.clear();
	}
}
