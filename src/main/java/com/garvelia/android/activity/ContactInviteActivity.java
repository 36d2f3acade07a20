/*
 * Lists the user's contacts with invite state from the server, and uploads the phone's contacts on
 * demand. On create, the image loader, Utilities and the list adapter are set up and
 * FetchInviteContactsTask loads the server list, which replaces _Contacts and sets the header
 * image. The options menu item runs FetchContact, which reads device contacts into a JSON body
 * with the user id; callTheIonMethod posts that body with Ion, marks the upload on success, and
 * then reloads the server list either way. Clicking a row only marks it "INVITED" locally, and
 * each network step shows its own blocking loading dialog.
 */
package com.garvelia.android.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.ClickedPosition;
import com.garvelia.android.division.promos.adapter.ContactListingAdapter;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.contactinvite.Contact;
import com.garvelia.android.model.contactinvite.ContactListModel;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactInviteActivity extends BasicInterFaceClass implements
		ClickedPosition {
	private ListView mContactListView;
	private ArrayList<Contact> _Contacts = new ArrayList<>();
	private ImageView mImageView;
	private ImageLoader mImageLoader;
	/**
	 * Public, unlike the other fields, and used by both background tasks for the user id.
	 */
	public Utilities mUtilities;
	private ContactListingAdapter mContactListingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_invite);
		createActionBar(true, true);
		// createObject must run first because intializeObject uses the loader and image view it
		// creates.
		createObject();
		intializeObject();
	}

	@Override
	public void createObject() {
		mImageLoader = new ImageLoader(this);
		mUtilities = new Utilities(this);
		mImageView = (ImageView) findViewById(R.id.app_share);
		mContactListView = (ListView) findViewById(R.id.contact_list);
		mContactListingAdapter = new ContactListingAdapter(this, _Contacts,this);
		mContactListView.setAdapter(mContactListingAdapter);
		new FetchInviteContactsTask().execute();
	}

	@Override
	public void intializeObject() {
		// A fixed header image with a stub drawable, shown until a server response supplies its
		// own image URL.
		mImageLoader
				.DisplayImage(
						"http://appshare.example/images/appshare2.jpg",
						R.drawable.bg_fourum_stub_image, mImageView);
	}

	/**
	 * Holds the last successfully parsed server response.
	 */
	private ContactListModel model;

	@Override
	public void onClicked(int positon, boolean check) {
	}

	/**
	 * Stays null in this class, so FetchContact takes the unfiltered contacts branch.
	 */
	private String mCurrentFilter = null;

	@Override
	public void onClicked(int position) {
		_Contacts.get(position).setInvite("INVITED");
		mContactListingAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.refresh, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// Starts the device-contact upload; every other item goes to the superclass.
		case R.id.action_contact:
			new FetchContact().execute();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class FetchContact extends AsyncTask<String, Void, JsonObject> {
		private SweetAlertDialog mDialog;

		@Override
		protected JsonObject doInBackground(String... params) {
			Uri mContactsUri;
			if (mCurrentFilter != null) {
				mContactsUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(mCurrentFilter));
			} else {
				mContactsUri = ContactsContract.Contacts.CONTENT_URI;
			}
			// Keeps only contacts with a non-empty display name and a phone number, sorted by name
			// in locale order.
			String selectionClause = "((" + ContactsContract.Contacts.DISPLAY_NAME
					+ " NOTNULL) AND ("
					+ ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
					+ ContactsContract.Contacts.DISPLAY_NAME + " != '' ))";

			String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";
			JsonArray contactsArray = new JsonArray();
			ContentResolver cr = getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					selectionClause, null, sortOrder);

			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// Each contact gets its own phone query, and each of its numbers becomes a
					// separate name/phone entry.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor pCur = cr
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id },
										null);
						while (pCur.moveToNext()) {
							JsonObject json = new JsonObject();
							String phoneNo = pCur
									.getString(pCur
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Only the plus sign and spaces are stripped, so "+1 234 567 8901"
							// becomes "12345678901" (11 characters, kept), while anything of 9
							// characters or fewer after cleaning, such as "12 345", is dropped.
							phoneNo = phoneNo.trim();
							phoneNo = phoneNo.replace("+", "");
							phoneNo = phoneNo.replace(" ", "");

							json.addProperty("name", name);
							json.addProperty("phone", phoneNo);
							if (phoneNo.length() > 9)
								contactsArray.add(json);
						}
						pCur.close();
					}
				}
			}
			cur.close();

			// The body sent is {"userid": ..., "contacts": [{"name", "phone"}, ...]}.
			JsonObject mJsonObject = new JsonObject();
			mJsonObject.addProperty("userid", mUtilities.getUserId());
			mJsonObject.add("contacts", contactsArray);
			AppStats.Logger("Result", mJsonObject.toString());
			return mJsonObject;

		}

		@Override
		protected void onPostExecute(JsonObject result) {
			// The dialog opened in onPreExecute is closed before the upload opens its own.
			if (mDialog.isShowing())
				mDialog.cancel();
			callTheIonMethod(result);
		}

		@Override
		protected void onPreExecute() {
			// Runs in the UI
			super.onPreExecute();
			mDialog = new SweetAlertDialog(ContactInviteActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Whether the post fails or succeeds, the server list is reloaded afterwards; the uploaded
	 * flag is set only when a JSON response comes back.
	 */
	private void callTheIonMethod(JsonObject result) {
		final SweetAlertDialog mDialog = new SweetAlertDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.setCancelable(false);
		mDialog.show();
		Ion.with(this).load(AppStats.INSERT_CONTACT).setJsonObjectBody(result)
				.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
					@Override
					public void onCompleted(Exception e, JsonObject result) {
						if (mDialog.isShowing())
							mDialog.dismiss();
						if (result != null) {
							AppStats.Logger("Result", result.toString());
							mUtilities.setContacUploaded(true);
						}
						new FetchInviteContactsTask().execute();
					}
				});
	}

	/**
	 * Loads the server's contact list for this user and replaces the shown rows with it.
	 */
	private class FetchInviteContactsTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;
		private SweetAlertDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new SweetAlertDialog(ContactInviteActivity.this);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setCancelable(false);
			mDialog.show();
		};

		@Override
		protected String doInBackground(String... url) {
			// Starting from "" means a failed request returns an empty string, which Gson parses
			// to null, so onPostExecute takes the model == null path and closes the activity.
			String responseString = "";
			try {
				List<NameValuePair> nameValuePair = new ArrayList<>();
				// An empty stored user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId() : "0"));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.GET_INVITE_CONTACT, nameValuePair);
				responseString = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return responseString;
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
					model = gson.fromJson(result, ContactListModel.class);
					// If the response has no datum, the call below throws and the catch closes the
					// activity.
					if (model != null) {
						_Contacts.clear();
						mImageLoader.DisplayImage(
								model.getDatum().getImage(),
								R.drawable.bg_fourum_stub_image, mImageView);
						_Contacts.addAll(model.getDatum().getContacts());
						mContactListingAdapter.notifyDataSetChanged();
						createLisener();
					} else {
						// Nothing usable was parsed, so the activity shows the no-internet message
						// and closes.
						Toast.makeText(
								ContactInviteActivity.this,
								getResources().getString(R.string.no_internet),
								Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} else {
				// Reached only when the HTTP call itself returned null.
				Toast.makeText(ContactInviteActivity.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}
}
