/*
 * Once init is called, this asks the AMap location service for a network fix. On the first
 * callback it broadcasts the city name as the "address" extra of a BroadCast.ADDRESS intent,
 * restricted to this app's package. The listener then unregisters itself and releases the manager,
 * so each instance reports at most one city.
 */
package com.obbebex.android.config;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * 定位一次, 把所在城市用 BroadCast.ADDRESS 广播出去, 然后停止定位
 */
public class LocalAddress {
	private Context context;
	private LocationManagerProxy manager;

	public LocalAddress(Context context) {
		this.context = context;
	}

	public void init() {
		manager = LocationManagerProxy.getInstance(context);
		manager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000,
				10, listener);
	}

	private AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				Intent intent = new Intent(BroadCast.ADDRESS);
				intent.setPackage(context.getPackageName());
				intent.putExtra("address", location.getCity());
				context.sendBroadcast(intent);
			}
			// This runs even when location is null, so a failed fix still stops updates, just
			// without a broadcast.
			manager.removeUpdates(this);
			manager.destory();
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};
}
