/*
 * Screen that loads the user's push, SMS and email notification choices from the server into three
 * check boxes and posts them back when the user leaves with the back key. It also lets the user
 * delete their account or open the privacy and terms pages. createObject finds the views, attaches
 * the button listeners and starts FetchSettingTask, whose onPostExecute ticks the boxes from the
 * reply. onBackPressed starts UpdateSettingsTask, which reads the boxes on its background thread.
 * Deletion passes a confirmation dialog, then DeleteAccountTask logs out and restarts the app at
 * the splash screen.
 */
package com.garvelia.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.MainActivity;
import com.garvelia.android.R;
import com.garvelia.android.SplashScreenActivity;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.appsettings.UserAppSettings;
import com.garvelia.android.model.category.CategoryModel;
import me.drakeet.materialdialog.MaterialDialog;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.views.CheckBox;
import com.google.gson.Gson;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppSettingsActivity extends BasicInterFaceClass {

	private ButtonRectangle mDeleteButton, mPrivacyButton, mTermsButton;
	private MaterialDialog mMaterialDialog;
	private CheckBox mPushCheckBox, mSmsCheckBox, mEmailCheckBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appsettings_activity);
		createActionBar(true, true);
		createObject();
	}
	
	@Override
	public void onBackPressed() {
		
		// The update is started before super.onBackPressed, so the request is queued while the
		// screen is still open. The task shows no dialog, so nothing is drawn over the closing
		// screen.
		updateSettings();
		super.onBackPressed();
	}

	@Override
	public void createObject() {

		// mUtilities is assigned here and supplies the user id to every task below, so it must be
		// set before fetchSettings runs at the end of this method.
		mUtilities = new Utilities(this);
		mDeleteButton = (ButtonRectangle) findViewById(R.id.button_delete);
		mPrivacyButton = (ButtonRectangle) findViewById(R.id.button_privacy);
		mTermsButton = (ButtonRectangle) findViewById(R.id.button_terms);

		mPushCheckBox = (CheckBox) findViewById(R.id.checkBox_push);
		mSmsCheckBox= (CheckBox) findViewById(R.id.checkBox_sms);
		mEmailCheckBox= (CheckBox) findViewById(R.id.checkBox_email);

		mDeleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAlert();
			}
		});

		mPrivacyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The privacy and terms buttons both open ShowWebViewActivity and differ only in
				// the URL passed under the KeyFlags.WEBURL key.
				Intent i = new Intent(AppSettingsActivity.this,ShowWebViewActivity.class);
				i.putExtra(KeyFlags.WEBURL.toString(),AppStats.PRIVACY_POLICY);
				startActivity(i);
			}
		});

		mTermsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(AppSettingsActivity.this,ShowWebViewActivity.class);
				i.putExtra(KeyFlags.WEBURL.toString(),AppStats.TERMS_OF_USE);
				startActivity(i);
			}
		});
		
		// The fetch is started last, after the check boxes are looked up, because its
		// onPostExecute writes to them.
		fetchSettings();

	}

	private void deleteAlert() {
		// The dialog is kept in a field so that both button listeners can dismiss it. Only YES
		// leads on to deleteAccount.
		mMaterialDialog = new MaterialDialog(this)
				.setTitle("Delete Account?")
				.setMessage("")
				.setPositiveButton("YES", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mMaterialDialog.dismiss();
						deleteAccount();
					}
				})
				.setNegativeButton("CANCEL", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mMaterialDialog.dismiss();
					}
				});
		mMaterialDialog.show();

	}

	private void deleteAccount() {
		new DeleteAccountTask().execute();
	}
	
	private void fetchSettings()
	{
		new FetchSettingTask().execute();
		
	}
	
	private void updateSettings()
	{
		new UpdateSettingsTask().execute();
		
	}

	/**
	 * Posts the user id to AppStats.DELETE_ACCOUNT behind a non-cancelable loading dialog. Any
	 * reply that parses to a non-null CategoryModel is treated as a completed deletion.
	 */
	private class DeleteAccountTask extends
			AsyncTask<String, Void, String> {
		private SweetAlertDialog mDialog;
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			mDialog = new SweetAlertDialog(AppSettingsActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// An empty user id is sent as "0": "" becomes "0", while "42" is sent unchanged.
				nameValuePair.add(new BasicNameValuePair("userid",mUtilities.getUserId().length() > 0 ? mUtilities.getUserId(): "0"));
				mHttpRequestRest = new HTTPRequestRest(AppStats.DELETE_ACCOUNT,nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				// Any failure while building or sending the request returns an empty string rather
				// than null. Gson parses "" to null, so onPostExecute shows the no-internet alert
				// for it.
				e.printStackTrace();
				try {
					return "";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			if (mDialog.isShowing())
				mDialog.cancel();

			if (result != null) {
				AppStats.Logger("Result", result.toString());
				try {

					Gson gson = new Gson();
					CategoryModel model = gson.fromJson(result, CategoryModel.class);

					// The status message from the server is shown whatever it says. The user is
					// then logged out, the splash screen is started with FLAG_ACTIVITY_CLEAR_TOP,
					// and both the main screen (through its static fa reference) and this screen
					// are finished.
					if (model != null) {
						Toast.makeText(AppSettingsActivity.this,""+model.getStatusmessage(), Toast.LENGTH_LONG).show();
						mUtilities.logOut();
						Intent intent = new Intent(getApplicationContext(),SplashScreenActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						MainActivity.fa.finish();
						finish();
					} else
						Crouton.makeText(AppSettingsActivity.this,
								getResources().getString(R.string.no_internet),Style.ALERT,R.id.alternate_view_group_offer_app_sett).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				Crouton.makeText(AppSettingsActivity.this,
						getResources().getString(R.string.no_internet),
						Style.ALERT,R.id.alternate_view_group_offer_app_sett).show();
		}
	}
	
	/**
	 * Reads the stored settings from AppStats.GET_APPSETTINGS behind a non-cancelable loading
	 * dialog and copies them into the three check boxes.
	 */
	private class FetchSettingTask extends
	AsyncTask<String, Void, String> {
private SweetAlertDialog mDialog;
private HTTPRequestRest mHttpRequestRest;

@Override
protected void onPreExecute() {

super.onPreExecute();
mDialog = new SweetAlertDialog(AppSettingsActivity.this);
mDialog.setMessage(getResources().getString(R.string.loading));
mDialog.setCancelable(false);
mDialog.show();
}

@Override
protected String doInBackground(String... urls) {
try {
 List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
 // The same empty-id rule applies here: an empty user id is sent as "0".
 nameValuePair.add(new BasicNameValuePair("userid",mUtilities.getUserId().length() > 0 ? mUtilities.getUserId(): "0"));
 mHttpRequestRest = new HTTPRequestRest(AppStats.GET_APPSETTINGS,nameValuePair);
 return mHttpRequestRest.HTTPRequestConnection();
} catch (Exception e) {
 e.printStackTrace();
 try {
     return "";
 } catch (Exception e1) {
     e1.printStackTrace();
 }
}
return null;
}

@Override
protected void onPostExecute(String result) {

super.onPostExecute(result);
if (mDialog.isShowing())
mDialog.cancel();

if (result != null) {
	if (mDialog.isShowing())
        mDialog.cancel();
AppStats.Logger("Result", result.toString());
try {

  Gson gson = new Gson();
  UserAppSettings model = gson.fromJson(result, UserAppSettings.class);

  // Each box is ticked only when its field equals "YES" ignoring case, so "yes" ticks it and "NO"
  // or any other text clears it. A missing datum or field throws inside the try; the exception is
  // printed and the boxes are left as they were.
  if (model != null) {
      
	  mPushCheckBox.setChecked(model.getDatum().getPushSetting().equalsIgnoreCase("YES"));
      mEmailCheckBox.setChecked(model.getDatum().getEmailSetting().equalsIgnoreCase("YES"));
      mSmsCheckBox.setChecked(model.getDatum().getSmsSetting().equalsIgnoreCase("YES"));
      
      
  } else
   Crouton.makeText(AppSettingsActivity.this,
                  getResources().getString(R.string.no_internet),Style.ALERT,R.id.alternate_view_group_offer_app_sett).show();

} catch (Exception e) {
  e.printStackTrace();
}
} else
Crouton.makeText(AppSettingsActivity.this,
      getResources().getString(R.string.no_internet),
      Style.ALERT,R.id.alternate_view_group_offer_app_sett).show();
}
}
	
	/**
	 * Sends the current box states to AppStats.POST_APPSETTINGS. It shows no dialog, and its
	 * onPostExecute ignores the reply, so a failed save goes unreported.
	 */
	private class UpdateSettingsTask extends AsyncTask<String, Void, String> {

        private HTTPRequestRest mHttpRequestRest;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
           
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
            	
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length() > 0 ? mUtilities.getUserId(): "0"));
                // Each box is sent as "YES" or "NO", the same words FetchSettingTask compares
                // against when it loads them.
                nameValuePair.add(new BasicNameValuePair("push_settings",mPushCheckBox.isCheck() ? "YES":"NO"));
                nameValuePair.add(new BasicNameValuePair("email_settings",mEmailCheckBox.isCheck() ? "YES":"NO"));
                nameValuePair.add(new BasicNameValuePair("sms_settings",mSmsCheckBox.isCheck()? "YES":"NO"));
                mHttpRequestRest = new HTTPRequestRest(AppStats.POST_APPSETTINGS, nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    return "";
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            
        }
    }

}
