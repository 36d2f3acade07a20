/*
 * Stand-in for Google Maps' Marker: a marker put on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mTitle;
	private final LatLng mPosition;
	private BitmapDescriptor mIcon;

	public Marker(MarkerOptions options) {
		mTitle = options.mTitle;
		mPosition = options.mPosition;
	}

	public void setIcon(BitmapDescriptor icon) {
		mIcon = icon;
	}

	public String getTitle() {
		return mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
