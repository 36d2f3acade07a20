/*
 * Reports whether the active network is connected, checked afresh on each call. A missing
 * connectivity service and the absence of an active network both count as offline.
 */
package com.garvelia.android.pushnotification;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a working network connection.
 */
public class ConnectionDetector {

	private Context mContext;

	public ConnectionDetector(Context context) {
		mContext = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
