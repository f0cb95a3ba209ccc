/*
 * Plain stand-in for the AMap SDK's map: a renderer that keeps what the code gives it (camera,
 * markers), reports itself loaded, and whose screenshot is its view drawn into a bitmap.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private LatLng cameraTarget;
	private float zoom;

	AMap(MapView view) {
		this.view = view;
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}

	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public void setMyLocationType(int type) {
		// no location layer is drawn
	}

	public void addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		// moveToCenter is ignored; AMap moves the camera to show all the markers when it is true.
		markers.addAll(options);
	}

	public ArrayList<MarkerOptions> getMarkers() {
		return markers;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			cameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public void getMapScreenShot(final OnMapScreenShotListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This is the view's own drawing, at least 1×1 and without map tiles; AMap returns
				// the rendered map.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
						Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
				view.draw(new Canvas(bitmap));
				listener.onMapScreenShot(bitmap);
			}
		});
	}
}
