/*
 * Takes a phone number and, once it has at least ten characters and location is reported
 * available, posts it with the device UUID, coordinates and OS name to the phone-authentication
 * endpoint in a background task. onCreate finds the views, then wires listeners, then disables
 * Continue; onResume creates the location tracker both tasks depend on. On error code 0 the
 * entered phone and parsed reply are handed to the verification page as intent extras, without
 * storing the phone here. The skip task sends the same data without the phone to another endpoint
 * and, on success, saves the returned phone and user id and opens the main screen.
 */
package com.garvelia.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.phonevarification.PhoneAuthModel;
import com.garvelia.android.model.skip.UserSkipPhone;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Activity for Phone authentication page
 * 
 */
public class PhoneNumberAuthenticationActivity1 extends BasicInterFaceClass {

	private EditText mPhoneEditText;
	private Button mContinueButton;
	/**
	 * Recreated in every onResume, which follows onCreate, so it is set before any handler runs;
	 * the tasks read it off the main thread.
	 */
	private GPSTracker mGpsTracker;
	/**
	 * Written only by the skip task after a successful reply.
	 */
	private Utilities mUtilities;
	private TextView mSkipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crittercism.initialize(getApplicationContext(), getResources()
				.getString(R.string.crittisicm_key));
		setContentView(R.layout.phone_number_page);
		// createLisener needs the views that createObject looks up, and intializeObject then sets
		// the button's starting state.
		createObject();
		createLisener();
		intializeObject();
	}

	@SuppressWarnings("deprecation")
	public void createObject() {
		mUtilities = new Utilities(this);

		// mTintManager comes from the superclass; the status bar is tinted with the theme color.
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(getResources().getColor(R.color.main_theme_color));
		mPhoneEditText = (EditText) findViewById(R.id.reg_et_display_name);
		mContinueButton = (Button) findViewById(R.id.reg_bt_register);
		mSkipTextView = (TextView) findViewById(R.id.tv_skip);
		// Hidden, so the skip handler below cannot fire from a tap while it stays GONE.
		mSkipTextView.setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume discards the previous tracker and builds a fresh one.
		mGpsTracker = new GPSTracker(PhoneNumberAuthenticationActivity1.this);
	}
	public void createLisener() {
		mSkipTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SkipTheTask().execute();
			}
		});
		
		mPhoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Raw length: "5551234567" (ten characters) enables the button, anything shorter
				// disables it.
				if (s.toString().length() > 9)
					enableButton();
				else
					disableButton();

			}
		});

		mContinueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check is repeated on trimmed text, so input padded with spaces can enable
				// the button yet still get the error here.
				if (mPhoneEditText.getText().toString().trim().length() > 9) {
					callTheIonMethod();
				} else {
					mPhoneEditText.setError("Enter A valid Mobile Number");
				}

			}
		});
		
		mPhoneEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // Only the GO key on the soft keyboard triggers submission.
				 if( actionId==EditorInfo.IME_ACTION_GO){
					 if (mPhoneEditText.getText().toString().trim().length() > 9) {
							callTheIonMethod();
						} else {
							mPhoneEditText.setError("Enter A valid Mobile Number");
						}
				 }
				// Returning false lets the editor's default handling of the action continue.
				return false;
			}
		});
	}

	public void intializeObject() {
		mUtilities = new Utilities(this);
		// Text watchers fire only on edits, so the empty field's disabled state has to be set
		// explicitly.
		disableButton();

	}

	/**
	 * Differs from disableButton only in background color and the enabled flag; the text color is
	 * white either way.
	 */
	private void enableButton() {
		mContinueButton.setBackgroundColor(getResources().getColor(
				R.color.main_theme_color));
		mContinueButton.setTextColor(getResources().getColor(
				android.R.color.white));
		mContinueButton.setEnabled(true);

	}

	private void disableButton() {
		mContinueButton.setBackgroundColor(getResources().getColor(
				R.color.disable_color));
		mContinueButton.setTextColor(getResources().getColor(
				android.R.color.white));
		mContinueButton.setEnabled(false);

	}

	/**
	 * Real backgound task call the server for phone authentication
	 * 
	 */

	private void callTheIonMethod() {
		// Without reported location the tracker's settings alert is shown instead and no request
		// is made.
		if (mGpsTracker.canGetLocation) {
			new LoginTheTask().execute();
		} else {
			mGpsTracker.showSettingsAlert();
		}

	}

	private class LoginTheTask extends AsyncTask<String, Void, String> {

		/**
		 * Non-cancelable, so the user cannot dismiss it while the request is running.
		 */
		private SweetAlertDialog mDialog;
		private HTTPRequestRest mHttpRequestRest;

		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new SweetAlertDialog(PhoneNumberAuthenticationActivity1.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("phone",
						mPhoneEditText.getText().toString().trim()));
				nameValuePair.add(new BasicNameValuePair("uuid",AppStats.getUUID(PhoneNumberAuthenticationActivity1.this)));
				// Location is re-read at send time, with "0" sent for lat and lng when it is
				// unavailable.
				nameValuePair.add(new BasicNameValuePair("lat",mGpsTracker.canGetLocation()?(""+mGpsTracker.getLatitude()):"0"));
				nameValuePair.add(new BasicNameValuePair("lng",mGpsTracker.canGetLocation()?(""+mGpsTracker.getLongitude()):"0"));
				nameValuePair.add(new BasicNameValuePair("dev_os","android"));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.PHONE_NUMBER_AUTHENTICATION, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {

				e.printStackTrace();

			}
			// An exception yields null, which leads to the no-internet toast.
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before the result is examined, on every path.
			if (mDialog.isShowing())
				mDialog.cancel();
			if (result != null) {
				try {
					Gson mgGson = new Gson();
					PhoneAuthModel model = mgGson.fromJson(result,PhoneAuthModel.class);
					// The status message from the server is always toasted, success or not.
					Toast.makeText(PhoneNumberAuthenticationActivity1.this,model.getStatusmessage(), Toast.LENGTH_LONG).show();
					AppStats.Logger("Result", result.toString());
					// Only error code 0 continues; any other code leaves the user here with the
					// server's message.
					if(model.getError()==0){
						Intent i = new Intent(PhoneNumberAuthenticationActivity1.this,VerificationNumberPage1.class);
						// The trimmed phone travels as an extra under the PHONE key, alongside the
						// parsed reply under PHONEAUTHMODEL.
						i.putExtra(KeyFlags.PHONE.toString(), mPhoneEditText.getText().toString().trim());
						i.putExtra(KeyFlags.PHONEAUTHMODEL.toString(), model);
						startActivity(i);
						// Finishing removes this page, so Back from verification skips it.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Covers parse failures, including a reply that parses to null and makes the
					// status-message call throw.
					Toast.makeText(PhoneNumberAuthenticationActivity1.this, "Error occured",Toast.LENGTH_LONG).show();
				}

			} else {

				Toast.makeText(PhoneNumberAuthenticationActivity1.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
		}

	}
	/**
	 * For skipping the verification process
	 * 
	 */
	private class SkipTheTask extends AsyncTask<String, Void, String> {

		private SweetAlertDialog mDialog;
		private HTTPRequestRest mHttpRequestRest;

		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new SweetAlertDialog(PhoneNumberAuthenticationActivity1.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// Same fields as the login request minus the phone.
				nameValuePair.add(new BasicNameValuePair("uuid",AppStats.getUUID(PhoneNumberAuthenticationActivity1.this)));
				nameValuePair.add(new BasicNameValuePair("lat",mGpsTracker.canGetLocation()?(""+mGpsTracker.getLatitude()):"0"));
				nameValuePair.add(new BasicNameValuePair("lng",mGpsTracker.canGetLocation()?(""+mGpsTracker.getLongitude()):"0"));
				nameValuePair.add(new BasicNameValuePair("dev_os","android"));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.PHONE_NUMBER_SKIP, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {

				e.printStackTrace();

			}
			// An exception here yields an empty string rather than null, so the flow reaches the
			// parsing branch and ends in the generic error toast, not the no-internet one.
			return "";
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mDialog.isShowing())
				mDialog.cancel();
			if (result != null) {
				try {
					Gson mgGson = new Gson();
					UserSkipPhone model = mgGson.fromJson(result,UserSkipPhone.class);
					Toast.makeText(PhoneNumberAuthenticationActivity1.this,model.getStatusmessage(), Toast.LENGTH_LONG).show();
					AppStats.Logger("Result", result.toString());
					if(model.getError()==0){
						// The returned phone is stored as given; the user id is converted to text
						// by concatenation, so an id of 42 is stored as "42".
						mUtilities.setPhoneUser(model.getDatum().getPhone());
						mUtilities.setUserId(""+model.getDatum().getUserId());
					// A successful skip bypasses verification, opens the main screen and finishes
					// this page.
					Intent i = new Intent(PhoneNumberAuthenticationActivity1.this,MainActivity.class);
					startActivity(i);
					finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PhoneNumberAuthenticationActivity1.this,
							"Error occured", Toast.LENGTH_LONG).show();
				}

			} else {

				// Reached only when HTTPRequestConnection itself returns null.
				Toast.makeText(PhoneNumberAuthenticationActivity1.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}
		}

	}
	
	
	
}
