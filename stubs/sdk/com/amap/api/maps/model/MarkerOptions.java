/*
 * Plain stand-in for the AMap SDK's marker description; the stand-in map keeps it as given.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	/**
	 * Anchors start at 0,0 here; AMap's MarkerOptions starts at 0.5,1, the bottom centre of the
	 * icon.
	 */
	private float anchorU;
	private float anchorV;
	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private String snippet;
	private ArrayList<BitmapDescriptor> icons;
	private boolean perspective;
	private boolean draggable;
	private int period;

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
