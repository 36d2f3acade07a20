/*
 * Shows a splash layout for three seconds, then opens MainActivity if Utilities reports a login,
 * or PhoneNumberAuthenticationActivity otherwise. Before starting the timer thread, onCreate
 * initializes crash reporting, sends an analytics event, starts UpdateService and clears the image
 * file cache. onDestroy interrupts the timer thread.
 */
package com.garvelia.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.crittercism.app.Crittercism;
import com.garvelia.android.model.FileCacheImages;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.utilities.UpdateService;
import com.google.android.gms.analytics.HitBuilders;

public class SplashScreenActivity extends Activity {

	private Utilities mUtilities;
	private FileCacheImages mCacheImages;
	private Thread background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittisicm_key));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_new);
		mUtilities = new Utilities(this);

		MyApp.tracker().send(
				new HitBuilders.EventBuilder().setCategory("ui")
						.setAction("open").setLabel("settings").build());

		// start Update service
		Intent service = null;
		try {
			service = new Intent(this, UpdateService.class);
			startService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCacheImages = new FileCacheImages(SplashScreenActivity.this);
		mCacheImages.clear();

		background = new Thread() {

			private String country = "";

			public void run() {
				try {
					// The wait runs off the main thread so the splash layout stays visible. If
					// onDestroy interrupts the thread, the sleep throws into the empty catch, so
					// no next screen is opened once this activity is gone.
					sleep(3000);
					Intent i = new Intent(SplashScreenActivity.this,
							mUtilities.isLoggined() ? MainActivity.class
									: PhoneNumberAuthenticationActivity.class);
					startActivity(i);
					mUtilities.animationPage(OfferFlags.FORWARD);
					finish();
				} catch (Exception e) {

				}
			}
		};
		background.start();
	}

	@Override
	protected void onDestroy() {
		background.interrupt();
		super.onDestroy();
	}

}
