/*
 * Sends a feedback message from the user to the server. On start it prefills the name and email
 * fields from Utilities and focuses the message field. The send button starts SendFeedbackTask
 * only when the message is non-empty. The task shows a loading dialog, posts only the message and
 * the user id in the background, then parses the JSON reply as PromoInterest. It shows the reply's
 * status message and clears the message field when the error code is 0.
 */
package com.garvelia.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.interest.PromoInterest;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedBackScreenActivity extends BasicInterFaceClass{
	private EditText mNameEditText;
	private EditText mContactEditText;
	private EditText mFeedbackEditText;
	private Button mSendButton;
	private Utilities mUtilities;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_page_activity);
		
		createActionBar(true,true);
		createObject();
		// The listener can run before intializeObject sets mUtilities only if the user taps during
		// onCreate, which cannot happen; on a click, mUtilities is always ready.
		createLisener();
		intializeObject();
	}
	@Override
	public void createObject() {
	
		mNameEditText = (EditText) findViewById(R.id.contact_et_name);
		mContactEditText = (EditText) findViewById(R.id.contact_et_mail);
		mFeedbackEditText = (EditText) findViewById(R.id.contact_et_message);
		mSendButton = (Button) findViewById(R.id.sendbutton);
		
	}
	@Override
	public void createLisener() {
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length is not trimmed, so a message of only spaces, such as " " with length
				// 1, still gets sent.
				if(mFeedbackEditText.getText().toString().length() > 0)
					sendFeedback();
				else
				mFeedbackEditText.setError("Enter Message");
			}
		});
		
		
	}
	@Override
	public void intializeObject() {
		mUtilities = new Utilities(this);
		mNameEditText.setText(mUtilities.getUserName());
		mContactEditText.setText(mUtilities.getEmailUser());
		mFeedbackEditText.requestFocus();
	}

	private void sendFeedback() {
		new SendFeedbackTask().execute();
	}
	
	/**
	 * The String parameters are never read; the message and user id come straight from the
	 * activity's fields.
	 */
	private class SendFeedbackTask extends AsyncTask<String, Void, String> {

		private SweetAlertDialog mDialog;
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new SweetAlertDialog(FeedBackScreenActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
			// is what closes it.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("message",mFeedbackEditText
						.getText().toString()));
				// An empty stored user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid",mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId()
						: "0"));
				
				mHttpRequestRest = new HTTPRequestRest(AppStats.SEND_FEEDBACK,
						nameValuePair);
				// Any exception in building or sending the request falls through to return "",
				// which the reply handling treats like an unparsable reply.
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}

			// A null result skips the toast; only a reply that parses shows anything to the user.
			if (result != null) {

				AppStats.Logger("Result", result.toString());
				Gson gson = new Gson();
				PromoInterest mPromoInterest = gson.fromJson(result, PromoInterest.class);
				// an empty response (failed request) parses to null
				if (mPromoInterest == null) {
					return;
				}

				Toast.makeText(FeedBackScreenActivity.this,
						"" + mPromoInterest.getStatusmessage(),
						Toast.LENGTH_LONG).show();

				// The message is cleared only on error code 0; any other code keeps the text so
				// the user can send it again.
				if (mPromoInterest.getError() == 0) {
					mFeedbackEditText.setText("");
				}
			}

		}

	}
}
