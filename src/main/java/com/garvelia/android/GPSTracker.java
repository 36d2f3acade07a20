/*
 * Reads the device's last known position once, when the object is built, and keeps it for the
 * getters. The constructor calls getLocation, which compares the cached fixes of the GPS and
 * network providers and keeps the newer one. canGetLocation reflects whether any fix was found.
 * When there is none the getters return 0, so callers check canGetLocation first and can call
 * showSettingsAlert to open the location settings. No updates are requested, so the position does
 * not change after construction.
 */
package com.garvelia.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location, from the GPS or the network provider.
 */
public class GPSTracker {

	private final Context mContext;
	/**
	 * Public, and also returned by canGetLocation(); getLocation sets it from whether a fix was
	 * kept.
	 */
	public boolean canGetLocation = false;
	private Location mLocation;

	public GPSTracker(Context context) {
		mContext = context;
		getLocation();
	}

	/**
	 * Takes the newest fix of the enabled providers. Without one, canGetLocation stays false.
	 */
	private void getLocation() {
		try {
			LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (mLocationManager.isProviderEnabled(provider)) {
					Location location = mLocationManager.getLastKnownLocation(provider);
					// A fix replaces the kept one only when it is newer. For example, GPS at time
					// 1000 and network at time 2000 keeps the network fix. A provider with no
					// cached fix (null) is skipped.
					if (location != null && (mLocation == null || location.getTime() > mLocation.getTime()))
						mLocation = location;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the lookup throws. The error is printed, and
			// canGetLocation below is still set from whatever fix was kept before the throw.
			e.printStackTrace();
		}
		canGetLocation = mLocation != null;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// 0 is returned when there is no fix, which is also a valid coordinate, so check
		// canGetLocation before using it.
		return mLocation != null ? mLocation.getLatitude() : 0;
	}

	public double getLongitude() {
		return mLocation != null ? mLocation.getLongitude() : 0;
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("Location settings")
				.setMessage("Location is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.show();
	}
}
