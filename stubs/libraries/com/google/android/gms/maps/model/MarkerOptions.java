/*
 * Stand-in for Google Maps' MarkerOptions: the title and position of a new marker.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	String mTitle;
	LatLng mPosition;

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}
}
