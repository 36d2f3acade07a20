/*
 * Lists phone contacts with a status button whose label and colour follow each Contact's invite
 * status. A tap on a button whose status is INVITE starts SendInviteTask with the row index. The
 * task shows a blocking dialog, sends the user id and the contact's phone to the invite endpoint
 * in the background, then parses the reply. A parsed reply shows its status message and reports
 * the index to ClickedPosition.onClicked; any other outcome shows the no-internet message.
 */
package com.garvelia.android.division.promos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.ClickedPosition;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.contactinvite.Contact;
import com.garvelia.android.model.contactinvited.InvitedModel;
import com.garvelia.android.uiview.SweetAlertDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactListingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Contact> _Contacts = null;

	public class ViewHolder {
		TextView tname;
		TextView mstateTextView;
		Button mInvite;
	}

	private Context mContext;

	private ClickedPosition mClickedPosition;
	private Utilities mUtilities;

	public ContactListingAdapter(Context mContext,
			ArrayList<Contact> contactlist, ClickedPosition mClickedPosition) {
		super();
		this.mContext = mContext;
		this._Contacts = contactlist;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Supplies the user id sent with each invite.
		mUtilities = new Utilities(mContext);

		this.mClickedPosition = mClickedPosition;
	}

	@Override
	public int getCount() {
		return _Contacts.size();
	}

	@Override
	public Contact getItem(int position) {
		return _Contacts.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@SuppressWarnings("deprecation")
	public Drawable getButtonBackGround(int position) {
		// Compared ignoring case: INSTALLED gives red, INVITED gives orange, and any other status,
		// INVITE included, gives green.
		if (getItem(position).getInvite().equalsIgnoreCase("INSTALLED")) {
			return mContext.getResources().getDrawable(
					R.drawable.drawable_contact_solid_bg_red);
		} else if (getItem(position).getInvite().equalsIgnoreCase("INVITED")) {
			return mContext.getResources().getDrawable(
					R.drawable.drawable_contact_solid_bg_orange);
		} else {
			return mContext.getResources().getDrawable(
					R.drawable.drawable_contact_solid_bg_green);
		}
	}

	public boolean isInvite(int position) {
		// Only this status makes the button send an invite; because case is ignored, invite or
		// Invite also match.
		return getItem(position).getInvite().equalsIgnoreCase("INVITE");
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.row_contact, null);
			holder.tname = (TextView) convertView
					.findViewById(R.id.tv_city_name);
			holder.mstateTextView = (TextView) convertView
					.findViewById(R.id.tv_city_state);

			holder.mInvite = (Button) convertView
					.findViewById(R.id.button_change);

			holder.mInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The row position is kept in the button's tag
					int selectedPosition = Integer.parseInt(view.getTag() + "");

					// Taps on INSTALLED or INVITED rows do nothing.
					if (isInvite(selectedPosition)) {
						// The tag string is passed as is, and the task parses it again to get the
						// position.
						new SendInviteTask().execute(""
								+ view.getTag());
					}

				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Updated on every bind so that a recycled button's click names the contact now shown.
		holder.mInvite.setTag("" + position);

		holder.tname.setText("" + getItem(position).getName());
		holder.mstateTextView.setText("+91 " + getItem(position).getPhone());
		holder.mInvite.setText("" + getItem(position).getInvite());

		// setBackground exists only from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable; this guard is why NewApi is suppressed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			holder.mInvite.setBackgroundDrawable(getButtonBackGround(position));
		} else {
			holder.mInvite.setBackground(getButtonBackGround(position));
		}

		return convertView;
	}

	private class SendInviteTask extends AsyncTask<String, Void, String> {

		private SweetAlertDialog mDialog;
		private HTTPRequestRest mHttpRequestRest;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes fields written in
		 * the background visible in onPostExecute.
		 */
		private int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new SweetAlertDialog(mContext);
			mDialog.setMessage(mContext.getResources().getString(R.string.loading));
			// The dialog cannot be dismissed by back or an outside touch until onPostExecute
			// cancels it.
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				// urls[0] is the row index as text, for example "3". A value that does not parse
				// falls into the catch and yields an empty result.
				position = Integer.parseInt(urls[0]);
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// An empty stored user id is sent as "0".
				nameValuePair
						.add(new BasicNameValuePair("userid",
								mUtilities.getUserId().length() > 0 ? mUtilities
										.getUserId() : "0"));
				nameValuePair.add(new BasicNameValuePair("invited_number",
						getItem(Integer.parseInt(urls[0])).getPhone()));

				mHttpRequestRest = new HTTPRequestRest(
						AppStats.SEND_INVITE_CONTACT, nameValuePair);

				// Its return value becomes the result handed to onPostExecute.
				return mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return "";
				} catch (Exception e1) {
					e1.printStackTrace();
					return "";
				}
			}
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
					// Gson gives null for an empty string, so a failed request ends in the
					// no-internet toast below, as malformed JSON does.
					InvitedModel model = gson.fromJson(result, InvitedModel.class);
					// Any non-null model counts as a reply: its status message is shown whatever
					// it says, and the row index is reported through onClicked.
					if (model != null) {
						Toast.makeText(mContext,
								model.getStatusmessage() + "", Toast.LENGTH_LONG)
								.show();
						mClickedPosition.onClicked(position);
					} else {
						Toast.makeText(mContext,
								mContext.getResources().getString(R.string.no_internet),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							mContext.getResources().getString(R.string.no_internet),
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
			}

		}
	}

}
