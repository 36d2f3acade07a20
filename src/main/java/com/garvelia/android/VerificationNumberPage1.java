/*
 * Confirms a phone number by SMS code. The expected code comes from the PhoneAuthModel extra and
 * the number from the PHONE extra; a match stores that number and closes the screen. Incoming SMS
 * with the known prefix fill the field and press the verify button, so manual and automatic entry
 * share one check. onCreate also handles GCM registration when online, and onDestroy cancels the
 * task, stops the listener and unregisters the receiver.
 */
package com.garvelia.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.phonevarification.PhoneAuthModel;
import com.garvelia.android.pushnotification.ConnectionDetector;
import com.garvelia.android.pushnotification.WakeLocker;
import com.google.android.gcm.GCMRegistrar;
import com.tuenti.smsradar.Sms;
import com.tuenti.smsradar.SmsListener;
import com.tuenti.smsradar.SmsRadar;

public class VerificationNumberPage1 extends BasicInterFaceClass {

	private EditText mVerifyEditText;
	private Button mVerifyButton;
	private PhoneAuthModel mPhoneAuthModel;
	private Utilities mUtilities;
	private String phoneNumber="";

	/* GCM REGISTRATION */
	private ConnectionDetector cd;

	private AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crittercism
		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittisicm_key));
		setContentView(R.layout.verification_number_page);
		createActionBar(false, false);
		mUtilities = new Utilities(this);
		mPhoneAuthModel = getIntent().getParcelableExtra(
				KeyFlags.PHONEAUTHMODEL.toString());
		// The number is held here and written through setPhoneUser only after the code matches.
		phoneNumber=getIntent().getExtras().getString(KeyFlags.PHONE.toString());
		createObject();
		createLisener();
		intializeObject();
		initializeSmsRadarService();

		cd = new ConnectionDetector(this);

		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		if (cd.isConnectingToInternet()) {

			// The receiver is registered only when online, so onDestroy's unregisterReceiver can
			// throw and is wrapped in a try.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.garvelia.android.DISPLAY_MESSAGE"));
			final String regId = GCMRegistrar.getRegistrationId(this);
			System.out.println("Register" + regId);
			// An empty id starts GCM registration. If an id exists but is not yet marked on the
			// server, a background task reads the first Google account name, or "" when there is
			// none.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			} else {
				if (!GCMRegistrar.isRegisteredOnServer(this)) {
					final Context page = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {

							Account[] users = AccountManager.get(page)
									.getAccountsByType("com.google");
							String name = users.length > 0 ? users[0].name : "";

							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Nulling the field tells onDestroy there is no running task to
							// cancel.
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		stopSmsRadarService();
		try {
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	/**
	 * Receiving push messages
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String message = intent.getExtras().getString("message");

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public void createObject() {
		mVerifyEditText = (EditText) findViewById(R.id.reg_et_display_name);
		mVerifyButton = (Button) findViewById(R.id.reg_bt_register);
	}

	@Override
	public void createLisener() {
		mVerifyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fewer than four trimmed characters gets an error without any comparison. Longer
				// input must match the model's code, ignoring case.
				if (mVerifyEditText.getText().toString().trim().length() < 4) {
					mVerifyEditText.setError("Enter Verification Code");
				} else {
					if (mVerifyEditText.getText().toString().trim()
							.equalsIgnoreCase(mPhoneAuthModel.getDatum().getCode())) {
						// SMS listening is stopped as soon as the code matches, before the number
						// is saved; onDestroy stops it again when the screen closes.
						stopSmsRadarService();
						Toast.makeText(VerificationNumberPage1.this,
								"Succesfully Verified", Toast.LENGTH_LONG)
								.show();
						// Unlike VerificationNumberPage, a match here only saves the phone number
						// and closes this screen. No status code is checked and no other activity
						// is started.
						mUtilities.setPhoneUser(phoneNumber);
						finish();
					} else {
						mVerifyEditText.setError("Enter Correct verification Code");
					}
				}
			}
		});
	}

	@Override
	public void intializeObject() {

	}

	/**
	 * SMS Radar Service for Verification.
	 */
	private void initializeSmsRadarService() {
		SmsRadar.initializeSmsRadarService(this, new SmsListener() {
			@Override
			public void onSmsSent(Sms sms) {
			}

			@Override
			public void onSmsReceived(Sms sms) {
				showSmsToast(sms);
				String m = "Your verification code for Garvelia sign up is:";
				
				// For "Your verification code for Garvelia sign up is: 4821", the prefix is
				// removed and the rest trimmed to "4821", which performClick then checks like
				// typed input.
				final String receivedString = sms.getMsg().replace(m, "");
				
				if(sms.getMsg().contains(m)){
					mVerifyEditText.setText(""+receivedString.trim());
					mVerifyButton.performClick();
				}
				
				
			}
		});
	}

	private void stopSmsRadarService() {
		SmsRadar.stopSmsRadarService(this);
	}

	private void showSmsToast(Sms sms) {
	}

}
