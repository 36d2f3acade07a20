/*
 * Opens an incoming link and either shows the offer it names or hands the link to
 * ShowWebViewActivity and finishes. When the part after the shop domain is a six-character code,
 * createObject binds the views and hides the content behind a progress layout, then CallTheIonTask
 * fetches the offer in the background, parses it with Gson into the model field and fills the
 * text, image, map marker and share menu item. The share, call, navigate, interest and address
 * actions all read that model field, so they rely on the fetch having finished.
 * ShowingInterestTask and ShowingAddressTask post the offer id and user id, and only the interest
 * reply changes the screen. Back always starts MainActivity as a fresh task.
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
import com.garvelia.android.model.KeyFlags;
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

public class OfferDetailsBrowseActivity extends BasicInterFaceClass {
	private Button mInterestButton;
	private LinearLayout mNavigation;
	private WebView mDescriptionTextView;
	public GoogleMap googleMap;
	
	private OfferDetailsModel model;
	
	private ImageLoader mImageLoader;
	private Utilities mUtilities;
	
	private ImageView myimage;
	private TextView time;
	private TextView time_start;
	private TextView view_count;

	/**
	 * Offer short code cut from the link in onCreate and sent as offer_surl; it stays empty for
	 * links that open in the web view.
	 */
	private String short_url="";
	private TextView mInterestSentTextView;
	private GPSTracker mGpsTracker;
	private TextView mShopNameTextView;
	private TextView mTitleTextView;
	private TextView mInterestCountTextView;
	private TextView mKmTextView;
	private TextView mTimeTextView;
	private LinearLayout mDriveLayout;
	private LinearLayout mInterestBuyLayout;
	private TextView mShopAddressTextView;
	private TextView mTelTextView;
	private ProgressBar mDescriptionLoadingProgress;
	private ScrollView mScrollView;
	private LinearLayout mProgressLayout;
	/**
	 * Kept because the menu may be created before or after the fetch ends, so onPostExecute can
	 * still show the share item once the model exists.
	 */
	private Menu mMenu;
	private LinearLayout mBackLayout;
	private ButtonRectangle mShowAddressButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offer_details);
		createActionBar(true, true);
		// Requires the launching intent to carry a data URI, since its string form drives every
		// branch below.
		Uri uri = getIntent().getData();                         
		String URL = uri.toString();
		// Six-character short links are shown in-app; every other link opens in the web view
		if(URL.equalsIgnoreCase("http://shopdeals.example") || URL.equalsIgnoreCase("http://www.shopdeals.example")){
			Intent webIntent = new Intent(this, ShowWebViewActivity.class);
			webIntent.putExtra(KeyFlags.WEBURL.toString(), URL);
			startActivity(webIntent);
			finish();
		}else if(URL.contains("http://shopdeals.example/invite/"))
		{
			Intent webIntent = new Intent(this, ShowWebViewActivity.class);
			webIntent.putExtra(KeyFlags.WEBURL.toString(), URL);
			startActivity(webIntent);
			finish();
		}else if(URL.contains("http://www.shopdeals.example/"))
		{
			short_url=URL.replace("http://www.shopdeals.example/", "");
			if(short_url.length()==6){
				// createObject must run first: the fetch task reads mUtilities and mGpsTracker in
				// the background and fills the views bound here.
				createObject();
				loadOfferDetails();
			}else{
				Intent webIntent = new Intent(this, ShowWebViewActivity.class);
				webIntent.putExtra(KeyFlags.WEBURL.toString(), URL);
				startActivity(webIntent);
				finish();
			}
		}else if(URL.contains("http://shopdeals.example/"))
		{
			short_url=URL.replace("http://shopdeals.example/", "");
			if(short_url.length()==6){
				createObject();
				loadOfferDetails();
			}else{
				Intent webIntent = new Intent(this, ShowWebViewActivity.class);
				webIntent.putExtra(KeyFlags.WEBURL.toString(), URL);
				startActivity(webIntent);
				finish();
			}
		}else{
			Intent webIntent = new Intent(this, ShowWebViewActivity.class);
			webIntent.putExtra(KeyFlags.WEBURL.toString(), URL);
			startActivity(webIntent);
			finish();
		}
	}
	
	@Override
	public void createObject() {
		mUtilities=new Utilities(this);
		mGpsTracker=new GPSTracker(this);
		setUpMapIfNeeded();
		
		mInterestButton = (Button) findViewById(R.id.button_update);
		mNavigation = (LinearLayout) findViewById(R.id.button_navigate);
		mInterestSentTextView = (TextView) findViewById(R.id.button_updated);
		
		mInterestButton.getTextView().setTextSize(18f);
		
		
		mScrollView = (ScrollView) findViewById(R.id.scroll_offer);
		mInterestBuyLayout = (LinearLayout) findViewById(R.id.interest_buy);
		mProgressLayout= (LinearLayout) findViewById(R.id.home_ll_progress);
		
		// The content stays hidden behind the progress layout until CallTheIonTask gets a non-null
		// response.
		mScrollView.setVisibility(View.GONE);
		mInterestBuyLayout.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		
		mInterestButton.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Interest is only sent for a phone-verified user; anyone else gets the
				// verification alert and no request is made.
				if(mUtilities.isPhoneVerified()){
					new ShowingInterestTask().execute();
				}else{
					showAlertForPhoneVerification();
				}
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
		
		mTelTextView=(TextView) findViewById(R.id.shop_address_tel);
		mBackLayout=(LinearLayout) findViewById(R.id.back_layout);
		
		mShowAddressButton = (ButtonRectangle) findViewById(R.id.button_show_address);	
		mShowAddressButton.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mUtilities.isPhoneVerified()){
					// The button is swapped for the back layout at once, before the server
					// answers, because ShowingAddressTask ignores its response.
					mShowAddressButton.setVisibility(View.GONE);
					mBackLayout.setVisibility(View.VISIBLE);
					new ShowingAddressTask().execute();
				}else{
					showAlertForPhoneVerification();
				}
			}
		});

		mShopAddressTextView.setSelected(true);
		mTelTextView.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_VIEW);
				   // Dials the first stored number with spaces removed, e.g. "12 34 56" becomes
				   // "tel:123456"; ACTION_VIEW only opens the dialer. The row is hidden when the
				   // list is empty.
				   callIntent.setData(Uri.parse("tel:"+model.getDatum().getContactNumbers().get(0).replace(" ", "")));
				startActivity(callIntent);
			}
		});
		
		mImageLoader = new ImageLoader(this);
		mNavigation.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Navigation target is "latitude,longitude" from the model, and setPackage limits
				// the intent to the Google Maps app.
				String nameAddress = model.getDatum().getLatitude()+","+model.getDatum().getLongitude();
				System.out.println("nameAddress==>"+nameAddress);
				Uri gmmIntentUri = Uri.parse("google.navigation:q="+nameAddress);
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
		getMenuInflater().inflate(R.menu.share, menu);
		mMenu=menu;
		// The share item stays hidden until a model has been parsed; onPostExecute turns it on
		// later if the menu already exists.
		menu.findItem(R.id.action_contact).setVisible(model != null);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	private void shareDeal() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The shared text is the title, then the share URL and an install line, separated by blank
		// lines.
		String shareBody = model.getDatum().getOfferTitle()+"\n";
		try {
			if (model != null) {
				shareBody = shareBody + "\n"+model.getDatum().getShareUrl()+""+" \n\nInstall ShopDeals in your mobile to never miss any Offers.";
			}
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I think you should get this Offer : ");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setUpMapIfNeeded() {
		if (googleMap == null) {
			// getMap can return null, in which case googleMap stays null and no marker is placed
			// when the offer arrives.
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMap != null) {
				// The camera starts on fixed coordinates until onPostExecute moves it to the
				// offer's position.
				CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(1.2907844, 103.8537598));
				googleMap.moveCamera(center);
			}
		}
	}
	
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offer_surl", short_url));
				// An empty stored user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length()>0?mUtilities.getUserId():"0"));
				// Location is sent as "0" when GPSTracker cannot get a fix.
				nameValuePair.add(new BasicNameValuePair("current_lat", mGpsTracker.canGetLocation()?mGpsTracker.getLatitude()+"":"0"));
				nameValuePair.add(new BasicNameValuePair("current_lng", mGpsTracker.canGetLocation()?mGpsTracker.getLongitude()+"":"0"));
				mHttpRequestRest = new HTTPRequestRest(AppStats.GET_PROMO_DETAILS, nameValuePair);
				// Any exception while building or sending the request returns null, which
				// onPostExecute treats as no connection.
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
				try {
					return null;
				} catch (Exception ex) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The description spinner is hidden whatever the outcome.
			mDescriptionLoadingProgress.setVisibility(View.GONE);
			// On a null result only the no-internet toast is shown, and the progress layout stays
			// in front of the hidden content.
			if (result != null) {
				AppStats.Logger("Result", result.toString());
				try {
					Gson gson = new Gson();
					model = gson.fromJson(result, OfferDetailsModel.class);
					if (model != null) {
						mDescriptionTextView.setVisibility(View.VISIBLE);
						mDescriptionTextView.loadDataWithBaseURL(null, ""+model.getDatum().getOfferDescription(), "text/html", "utf-8", null);
						mInterestCountTextView.setText(""+model.getDatum().getInterestCount());
						time_start.setText(""+model.getDatum().getAvailability());
						view_count.setText(model.getDatum().getViewCount() + " Views");
						mKmTextView.setText(""+model.getDatum().getDistance());
						mTimeTextView.setText(""+model.getDatum().getTravelTime());
						mDriveLayout.setVisibility(View.VISIBLE);
						
						// A server "YES" (any case) means interest was sent earlier, so the button
						// is swapped for the sent label just as after a successful
						// ShowingInterestTask.
						if(model.getDatum().getIsInterested().equalsIgnoreCase("YES")){
							mInterestButton.setEnabled(false);
							mInterestButton.setVisibility(View.GONE);
							mInterestSentTextView.setVisibility(View.VISIBLE);
							mInterestButton.getTextView().setText("Interest sent");
						}
						
						mTitleTextView.setText(""+model.getDatum().getOfferTitle());
						mShopAddressTextView.setText(model.getDatum().getShopName()+"\n"+model.getDatum().getShopAddress());
						view_count.setText(model.getDatum().getViewCount() + " Views");
						time.setText(""+model.getDatum().getAgoTime());
						mInterestCountTextView.setText(""+model.getDatum().getInterestCount());
						
						if(model.getDatum().getContactNumbers().size()>0)
							mTelTextView.setText(" "+model.getDatum().getContactNumbers().get(0));
						else 
							mTelTextView.setVisibility(View.GONE);
						mShopNameTextView.setText(""+model.getDatum().getShopName());
						
						mImageLoader.DisplayImage(model.getDatum().getBannerImg(), R.drawable.bg_fourum_stub_image, myimage);
						// When the address was already viewed it is shown directly; otherwise the
						// back layout keeps its space while hidden and the show-address button
						// appears.
						if(model.getDatum().getIsAddressView().equalsIgnoreCase("YES")){
							mShowAddressButton.setVisibility(View.GONE);
							mBackLayout.setVisibility(View.VISIBLE);
						}else{
							mShowAddressButton.setVisibility(View.VISIBLE);
							mBackLayout.setVisibility(View.INVISIBLE);
						}
						
						mNavigation.setVisibility(View.VISIBLE);
						
						if(mMenu!=null)
							mMenu.findItem(R.id.action_contact).setVisible(true);
						
						// Adds a marker with the map_pointer icon at the shop, centres on it, then
						// animates to zoom level 12.
						if(googleMap!=null){
							googleMap.addMarker(new MarkerOptions().title(model.getDatum().getShopName()).position(new LatLng(model.getDatum().getLatitude(),
									model.getDatum().getLongitude()))).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pointer));
							CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(model.getDatum().getLatitude(), model.getDatum().getLongitude()));
							CameraUpdate zoom = CameraUpdateFactory.zoomTo(12);
							googleMap.moveCamera(center);
							googleMap.animateCamera(zoom);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These sit outside the try, so the content is revealed even if parsing or filling
				// the views threw.
				mScrollView.setVisibility(View.VISIBLE);
				mInterestBuyLayout.setVisibility(View.VISIBLE);
				mProgressLayout.setVisibility(View.GONE);
			} else
				Toast.makeText(OfferDetailsBrowseActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}

	private class ShowingAddressTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// Uses the parsed model, so this task is only meaningful after CallTheIonTask has
				// set it.
				nameValuePair.add(new BasicNameValuePair("offerid", model.getDatum().getOfferId()+""));
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length()>0?mUtilities.getUserId():"0"));
				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_ADDRESS, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
				try {
					// Unlike CallTheIonTask, a failure here yields an empty string rather than
					// null.
					return "";
				} catch (Exception ex) {
					e.printStackTrace();
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	private class ShowingInterestTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected String doInBackground(String... urls) {
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("offerid", model.getDatum().getOfferId()+""));
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length()>0?mUtilities.getUserId():"0"));
				// Posts the same offer id and user id pair as the address request, to the interest
				// endpoint.
				mHttpRequestRest = new HTTPRequestRest(AppStats.SHOW_INTEREST, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (Exception e) {
				e.printStackTrace();
				try {
					return "";
				} catch (Exception ex) {
					e.printStackTrace();
				}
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
					PromoInterest mPromoInterest = gson.fromJson(result, PromoInterest.class);
					Toast.makeText(OfferDetailsBrowseActivity.this, ""+mPromoInterest.getStatusmessage(), Toast.LENGTH_LONG).show();
					// A non-zero error code shows the server's message but leaves the button and
					// count unchanged.
					if(mPromoInterest.getError()!=0)
						return;
					mInterestButton.setEnabled(false);
					mInterestButton.setVisibility(View.GONE);
					mInterestSentTextView.setVisibility(View.VISIBLE);
					mInterestButton.getTextView().setText("Interest sent");
					
					// The count is bumped on screen only, e.g. 4 shows as 5, unless the message
					// contains "already", meaning the interest was recorded earlier.
					if(!mPromoInterest.getStatusmessage().contains("already")){
						mInterestCountTextView.setText(""+(model.getDatum().getInterestCount()+1));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				Toast.makeText(OfferDetailsBrowseActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onBackPressed() {
		// NEW_TASK with CLEAR_TASK empties the back stack, so back never returns to the app or
		// browser that opened the link.
		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}
}
