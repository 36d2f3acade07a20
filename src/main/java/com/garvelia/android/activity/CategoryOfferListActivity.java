/*
 * Shows a paged, pull-to-refresh list of promo offers for one category, loaded from a REST
 * endpoint with the user's location. onCreate reads the category id and radius from the intent,
 * binds the RecyclerView to an adapter backed by _Offers, attaches the scroll listener and starts
 * the page-1 fetch when a network is present. CallTheIonTask builds the request parameters in the
 * background, then parses the JSON on the UI thread, replacing the list for page 1 and appending
 * for later pages. The scroll listener shares current_page, previousTotal and visibleThreshold
 * with the activity, and callTheIonMethod resets them so a refresh pages again from the start.
 */
package com.garvelia.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.android.model.offer.OfferModel;
import com.garvelia.android.uiview.recycleanim.JazzyEffect;
import com.garvelia.android.uiview.recycleanim.JazzyHelper;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CategoryOfferListActivity extends BasicInterFaceClass implements
		SwipyRefreshLayout.OnRefreshListener {
	private RecyclerView mOffersListView;
	private Utilities mUtilities;
	/**
	 * Sent as the "city" parameter; nothing in this class changes it from "0".
	 */
	private String cityId = "0";

	private ArrayList<Datum> _Offers = new ArrayList<Datum>();
	private String catid = "0";
	/**
	 * Replaced by the RADIUS extra in onCreate; if extras exist but lack that key, getString
	 * yields null and null replaces this default.
	 */
	private String radius = "100";
	private GPSTracker mGpsTracker;

	private PromoOfferRecycleAdapter mPromoOfferAdapter;

	private LinearLayout mMapLayout;

	private LinearLayout mProgressLinearLayout;
	private TextView mCityNameTextView;

	private TextView mNoTextView;
	/**
	 * True only for a pull-to-refresh fetch; onPostExecute reads it to decide whether to show the
	 * "Offers Refreshed" notice.
	 */
	private Boolean mRefreshBoolean;
	private LinearLayout mNoLL;
	private SmoothProgressBar mPocketBar;
	private SwipyRefreshLayout mSwipyRefreshLayout;
	private static final String KEY_TRANSITION_EFFECT = "transition_effect";
	private int mCurrentTransitionEffect = JazzyHelper.CARDS;
	/**
	 * Paging state shared with the scroll listener: previousTotal is the item count last seen as
	 * fully loaded, and visibleThreshold is how close to the end, in items, scrolling must get
	 * before the next page is requested.
	 */
	private int current_page = 1, previousTotal = 4, visibleThreshold = 4;
	private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_offer_list_activity);
		createActionBar(true, true);
		mGpsTracker = new GPSTracker(this);
		// When the intent has no extras, getExtras() returns null and the resulting exception is
		// caught, so catid and radius keep their "0" and "100" defaults.
		try {
			catid = getIntent().getExtras().getString(KeyFlags.CAT_ID.toString());
			radius=getIntent().getExtras().getString(KeyFlags.RADIUS.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mCityNameTextView = (TextView) findViewById(R.id.city_name_tv);

		mOffersListView = (RecyclerView) findViewById(R.id.latest_offer_list);

		mMapLayout = (LinearLayout) findViewById(R.id.ll_mapview);

		mNoTextView = (TextView) findViewById(R.id.no_tv);
		mNoLL = (LinearLayout) findViewById(R.id.no_ll);

		mProgressLinearLayout = (LinearLayout) findViewById(R.id.home_ll_progress);
		mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		mPocketBar = (SmoothProgressBar) findViewById(R.id.pocket);
		// The background strip is built from the colour array at the same stroke width as the
		// bar's indeterminate drawable, which must be a SmoothProgressDrawable for the cast to
		// hold.
		mPocketBar
				.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils
						.generateDrawableWithColors(
								getResources().getIntArray(
										R.array.pocket_background_colors),
								((SmoothProgressDrawable) mPocketBar
										.getIndeterminateDrawable())
										.getStrokeWidth()));
		mPocketBar.progressiveStart();

		mSwipyRefreshLayout.setOnRefreshListener(this);
		mUtilities = new Utilities(this);
		mPromoOfferAdapter = new PromoOfferRecycleAdapter(this, _Offers);
		LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mOffersListView.setLayoutManager(llm);
		mOffersListView.setHasFixedSize(true);
		// The listener must exist before setupJazziness runs below, since that method passes the
		// effect straight to it.
		mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();
		mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);

		// The transition effect is only reapplied when the activity is recreated; on a fresh start
		// setupJazziness is not called at all.
		if (savedInstanceState != null) {
			mCurrentTransitionEffect = savedInstanceState.getInt(
					CategoryOfferListActivity.KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);
			setupJazziness(mCurrentTransitionEffect);
		}
		mOffersListView.setAdapter(mPromoOfferAdapter);
		if (AppStats.isNetworkAvailable(this)) {
			callTheIonMethod(false);
		} else {
			// Offline start: the list is still empty, so hideView shows the empty panel carrying
			// the same message.
			Crouton.makeText(this,
					getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group).show();
			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}

	}

	/**
	 * The parameter shadows the field and is copied into it. A normal load hides the list behind
	 * the full-screen progress panel, while a refresh leaves the list visible under the swipe
	 * spinner; the counters reset to their onCreate values so paging restarts at page 1.
	 */
	private void callTheIonMethod(Boolean mRefreshBoolean) {
		this.mRefreshBoolean = mRefreshBoolean;
		if (!mRefreshBoolean)
			showView();
		current_page = 1;
		previousTotal = 4;
		visibleThreshold = 4;
		new CallTheIonTask().execute("1");
	}

	/**
	 * Loads a later page: the refreshed notice is suppressed and only the thin progress bar
	 * signals the request.
	 */
	private void callScrollIonMethod(int pagenumber) {
		mRefreshBoolean = false;
		mPocketBar.setVisibility(View.VISIBLE);
		new CallTheIonTask().execute(pagenumber + "");
	}

	private void showView() {
		mProgressLinearLayout.setVisibility(View.VISIBLE);
		mNoLL.setVisibility(View.GONE);
		mOffersListView.setVisibility(View.GONE);
		mSwipyRefreshLayout.setVisibility(View.GONE);
	}

	private void hideView() {
		mProgressLinearLayout.setVisibility(View.GONE);
		setVisibilityOfList();
	}

	/**
	 * The adapter is notified before its count is read, so the empty panel and the list are never
	 * shown together.
	 */
	private void setVisibilityOfList() {
		mPromoOfferAdapter.notifyDataSetChanged();
		if (mPromoOfferAdapter.getItemCount() > 0) {
			mNoLL.setVisibility(View.GONE);
			mOffersListView.setVisibility(View.VISIBLE);
			mSwipyRefreshLayout.setVisibility(View.VISIBLE);
		} else {
			mNoLL.setVisibility(View.VISIBLE);
			mOffersListView.setVisibility(View.GONE);
			mSwipyRefreshLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
	}

	private void setupJazziness(int effect) {
		mCurrentTransitionEffect = effect;
		mCustomRecyclerViewScrollListener
				.setTransitionEffect(mCurrentTransitionEffect);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (AppStats.isNetworkAvailable(this)) {
			callTheIonMethod(true);
		} else {
			Crouton.makeText(this,
					getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group).show();
			_Offers.clear();
			mPromoOfferAdapter.notifyDataSetChanged();

			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}
	}

	/**
	 * Runs one page request; the single execute argument is the page number as a string.
	 */
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh tracker is made for every request on the UI thread, before doInBackground
			// reads it.
			mGpsTracker = new GPSTracker(CategoryOfferListActivity.this);
		};

		@Override
		protected String doInBackground(String... url) {
			String responseString = null;
			try {
				List<NameValuePair> nameValuePair = new ArrayList<>();
				nameValuePair.add(new BasicNameValuePair("city", cityId));
				nameValuePair.add(new BasicNameValuePair("catid", catid));
				// Without a location fix, both coordinates are sent as "0" and the flag switches
				// from NEARBY to LATEST.
				nameValuePair
						.add(new BasicNameValuePair("userlat",
								mGpsTracker.canGetLocation() ? mGpsTracker
										.getLatitude() + "" : "0"));
				nameValuePair.add(new BasicNameValuePair("userlng",
						mGpsTracker.canGetLocation() ? mGpsTracker
								.getLongitude() + "" : "0"));
				nameValuePair.add(new BasicNameValuePair("radius", radius));
				nameValuePair.add(new BasicNameValuePair("flag",
						mGpsTracker.canGetLocation() ? OfferFlags.NEARBY
								.toString() : OfferFlags.LATEST.toString()));
				// An empty stored user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid",
						mUtilities.getUserId().length() > 0 ? mUtilities
								.getUserId() : "0"));
				nameValuePair.add(new BasicNameValuePair("page", url[0] + ""));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.GET_PROMO_OFFER_LIST, nameValuePair);
				responseString = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any failure returns null, so onPostExecute shows the no-internet alert.
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar and swipe spinner are stopped whatever the outcome.
			mPocketBar.setVisibility(View.GONE);
			mSwipyRefreshLayout.setRefreshing(false);
			if (result != null) {
				if (mRefreshBoolean)
					Crouton.makeText(CategoryOfferListActivity.this,
							"Offers Refreshed", Style.INFO,
							R.id.alternate_view_group).show();

				AppStats.Logger("Result", result.toString());
				OfferModel model;
				try {
					Gson gson = new Gson();
					model = gson.fromJson(result, OfferModel.class);
					if (model != null) {
						// Page 1 replaces the list and later pages append, so after a refresh the
						// old items are dropped once the first response arrives.
						if (current_page == 1)
							_Offers.clear();
						_Offers.addAll(model.getData());
						// When a page returns more than five items, the last item of the whole
						// list is removed: a page of 6 adds 6 and leaves 5, while a page of 5
						// keeps all 5.
						if (model.getData().size() > 5) {
							_Offers.remove(_Offers.size() - 1);
						}
					}
				} catch (Exception e) {
					// A parse failure leaves the list as it was; the adapter is still notified
					// below.
					e.printStackTrace();
				}

				mPromoOfferAdapter.notifyDataSetChanged();
			} else {
				// A null result means the request threw, so the list is left unchanged under the
				// alert.
				Crouton.makeText(
						CategoryOfferListActivity.this,
						getResources().getString(R.string.no_internet),
						Style.ALERT, R.id.alternate_view_group).show();
			}
			// Runs in every case, so an empty list after any response ends on the empty panel.
			hideView();
		}
	}

	/**
	 * Drives both paging and the Jazzy item animations from the same scroll events, and forwards
	 * each event to an optional extra listener.
	 */
	public class CustomRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
		public String TAG1 = CustomRecyclerViewScrollListener.class
				.getSimpleName();

		private RecyclerView.OnScrollListener mAdditionalOnScrollListener;
		private LinearLayoutManager mLinearLayoutManager;
		/**
		 * Starts true, so no page is requested until the item count first grows past
		 * previousTotal.
		 */
		private boolean loading = true;
		int visibleItemCount;
		int totalItemCount;
		int firstVisibleItem;
		private final JazzyHelper mHelper;

		public CustomRecyclerViewScrollListener() {
			mHelper = new JazzyHelper();
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			visibleItemCount = recyclerView.getChildCount();

			totalItemCount = recyclerView.getAdapter().getItemCount();

			firstVisibleItem = recyclerView.getChildPosition(recyclerView
					.getChildAt(0));

			// Example: previousTotal 4 and a first page of 5 items gives 5 > 4, so loading turns
			// false and previousTotal becomes 5.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}
			// Continuing the example with 3 rows visible and row 0 at the top: 5 - 3 = 2 <= 0 + 4,
			// so page 2 is requested at once. loading then stays true until the count grows again,
			// so a page that adds nothing stops further requests.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// End has been reached, load the next page
				current_page++;

				callScrollIonMethod(current_page);
				loading = true;
			}

			// The animation helper receives the same counts used for paging.
			mHelper.onScrolled(recyclerView, firstVisibleItem, visibleItemCount,
					totalItemCount);
			notifyAdditionalOnScrolledListener(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			// Dragging and settling both count as scrolling; only idle turns it off.
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				mHelper.setScrolling(false);
				break;

			case RecyclerView.SCROLL_STATE_DRAGGING:
			case RecyclerView.SCROLL_STATE_SETTLING:
				mHelper.setScrolling(true);
				break;
			}

			notifyAdditionalOnScrollStateChangedListener(recyclerView, newState);
		}

		public void setTransitionEffect(int transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		public void setTransitionEffect(JazzyEffect transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew) {
			mHelper.setShouldOnlyAnimateNewItems(onlyAnimateNew);
		}

		public void setMaxAnimationVelocity(int itemsPerSecond) {
			mHelper.setMaxAnimationVelocity(itemsPerSecond);
		}

		/**
		 * Sets the additional listener that scroll callbacks are forwarded to.
		 */
		public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
			mAdditionalOnScrollListener = listener;
		}

		/**
		 * Forwarding happens only when an extra listener has been set; none is set in this class.
		 */
		private void notifyAdditionalOnScrolledListener(
				RecyclerView recyclerView, int dx, int dy) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}

		private void notifyAdditionalOnScrollStateChangedListener(
				RecyclerView recyclerView, int newState) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}
	}
}
