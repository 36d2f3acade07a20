/*
 * Stand-in for Google Maps' SupportMapFragment (a renderer, not rebuilt): a plain panel that
 * names the camera position and the markers of its GoogleMap.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {

	private TextView mPanel;
	private final GoogleMap mMap = new GoogleMap(new Runnable() {
		@Override
		public void run() {
			showMap();
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPanel = new TextView(inflater.getContext());
		mPanel.setBackgroundColor(Color.rgb(224, 242, 241));
		mPanel.setTextColor(Color.rgb(33, 33, 33));
		mPanel.setGravity(Gravity.CENTER);
		showMap();
		return mPanel;
	}

	/**
	 * Returns the same map even before onCreateView, unlike Google Maps, whose getMap() gives null
	 * until the fragment's view is ready.
	 */
	public GoogleMap getMap() {
		return mMap;
	}

	private void showMap() {
		if (mPanel == null)
			return;
		StringBuilder text = new StringBuilder("Map at " + mMap.getCameraTarget().latitude + ", "
				+ mMap.getCameraTarget().longitude + " zoom " + mMap.getZoom());
		for (Marker marker : mMap.getMarkers())
			text.append("\n\u25CF ").append(marker.getTitle());
		mPanel.setText(text);
	}
}
