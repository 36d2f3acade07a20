/*
 * Keeps the Application instance in a static field from onCreate, so tracker() can build the
 * Google Analytics tracker lazily and only once, under a class-wide lock. tracker() needs onCreate
 * to have run first.
 */
package com.garvelia.android;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application; it holds the analytics tracker.
 */
public class MyApp extends Application {

	private static MyApp sInstance;
	private static Tracker sTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static synchronized Tracker tracker() {
		if (sTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(sInstance);
			// Debug builds send no hits.
			analytics.setDryRun(BuildConfig.DEBUG);
			sTracker = analytics.newTracker(sInstance.getString(R.string.ga_tracking_id));
		}
		return sTracker;
	}
}
