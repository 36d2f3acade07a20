/*
 * Collects a display name, email and city after phone verification and posts them to the register
 * API, together with the user id, device id, location and city id. The PhoneAuthModel arrives as
 * an intent extra, and the city comes from CityDialogFragment through onCitySelected. The Continue
 * button checks the fields before RegisterTheTask runs the request in the background. A response
 * with error 0 saves the user's details and opens MainActivity.
 */
package com.garvelia.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.garvelia.android.callback.CitySelectLisener;
import com.garvelia.android.fragment.CityDialogFragment;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.city.Datum;
import com.garvelia.android.model.phonevarification.PhoneAuthModel;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserAuthenticationActivity extends BasicInterFaceClass implements CitySelectLisener{

	private EditText mScreenName,mEmailEditText,mCurrentCityEditText;
	private Button mContinueButton;
	private PhoneAuthModel mPhoneAuthModel;
	private Utilities mUtilities;
	private GPSTracker mGPSTracker;
	private Datum mDatum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Crittercism
		Crittercism.initialize(getApplicationContext(), getResources().getString(
				R.string.crittisicm_key));
		setContentView(R.layout.autherization_layout);
		createActionBar(false,false);
		
		// intializeObject runs first so the intent model and GPS tracker exist. createObject must
		// bind the views before createLisener attaches listeners to them; swapping those two would
		// use null views.
		intializeObject();
		createObject();
		createLisener();
		
	}
	@Override
	public void createObject() {
		mScreenName = (EditText) findViewById(R.id.reg_et_display_name);
		mEmailEditText = (EditText) findViewById(R.id.reg_et_email);
		mContinueButton = (Button) findViewById(R.id.reg_bt_register);
		mCurrentCityEditText = (EditText) findViewById(R.id.reg_et_display_city);
	}

	@Override
	public void createLisener() {
		// When the city field gains focus, the city picker opens and focus is cleared, so a later
		// tap can open the dialog again. The picked city sets both the field text and mDatum in
		// onCitySelected.
		mCurrentCityEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
				     CityDialogFragment dialog = new CityDialogFragment();
					 dialog.setCitySelectLisener(UserAuthenticationActivity.this);
					 dialog.show(getSupportFragmentManager(), "CityDialogFragment");
				     mCurrentCityEditText.clearFocus();
				}
			}
		});
		
		mContinueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in the order name, email, city, and only the first field that is
				// empty after trimming gets an error. The request starts only when all three have
				// text.
				if(mScreenName.getText().toString().trim().length()>0){
					if(mEmailEditText.getText().toString().trim().length()>0){
						if(mCurrentCityEditText.getText().toString().trim().length()>0){
							callTheIonMethod();
						}else{
							mCurrentCityEditText.setError("Enter the current city");
						}
					}else{
						mEmailEditText.setError("Enter the email address");
					}
					
				}else{
					mScreenName.setError("Enter the Name");
				}
			}
		});
	}

	@Override
	public void intializeObject() {
		mGPSTracker = new GPSTracker(this);
		mPhoneAuthModel = getIntent().getParcelableExtra(
				KeyFlags.PHONEAUTHMODEL.toString());
		mUtilities= new Utilities(this);
		
	}

	private void callTheIonMethod(){
		new RegisterTheTask().execute();
	}
	@Override
	public void onCitySelected(Datum mDatum) {
		this.mDatum=mDatum;
		mCurrentCityEditText.setText(""+mDatum.getCityName());
	}


	private class RegisterTheTask extends AsyncTask<String, Void, String> {

		private HTTPRequestRest mHttpRequestRest;
		private SweetAlertDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog=new SweetAlertDialog(UserAuthenticationActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			// Any exception in here, including one from a missing model or a city that was never
			// picked, is caught below and makes the result an empty string.
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("userid", mPhoneAuthModel.getDatum().getUserId()+""));
				nameValuePair.add(new BasicNameValuePair("name", mScreenName.getText().toString().trim()));
				nameValuePair.add(new BasicNameValuePair("email", mEmailEditText.getText().toString().trim()));
				nameValuePair.add(new BasicNameValuePair("uuid", AppStats.getUUID(UserAuthenticationActivity.this)));
				// When GPSTracker cannot give a location, both lat and lng are sent as "0".
				nameValuePair.add(new BasicNameValuePair("lat", mGPSTracker.canGetLocation()?mGPSTracker.getLatitude()+"":"0"));
				nameValuePair.add(new BasicNameValuePair("lng", mGPSTracker.canGetLocation()?mGPSTracker.getLongitude()+"":"0"));
				nameValuePair.add(new BasicNameValuePair("dev_os", "android"));
				nameValuePair.add(new BasicNameValuePair("current_city", mCurrentCityEditText.getText().toString()));
				nameValuePair.add(new BasicNameValuePair("city_id", mDatum.getCityId()+""));
	

				mHttpRequestRest = new HTTPRequestRest(
						AppStats.REGISTER_API,nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Because an empty string is returned rather than null, the no-internet toast in
			// onPostExecute shows only when HTTPRequestConnection itself returns null.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The loading dialog is closed before the result is handled, so it does not stay up
			// after the task ends.
			if (mDialog.isShowing()) 
				mDialog.cancel();

			if (result != null) {
				AppStats.Logger("Result", result.toString());

				Gson mGson = new Gson();
				PhoneAuthModel model = null;
				try {
					// A malformed response leaves model null, so nothing happens after the log
					// line.
					model = mGson.fromJson(result, PhoneAuthModel.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (model != null) {
					Toast.makeText(UserAuthenticationActivity.this,
							model.getStatusmessage(), Toast.LENGTH_LONG).show();
					try {
						// Error 0 means success. Any other value only shows the server's status
						// message and keeps this screen open.
						if (model.getError()==0) {
							mUtilities.setEmailUser(model.getDatum().getEmail()!=null?model.getDatum().getEmail():"");
							mUtilities.setUserName(model.getDatum().getName()!=null?model.getDatum().getName():"");
							// The stored user id comes from the model passed in by the
							// verification screen, not from this response.
							mUtilities.setUserId(mPhoneAuthModel.getDatum().getUserId()+"");
							Intent i = new Intent(UserAuthenticationActivity.this,
								MainActivity.class);
							startActivity(i);
							mUtilities.animationPage(OfferFlags.FORWARD);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(
						UserAuthenticationActivity.this,
						UserAuthenticationActivity.this.getResources().getString(
								R.string.no_internet), Toast.LENGTH_LONG)
						.show();
			
			}

		}

	}
}
