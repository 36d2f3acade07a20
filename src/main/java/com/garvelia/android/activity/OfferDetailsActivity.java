/*
 * Shows one offer's details. The offer summary arrives as a parcelable intent extra and fills the
 * header straight away. onCreate then starts CallTheIonTask, which fetches the full details,
 * parses them into the shared model field and updates the description, phone numbers, distance,
 * interest and address state, the share menu item and the map marker. The phone, navigation and
 * share handlers read model after that load. Two more tasks send the user's interest and an
 * address-view request, and each runs only when Utilities reports the phone as verified.
 */
package com.garvelia.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.interest.PromoInterest;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.android.model.offerdetails.OfferDetailsModel;
import com.gc.materialdesign.views.Button;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OfferDetailsActivity extends BasicInterFaceClass {

	/**
	 * Offer summary from the launching screen, stored under the KeyFlags.DATUM key. It supplies
	 * the offer id for all three requests and the header text, and it is passed on unchanged to
	 * ImageDetailsPage.
	 */
	private Datum mDatum;
	private Utilities mUtilities;
	private GPSTracker mGpsTracker;
	private Button mInterestButton;
	private ButtonRectangle mShowAddressButton;
	private ProgressBar mDescriptionLoadingProgress;
	private TextView view_count, time, time_start, mTitleTextView,
			mShopNameTextView, mInterestCountTextView, mShopAddressTextView,
			mKmTextView, mTimeTextView, mTelTextView, mTelTextView1;
	private WebView mDescriptionTextView;
	private LinearLayout mDriveLayout, mBackLayout, mNavigation;
	private Menu mMenu;

	/**
	 * Stays null until CallTheIonTask parses a non-null response. It is assigned in onPostExecute,
	 * which runs on the UI thread, so the click handlers and menu callbacks read it on the same
	 * thread.
	 */
	private OfferDetailsModel model;
	/**
	 * Obtained once in setUpMapIfNeeded and reused by onPostExecute to place the shop marker and
	 * move the camera.
	 */
	public GoogleMap googleMap;
	/**
	 * Label shown in place of the interest button once interest is recorded, either from the
	 * loaded details or after a successful interest request.
	 */
	private TextView mInterestSentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createObject must run before loadOfferDetails, because the details task uses mDatum,
		// mUtilities and the views it sets up.
		setContentView(R.layout.offer_details);
		createActionBar(true, true);
		createObject();
		loadOfferDetails();
	}

	/**
	 * Create Object
	 */
	@Override
	public void createObject() {
		mDatum = getIntent().getParcelableExtra(KeyFlags.DATUM.toString());
		mUtilities = new Utilities(this);
		mGpsTracker = new GPSTracker(this);
		// The map is set up before the views are bound, so the camera already sits at its default
		// position when the details arrive.
		setUpMapIfNeeded();
		mInterestButton = (Button) findViewById(R.id.button_update);
		mInterestSentTextView = (TextView) findViewById(R.id.button_updated);
		mNavigation = (LinearLayout) findViewById(R.id.button_navigate);
		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
		mShowAddressButton = (ButtonRectangle) findViewById(R.id.button_show_address);
		mShowAddressButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The layout switches at once, before the request completes, because
				// ShowingAddressTask ignores its response. The address area therefore appears even
				// if the request fails.
				if (mUtilities.isPhoneVerified()) {
					mShowAddressButton.setVisibility(View.GONE);
					mBackLayout.setVisibility(View.VISIBLE);
					new ShowingAddressTask().execute();
				} else {
					showAlertForPhoneVerification();
				}
			}
		});
		mInterestButton.getTextView().setTextSize(18);

		mInterestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mUtilities.isPhoneVerified()) {
					new ShowingInterestTask().execute();
				} else {
					showAlertForPhoneVerification();
				}

			}
		});

		final ImageView myimage;
		myimage = (ImageView) findViewById(R.id.image_header);

		myimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OfferDetailsActivity.this,
						ImageDetailsPage.class);
				intent.putExtra(KeyFlags.DATUM.toString(), mDatum);
				startActivity(intent);
			}
		});

		mShopNameTextView = (TextView) findViewById(R.id.shop_header);
		view_count = (TextView) findViewById(R.id.view_count);
		time = (TextView) findViewById(R.id.time);
		time_start = (TextView) findViewById(R.id.time_start);
		mTitleTextView = (TextView) findViewById(R.id.offer_short_title);
		mDescriptionTextView = (WebView) findViewById(R.id.offer_description);
		mShopAddressTextView = (TextView) findViewById(R.id.shop_address);
		mDescriptionLoadingProgress = (ProgressBar) findViewById(R.id.descrition_loading);
		mInterestCountTextView = (TextView) findViewById(R.id.interest_count);

		mKmTextView = (TextView) findViewById(R.id.shop_address_km);
		mTimeTextView = (TextView) findViewById(R.id.shop_address_time);
		mDriveLayout = (LinearLayout) findViewById(R.id.show_drive);
		mTelTextView = (TextView) findViewById(R.id.shop_address_tel);
		mTelTextView1 = (TextView) findViewById(R.id.shop_address_tel_1);

		// Concatenating with "" turns any getter result into text, so numeric values such as
		// counts can be passed to setText.
		mTitleTextView.setText("" + mDatum.getOfferTitle());
		mShopAddressTextView.setText(mDatum.getShopName() + "\n"
				+ mDatum.getShopAddress());
		// For example, a view count of 42 shows "42 Views". onPostExecute later overwrites this
		// with the count from the fresh details.
		view_count.setText(mDatum.getViewCount() + " Views");
		time.setText("" + mDatum.getTime());
		mInterestCountTextView.setText("" + mDatum.getInterestCount());
		mShopNameTextView.setText("" + mDatum.getShopName());

		mShopAddressTextView.setSelected(true);

		mTelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the first number from the loaded details, with spaces stripped so the tel:
				// URI holds one unbroken number. Until the details have loaded there is none.
				if (model == null)
					return;
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				// For example, a stored number "12 34 56" becomes the URI "tel:123456". With
				// ACTION_VIEW the dialer opens with the number filled in rather than placing the
				// call.
				callIntent.setData(Uri.parse("tel:"
						+ model.getDatum().getContactNumbers().get(0)
								.replace(" ", "")));
				startActivity(callIntent);

			}
		});

		mTelTextView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the second number at index 1. onPostExecute makes this view visible only
				// when the details hold at least two numbers.
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse("tel:"
						+ model.getDatum().getContactNumbers().get(1)
								.replace(" ", "")));
				startActivity(callIntent);

			}
		});

		// The stub drawable shows until the banner image for the offer is displayed in the header.
		ImageLoader mImageLoader = new ImageLoader(this);
		mImageLoader.DisplayImage(mDatum.getBannerImg(),
				R.drawable.bg_fourum_stub_image, myimage);

		mNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds "latitude,longitude" from the loaded details. For example, 1.5 and 103.8
				// give "google.navigation:q=1.5,103.8", which asks the maps app for turn-by-turn
				// navigation to that point.
				String nameAddress = model.getDatum().getLatitude() + ","
						+ model.getDatum().getLongitude();
				System.out.println("nameAddress==>" + nameAddress);

				Uri gmmIntentUri = Uri.parse("google.navigation:q="
						+ nameAddress);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Setting the package sends the intent only to that maps app instead of offering a
				// chooser.
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivityForResult(mapIntent, 1);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// From Lollipop on, supportFinishAfterTransition lets an activity transition play in
		// reverse before closing. Older versions simply finish.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			this.supportFinishAfterTransition();
		} else {
			finish();
		}

	}

	/**
	 * Loads the offer details from the server.
	 */
	private void loadOfferDetails() {
		new CallTheIonTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
		mMenu = menu;
		// The menu can be created before or after the details load, so visibility is set both here
		// and in onPostExecute. The share item shows only once model exists.
		menu.findItem(R.id.action_contact).setVisible(model != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the share item is handled here. Every other item, such as the home button, goes to
		// the superclass, and its return value is passed back.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_contact:
			shareDeal();
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	/**
	 * Method to shareDeal
	 */
	private void shareDeal() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// Before the details load, the text is just the title plus a newline, for example "Half
		// price\n". Once model is set, the share URL and an install line are appended.
		String shareBody = "" + mDatum.getOfferTitle() + "\n";
		try {
			if (model != null) {
				shareBody = shareBody
						+ "\n"
						+ model.getDatum().getShareUrl()
						+ " \n\nInstall Garvelia in your mobile to never miss any Offers.";
			}

			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"I think you should get this Offer : ");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once from createObject. The null check means a second call would keep the existing
	 * map. The camera starts at a fixed default position until the loaded details supply the
	 * shop's coordinates.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (googleMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			googleMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();

			// Check if we were successful in obtaining the map.
			if (googleMap != null) {

				// Center the camera on the default location.
				CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(
						1.2907844, 103.8537598));

				googleMap.moveCamera(center);

			}
		}
	}

	@SuppressWarnings("deprecation")
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		@SuppressWarnings("unused")
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * On any exception this returns an empty string, not null. Gson parses empty input to
		 * null, so onPostExecute then leaves model null and updates nothing.
		 */
		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offer_id", ""
						+ mDatum.getOfferId()));
				// An empty stored user id is sent as "0". For example, a user with no id gives
				// userid=0. The other two tasks follow the same rule.
				nameValuePair.add(new BasicNameValuePair("userid", ""
						+ (mUtilities.getUserId().length() > 0 ? mUtilities
								.getUserId() : "0")));
				// When the tracker cannot get a location, latitude and longitude are each sent as
				// "0". The check is repeated for each coordinate.
				nameValuePair.add(new BasicNameValuePair("current_lat", ""
						+ (mGpsTracker.canGetLocation() ? mGpsTracker
								.getLatitude() : "0")));
				nameValuePair.add(new BasicNameValuePair("current_lng", ""
						+ (mGpsTracker.canGetLocation() ? mGpsTracker
								.getLongitude() : "0")));

				mHttpRequestRest = new HTTPRequestRest(AppStats.GET_PROMO_DETAILS,
						nameValuePair);
				// The value returned here becomes the result passed to onPostExecute.
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is hidden first, whatever the outcome. A failed load therefore leaves no
			// spinner, and the description WebView stays hidden.
			mDescriptionLoadingProgress.setVisibility(View.GONE);
			
			if (result != null) {
				AppStats.Logger("Result", result.toString());

				try {

					Gson gson = new Gson();
					// Malformed JSON throws and is caught below before the assignment, so model
					// keeps its previous value, which is null on the first load.
					model = gson.fromJson(result, OfferDetailsModel.class);
					if (model != null) {
						mDescriptionTextView.setVisibility(View.VISIBLE);
						// A null base URL renders the description as an HTML page. For example,
						// "<b>50%</b>" shows as bold text.
						mDescriptionTextView.loadDataWithBaseURL(null, "" + model.getDatum().getOfferDescription(),
								"text/html", "utf-8", null);
						// Zero numbers hide the first phone view. One number fills only the first
						// view. Two or more fill both views, and any further numbers are not
						// shown.
						if (model.getDatum().getContactNumbers().size() > 0) {
							mTelTextView.setText(" "
									+ model.getDatum().getContactNumbers().get(0));
							if (model.getDatum().getContactNumbers().size() > 1) {
								mTelTextView1.setVisibility(View.VISIBLE);
								mTelTextView1.setText(" "
										+ model.getDatum().getContactNumbers()
												.get(1));
							}
						} else {
							mTelTextView.setVisibility(View.GONE);
						}

						time_start.setText("" + model.getDatum().getAvailability());
						mInterestCountTextView.setText(""
								+ model.getDatum().getInterestCount());
						view_count.setText(model.getDatum().getViewCount()
								+ " Views");
						mKmTextView.setText(""
								+ model.getDatum().getDistance());
						mTimeTextView.setText("" +model.getDatum().getTravelTime());
						mDriveLayout.setVisibility(View.VISIBLE);
						// The comparison ignores case, so "yes" also counts. The result matches
						// the swap done after a successful interest request: the button is
						// disabled and hidden, and the sent label is shown.
						if (model.getDatum().getIsInterested()
								.equalsIgnoreCase("YES")) {
							mInterestButton.setEnabled(false);
							mInterestButton.setVisibility(View.GONE);
							mInterestSentTextView.setVisibility(View.VISIBLE);
							mInterestButton.getTextView().setText("Interest sent");
						}
						// "YES" means the address was already revealed, so the layout shows it
						// directly. Otherwise the reveal button appears and the address area is
						// INVISIBLE, which keeps its space in the layout, unlike GONE.
						if (model.getDatum().getIsAddressView()
								.equalsIgnoreCase("YES")) {
							mShowAddressButton.setVisibility(View.GONE);
							mBackLayout.setVisibility(View.VISIBLE);
						} else {
							mShowAddressButton.setVisibility(View.VISIBLE);
							mBackLayout.setVisibility(View.INVISIBLE);
						}
						mNavigation.setVisibility(View.VISIBLE);
						// The menu may not be created yet when the details arrive. The share item
						// is revealed only once model is set, so the share text can include the
						// share URL.
						if (mMenu != null) {
							mMenu.findItem(R.id.action_contact).setVisible(
									true);
						}

						// Places a marker at the shop's coordinates, titled with the shop name and
						// drawn with the map_pointer drawable.
						googleMap
								.addMarker(
										new MarkerOptions()
												.title(model.getDatum()
														.getShopName())
												.position(
														new LatLng(model
																.getDatum()
																.getLatitude(),
																model.getDatum()
																		.getLongitude())))
								.setIcon(
										BitmapDescriptorFactory
												.fromResource(R.drawable.map_pointer));
						CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(
								model.getDatum().getLatitude(), model.getDatum()
										.getLongitude()));
						// The camera jumps to the shop first and then animates to zoom level 12.
						// Both updates apply on top of the default position set in
						// setUpMapIfNeeded.
						CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);
						googleMap.moveCamera(center);
						googleMap.animateCamera(zoom);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/* Show Interst in promo code */

	@SuppressWarnings("deprecation")
	private class ShowingInterestTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offerid", ""
						+ mDatum.getOfferId()));
				nameValuePair.add(new BasicNameValuePair("userid", ""
						+ (mUtilities.getUserId().length() > 0 ? mUtilities
								.getUserId() : "0")));

				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_INTEREST,
						nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result != null) {

				try {
					AppStats.Logger("Result", result.toString());
					Gson gson = new Gson();
					PromoInterest mPromoInterest = gson.fromJson(result,
							PromoInterest.class);
					// The server's status message is shown in every case, including when the error
					// code is non-zero.
					Toast.makeText(OfferDetailsActivity.this,
							"" + mPromoInterest.getStatusmessage(),
							Toast.LENGTH_LONG).show();

					// The button is swapped for the "sent" label once the server accepts the request.
					if (mPromoInterest.getError() != 0)
						return;
					mInterestButton.setEnabled(false);
					mInterestButton.setVisibility(View.GONE);
					mInterestSentTextView.setVisibility(View.VISIBLE);
					mInterestButton.getTextView().setText("Interest sent");
					// The count is raised locally unless the message contains "already". For
					// example, a loaded count of 7 shows 8, while a repeated request leaves 7
					// shown. The base is the count in the loaded model, not the displayed text.
					if (!mPromoInterest.getStatusmessage().contains("already")) {
						mInterestCountTextView.setText(""
								+ (model.getDatum().getInterestCount() + 1));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else
				Toast.makeText(OfferDetailsActivity.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	private class ShowingAddressTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offerid", ""
						+ mDatum.getOfferId()));
				nameValuePair.add(new BasicNameValuePair("userid", ""
						+ (mUtilities.getUserId().length() > 0 ? mUtilities
								.getUserId() : "0")));

				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_ADDRESS,
						nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
