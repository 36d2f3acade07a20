/*
 * Each start command runs an AsyncTask that builds user id, latitude and longitude pairs, posts
 * them with HTTPRequestRest to AppStats.POST_LOCATION, logs the reply and stops the service for
 * that start id. Binding returns no binder. START_NOT_STICKY means the system does not recreate
 * the service if it is killed.
 */
package com.garvelia.android.utilities;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.garvelia.android.AppStats;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.model.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the user's current location to the server once, then stops.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The start id travels with the task so that stopSelf(startId) leaves the service running
		// if a newer start has arrived.
		new UpdateLocationTask(startId).execute();
		return START_NOT_STICKY;
	}

	private class UpdateLocationTask extends AsyncTask<String, Void, String> {
		private final int mStartId;
		private GPSTracker mGpsTracker;
		private Utilities mUtilities;

		UpdateLocationTask(int startId) {
			mStartId = startId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created in onPreExecute, on the main thread, before doInBackground reads them.
			mGpsTracker = new GPSTracker(UpdateService.this);
			mUtilities = new Utilities(UpdateService.this);
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// An empty user id is sent as "0", and latitude and longitude are each "0" when no
				// location is available.
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length() > 0 ? mUtilities.getUserId() : "0"));
				nameValuePair.add(new BasicNameValuePair("lat", mGpsTracker.canGetLocation() ? mGpsTracker.getLatitude() + "" : "0"));
				nameValuePair.add(new BasicNameValuePair("lng", mGpsTracker.canGetLocation() ? mGpsTracker.getLongitude() + "" : "0"));
				return new HTTPRequestRest(AppStats.POST_LOCATION, nameValuePair).HTTPRequestConnection();
			} catch (Exception e) {
				// Any failure yields "", so onPostExecute still runs and the service still stops.
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			AppStats.Logger("Result", "" + result);
			stopSelf(mStartId);
		}
	}
}
