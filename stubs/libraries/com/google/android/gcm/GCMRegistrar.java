/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar (a push service, not rebuilt; the library is
 * not served): the registration is kept on the device, in the app's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Push needs a device with the INTERNET permission granted to the app.
	 */
	public static void checkDevice(Context context) {
		if (context.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED)
			throw new UnsupportedOperationException("Device does not support push messages");
	}

	/**
	 * The manifest must name an application package.
	 */
	public static void checkManifest(Context context) {
		if (context.getPackageName() == null)
			throw new IllegalStateException("No package name in the manifest");
	}

	/**
	 * The registration id, or "" until the device is registered.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Registers the device for the senders and keeps the new registration id.
	 */
	public static void register(Context context, String... senderIds) {
		String regId = UUID.nameUUIDFromBytes((context.getPackageName() + String.join(",", senderIds)).getBytes()) + ":"
				+ UUID.randomUUID();
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).apply();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/**
	 * Nothing is held between calls, so there is nothing to release.
	 */
	public static void onDestroy(Context context) {
	}
}
