/*
 * Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt): it keeps the camera and the
 * markers and tells its panel, which shows them as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mZoom = 2;
	private final Runnable mOnChange;

	GoogleMap(Runnable onChange) {
		mOnChange = onChange;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.mTarget != null)
			mCameraTarget = update.mTarget;
		if (update.mZoom != null)
			mZoom = update.mZoom;
		mOnChange.run();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		mOnChange.run();
		return marker;
	}

	public List<Marker> getMarkers() {
		return mMarkers;
	}

	public LatLng getCameraTarget() {
		return mCameraTarget;
	}

	public float getZoom() {
		return mZoom;
	}
}
