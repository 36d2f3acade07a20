/*
 * Opens one offer from an incoming link. onCreate takes the short offer code from the intent's
 * data URI, then createObject binds views and listeners, and CallTheIonTask fetches the offer on a
 * background thread. Its onPostExecute parses the response into the shared model field and fills
 * the views, map marker and share item; until a response arrives, a progress layout covers the
 * hidden content. The call, navigate, share, interest and address actions all read model, so they
 * depend on that load having set it. Back goes to MainActivity rather than the previous screen.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.MainActivity;
import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.interest.PromoInterest;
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

public class OfferDetailsNotificationActivity extends BasicInterFaceClass {

	/**
	 * Parsed details response; null until CallTheIonTask's onPostExecute parses one, then read by
	 * the share, call and navigate handlers and by both follow-up tasks.
	 */
	private OfferDetailsModel model;
	private ScrollView mScrollView;
	private LinearLayout mNavigation, mInterestBuyLayout,
			mProgressLayout, mDriveLayout, mBackLayout;
	private Button mInterestButton;
	private TextView mKmTextView, mTimeTextView, mTelTextView,
			mShopAddressTextView, mInterestSentTextView, mInterestCountTextView,
			time_start, time, view_count, mShopNameTextView, mTitleTextView;
	private ImageView myimage;
	public GoogleMap googleMap;
	private ImageLoader mImageLoader;
	/**
	 * Kept so the share item can be shown after the load when the menu was created before model
	 * existed.
	 */
	private Menu mMenu;
	private WebView mDescriptionTextView;
	private ProgressBar mDescriptionLoadingProgress;
	private GPSTracker mGpsTracker;
	private Utilities mUtilities;
	/**
	 * Offer code sent as offer_surl; empty until onCreate matches one of the two site roots.
	 */
	private String short_url = "";
	private ButtonRectangle mShowAddressButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_details);
		createActionBar(true, true);

		// The short offer code is the path after the site root of the opened link.
		Uri data = getIntent().getData();
		String URL = data.toString();
		// The www and bare roots are tried in turn; a link made of the www root followed by abc12
		// leaves short_url as abc12, since replace removes every occurrence of the root.
		if (URL.contains("http://www.dealhop.example/")) {
			short_url = URL.replace("http://www.dealhop.example/", "");
			createObject();
			loadOfferDetails();
		} else if (URL.contains("http://dealhop.example/")) {
			short_url = URL.replace("http://dealhop.example/", "");
			createObject();
			loadOfferDetails();
		} else {
			// A link matching neither root closes the activity before any view is bound or request
			// sent.
			finish();
		}
	}

	@Override
	public void createObject() {
		mUtilities = new Utilities(this);
		mGpsTracker = new GPSTracker(this);
		// The map fragment is looked up after setContentView so the layout already holds it;
		// googleMap may stay null, and later map code checks for that.
		setUpMapIfNeeded();
		mInterestButton = (Button) findViewById(R.id.button_update);
		mNavigation = (LinearLayout) findViewById(R.id.button_navigate);
		mInterestSentTextView = (TextView) findViewById(R.id.button_updated);
		mInterestButton.getTextView().setTextSize(18);

		mScrollView = (ScrollView) findViewById(R.id.scroll_offer);

		mInterestBuyLayout = (LinearLayout) findViewById(R.id.interest_buy);
		mProgressLayout = (LinearLayout) findViewById(R.id.home_ll_progress);
		// Content and the interest bar stay hidden behind the progress layout until the details
		// task receives a non-null response.
		mScrollView.setVisibility(View.GONE);

		mInterestBuyLayout.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);

		mInterestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the interest and the address requests are gated on phone verification; an
				// unverified user gets the alert and no request is sent.
				if (mUtilities.isPhoneVerified())
					new ShowingInterestTask().execute();
				else
					showAlertForPhoneVerification();
			}
		});

		myimage = (ImageView) findViewById(R.id.image_header);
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

		mBackLayout = (LinearLayout) findViewById(R.id.back_layout);

		mShowAddressButton = (ButtonRectangle) findViewById(R.id.button_show_address);
		mShowAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUtilities.isPhoneVerified()) {
					// The reveal button is hidden and the address panel shown before the request
					// returns, and ShowingAddressTask's onPostExecute does nothing with the
					// response, so the panel stays visible whatever the server answers.
					mShowAddressButton.setVisibility(View.GONE);
					mBackLayout.setVisibility(View.VISIBLE);
					new ShowingAddressTask().execute();
				} else
					showAlertForPhoneVerification();
			}
		});

		// A TextView runs marquee scrolling only while selected, when its layout asks for marquee
		// ellipsizing.
		mShopAddressTextView.setSelected(true);

		mTelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW with a tel: URI opens the dialer rather than calling; the first
				// contact number has its spaces removed, so "98 76 5432" becomes tel:98765432.
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				callIntent.setData(Uri.parse("tel:"
						+ model.getDatum().getContactNumbers().get(0)
								.replace(" ", "")));
				startActivity(callIntent);
			}
		});
		mImageLoader = new ImageLoader(this);

		mNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is "lat,lng" from the offer, so 12.5 and 77.25 give
				// google.navigation:q=12.5,77.25; setPackage restricts the intent to the Google
				// Maps app.
				String shopName = new StringBuilder().append(model.getDatum().getLatitude())
						.append(",").append(model.getDatum().getLongitude()).toString();
				System.out.println("nameAddress==>" + shopName);
				Uri gmmIntentUri = Uri.parse("google.navigation:q=" + shopName);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivityForResult(mapIntent, 1);
			}
		});
	}

	private void loadOfferDetails() {
		new CallTheIonTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		mMenu = menu;

		// The share item appears at once only if the offer is already loaded; otherwise
		// onPostExecute reveals it through mMenu.
		menu.findItem(R.id.action_contact).setVisible(model != null);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_contact:
			shareDeal();
			break;
		default:
			// Other items, including home/up, fall through to the superclass, whose answer is
			// returned.
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Builds a plain-text share from the offer title, its share link and a fixed install line, and
	 * lets the user pick the target app through a chooser.
	 */
	private void shareDeal() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = model.getDatum().getOfferTitle() + "\n";
		try {
			if (model != null)
				shareBody += "\n" + model.getDatum().getShareUrl()
						+ " \n\nInstall Dealhop in your mobile to never miss any Offers.";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					"I think you should get this Offer : ");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Fetches the offer for short_url; started once from onCreate through loadOfferDetails.
	 */
	private class CallTheIonTask extends AsyncTask<String, Void, String> {

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			// null is returned when the request fails, and onPostExecute says so.
			String promoResponse = null;
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offer_surl",
						short_url));
				// userid falls back to "0" when no user id is stored, and both coordinates fall
				// back to "0" when the tracker can't get a location; the follow-up tasks use the
				// same userid fallback.
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId() : "0"));
				nameValuePair.add(new BasicNameValuePair("current_lat",
						mGpsTracker.canGetLocation() ? mGpsTracker
								.getLatitude() + "" : "0"));
				nameValuePair.add(new BasicNameValuePair("current_lng",
						mGpsTracker.canGetLocation() ? mGpsTracker
								.getLongitude() + "" : "0"));
				nameValuePair.add(new BasicNameValuePair("sms", "yes"));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.GET_PROMO_DETAILS, nameValuePair);
				promoResponse = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return promoResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The description spinner is hidden for any outcome, failure included.
			mDescriptionLoadingProgress.setVisibility(View.GONE);
			if (result != null) {
				AppStats.Logger("Result", result.toString());
				try {
					Gson gson = new Gson();

					// Gson maps the JSON onto OfferDetailsModel; a malformed body throws, is
					// caught below, and leaves model as it was.
					model = gson.fromJson(result,
							OfferDetailsModel.class);
					if (model != null) {
						mDescriptionTextView.setVisibility(View.VISIBLE);
						// The description is HTML, so it is rendered in a WebView; with a null
						// base URL, relative links in it have nothing to resolve against.
						mDescriptionTextView.loadDataWithBaseURL(null, ""
								+ model.getDatum().getOfferDescription(),
								"text/html", "utf-8", null);
						mInterestCountTextView.setText("" + model.getDatum().getInterestCount());
						time_start.setText("" + model.getDatum().getAvailability());
						view_count.setText(model.getDatum().getViewCount()
								+ " Views");
						mKmTextView.setText("" + model.getDatum().getDistance());
						mTimeTextView.setText("" + model.getDatum().getTravelTime());
						mDriveLayout.setVisibility(View.VISIBLE);
						// A case-insensitive YES means the user already sent interest, so the
						// button is swapped for the sent label just as after a successful interest
						// request.
						if (model.getDatum().getIsInterested()
								.equalsIgnoreCase("YES")) {
							mInterestButton.setEnabled(false);
							mInterestButton.setVisibility(View.GONE);
							mInterestSentTextView.setVisibility(View.VISIBLE);
							mInterestButton.getTextView().setText("Interest sent");
						}
						mTitleTextView.setText(""
								+ model.getDatum().getOfferTitle());
						mShopAddressTextView.setText(model.getDatum()
								.getShopName()
								+ "\n"
								+ model.getDatum().getShopAddress());
						view_count.setText(model.getDatum().getViewCount()
								+ " Views");
						time.setText("" + model.getDatum().getAgoTime());
						mInterestCountTextView.setText("" + (
								model.getDatum().getInterestCount())
								);
						// Only the first contact number is shown; with none, the phone label is
						// hidden, so its click handler, which reads index 0, can't be reached.
						if (model.getDatum().getContactNumbers().size() > 0) {
							mTelTextView.setText(" "
									+ model.getDatum().getContactNumbers().get(0));
						} else {
							mTelTextView.setVisibility(View.GONE);
						}
						mShopNameTextView.setText(""
								+ model.getDatum().getShopName());
						mImageLoader.DisplayImage(
								model.getDatum().getBannerImg(),
								R.drawable.bg_fourum_stub_image, myimage);
						// If the server reports the address as already viewed, the panel is shown
						// directly; otherwise the reveal button is shown and the panel is
						// INVISIBLE, so it keeps its space in the layout.
						if (model.getDatum().getIsAddressView()
								.equalsIgnoreCase("YES")) {
							mShowAddressButton.setVisibility(View.GONE);
							mBackLayout.setVisibility(View.VISIBLE);
						} else {
							mShowAddressButton.setVisibility(View.VISIBLE);
							mBackLayout.setVisibility(View.INVISIBLE);
						}
						mNavigation.setVisibility(View.VISIBLE);
						
						// Covers the order where onCreateOptionsMenu ran while model was still
						// null.
						if(mMenu!=null)				
							mMenu.findItem(R.id.action_contact).setVisible(true);

						// The shop marker is placed first. Then the camera is centered on the shop
						// and animated to zoom level 12. Without map services there is no map.
						if (googleMap != null) {
							googleMap.addMarker(
									new MarkerOptions().title(
											model.getDatum()
													.getShopName())
											.position(
													new LatLng(
															model.getDatum()
																	.getLatitude(),
															model.getDatum()
																	.getLongitude())))
									.setIcon(
											BitmapDescriptorFactory.fromResource(R.drawable.map_pointer));
							CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(model.getDatum().getLatitude(), model.getDatum().getLongitude()));
							CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);

							googleMap.moveCamera(center);
							googleMap.animateCamera(zoom);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// These run for any non-null response, even one that failed to parse, so the
				// progress layout is cleared; on null only a toast appears and the progress layout
				// stays.
				mScrollView.setVisibility(View.VISIBLE);
				mInterestBuyLayout.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
			} else
				Toast.makeText(OfferDetailsNotificationActivity.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		// Starting MainActivity and finishing this one means a user who arrived from a link lands
		// in the app's main screen.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Sends the offer id and user id to the show-address endpoint after the user taps the reveal
	 * button.
	 */
	private class ShowingAddressTask extends AsyncTask<String, Void, String> {

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			String promoResponse = "";
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offerid", ""
						+ model.getDatum().getOfferId()));
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId() : "0"));
				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_ADDRESS,
						nameValuePair);
				promoResponse = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return promoResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Sends the user's interest in the offer and, when the server reports no error, swaps the
	 * button for the sent label.
	 */
	private class ShowingInterestTask extends AsyncTask<String, Void, String> {

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			String promoResponse = "";
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offerid", ""
						+ model.getDatum().getOfferId()));
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId() : "0"));
				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_INTEREST,
						nameValuePair);
				promoResponse = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return promoResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					AppStats.Logger("Result", result.toString());
					Gson gson = new Gson();
					// The server's status message is toasted before the error check, so it is
					// shown on failure as well as on success.
					PromoInterest mPromoInterest = gson.fromJson(result,
							PromoInterest.class);

					Toast.makeText(OfferDetailsNotificationActivity.this,
							"" + mPromoInterest.getStatusmessage(), Toast.LENGTH_LONG)
							.show();
					// The interest button is replaced by the sent label once the server accepts
					// the request.
					if (mPromoInterest.getError() != 0)
						return;
					mInterestButton.setEnabled(false);
					mInterestButton.setVisibility(View.GONE);
					mInterestSentTextView.setVisibility(View.VISIBLE);
					mInterestButton.getTextView().setText("Interest sent");
					// The count is raised by one locally, e.g. 14 to 15, unless the message
					// contains "already"; the base is the count from the details load, not the
					// current label.
					if (!mPromoInterest.getStatusmessage().contains("already"))
						mInterestCountTextView.setText(""
								+ (model.getDatum().getInterestCount() + 1));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				Toast.makeText(OfferDetailsNotificationActivity.this,
						getResources().getString(R.string.no_internet),
						Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fetches the GoogleMap from the layout's map fragment only while googleMap is null; when
	 * available, the camera starts at fixed coordinates until the offer load recenters it on the
	 * shop.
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
				CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(1.2907844,
						103.8537598));
				googleMap.moveCamera(center);
			}
		}
	}
}
