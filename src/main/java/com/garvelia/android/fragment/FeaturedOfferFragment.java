/*
 * Lists offers for one city in a RecyclerView, with pull-to-refresh and page-by-page loading as
 * the user scrolls. Every request goes through CallTheIonTask, which posts the city, category,
 * user, location, flag and page to the offers endpoint. On the main thread it then replaces or
 * extends the shared _Offers list that the adapter shows. callTheIonMethod starts over at page 1
 * and resets the paging counters, while the scroll listener raises current_page and calls
 * callScrollIonMethod. Both paths share current_page, previousTotal and mRefreshBoolean, which the
 * task reads when it finishes.
 */
package com.garvelia.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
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

public class FeaturedOfferFragment extends Fragment implements
		SwipyRefreshLayout.OnRefreshListener {

	/**
	 * Sent unchanged as the city and catid parameters of every request.
	 */
	private String cityId = "1", catid = "0";
	private RecyclerView mOffersListView;
	private GPSTracker mGpsTracker;
	private ArrayList<Datum> _Offers = new ArrayList<Datum>();
	private Utilities mUtilities;
	/**
	 * Built once by createAdapter over _Offers, so the list on screen changes by editing _Offers
	 * and then calling notifyDataSetChanged.
	 */
	private RecyclerView.Adapter<?> mPromoOfferAdapter;
	/**
	 * The list this tab asks the server for; the Latest and Choice tabs set their own.
	 */
	protected OfferFlags mOfferFlag = OfferFlags.FEATURED;

	private LinearLayout mProgressLinearLayout, mNoLL, mMapLayout;
	private TextView mNoTextView;

	private static final String KEY_TRANSITION_EFFECT = "transition_effect";
	private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;
	/**
	 * The default effect, and the fallback when a restored state holds no saved value.
	 */
	private int mCurrentTransitionEffect = JazzyHelper.CARDS;
	private TextView mCityNameTextView;
	/**
	 * Tells whether the pending request came from pull-to-refresh; onPostExecute reads it when the
	 * reply arrives to choose between the refresh message and the location warning.
	 */
	private Boolean mRefreshBoolean;
	
	
	// Pagination Variable
	private int current_page = 1;
	/**
	 * previousTotal is the item count last seen before more items were asked for, and
	 * visibleThreshold is how close to the end the next page is requested; both go back to 4 on
	 * each fresh load.
	 */
	private int previousTotal = 4, visibleThreshold = 4;
	private SwipyRefreshLayout mSwipyRefreshLayout;
	private SmoothProgressBar mPocketBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fetured_offer_list,
				container, false);
		mGpsTracker = new GPSTracker(getActivity());
		mCityNameTextView = (TextView) rootView.findViewById(R.id.city_name_tv);

		mOffersListView = (RecyclerView) rootView
				.findViewById(R.id.latest_offer_list);
		mMapLayout = (LinearLayout) rootView.findViewById(R.id.ll_mapview);

		mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
		mNoLL = (LinearLayout) rootView.findViewById(R.id.no_ll);
		mProgressLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.home_ll_progress);
		mSwipyRefreshLayout = (SwipyRefreshLayout) rootView
				.findViewById(R.id.swipyrefreshlayout);

		// POCKET BAR ANIM
		mPocketBar = (SmoothProgressBar) rootView.findViewById(R.id.pocket);

		mPocketBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils
				.generateDrawableWithColors(getResources().getIntArray(
						R.array.pocket_background_colors),
						((SmoothProgressDrawable) mPocketBar
								.getIndeterminateDrawable()).getStrokeWidth()));

		// The thin bar animates from creation; it is hidden whenever a request completes and shown
		// again only for scroll-triggered pages.
		mPocketBar.progressiveStart();

		mSwipyRefreshLayout.setOnRefreshListener(this);

		mUtilities = new Utilities(getActivity());
		mPromoOfferAdapter = createAdapter(_Offers);

		mOffersListView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));
		mOffersListView.setHasFixedSize(true);

		mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();
		mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);

		// The saved effect is applied only on restore; on a first start setupJazziness is not
		// called here, so the helper keeps the effect it starts with.
		if (savedInstanceState != null) {
			mCurrentTransitionEffect = savedInstanceState.getInt(
					KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);
			setupJazziness(mCurrentTransitionEffect);
		}

		mOffersListView.setAdapter(mPromoOfferAdapter);

		// Offline, no request is made: hideView shows the empty layout, and its text is replaced
		// with the turn-off message.
		if (AppStats.isNetworkAvailable(getActivity())) {
			callTheIonMethod(false);
		} else {
			Crouton.makeText(getActivity(),
					getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group_offer_fetured).show();
			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}

		return rootView;
	}

	/**
	 * The adapter of the list; the Choice tab shows its cards with its own.
	 */
	protected RecyclerView.Adapter<?> createAdapter(ArrayList<Datum> offers) {
		return new PromoOfferRecycleAdapter(getActivity(), offers);
	}

	private void callTheIonMethod(Boolean mRefreshBoolean) {
		// Stored in the field because the task reads it only when it finishes, not when it starts.
		this.mRefreshBoolean = mRefreshBoolean;

		// A refresh leaves the current list on screen under the swipe indicator instead of
		// swapping in the full-screen progress layout.
		if (!mRefreshBoolean) {
			showView();
		}

		// current_page must be 1 before the task ends, so that onPostExecute clears _Offers
		// instead of appending to it; resetting previousTotal lets the scroll listener see the new
		// list growing again.
		current_page = 1;
		previousTotal = 4;
		visibleThreshold = 4;
		new CallTheIonTask().execute("1");
	}

	private void callScrollIonMethod(int pagenumber) {
		// Paging is never a refresh, so its reply skips the refresh message.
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

	// HIDE THE PROGRESS BAR
	private void hideView() {
		mProgressLinearLayout.setVisibility(View.GONE);
		setVisibilityOfList();
	}

	private void setVisibilityOfList() {
		// Notifying first makes getItemCount reflect the latest _Offers before the empty check;
		// the list and the swipe layout are shown or hidden together.
		mPromoOfferAdapter.notifyDataSetChanged();
		AppStats.Logger("Adapter Size", "" + mPromoOfferAdapter.getItemCount());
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
		// Only the transition effect is saved; the offers and paging counters are not.
		outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
	}

	/*
	 * Updates {@link #mCurrentTransitionEffect} with the given effect and
	 * applies it to the scroll listener.
	 */
	private void setupJazziness(final int effect) {
		mCurrentTransitionEffect = effect;
		mCustomRecyclerViewScrollListener.setTransitionEffect(mCurrentTransitionEffect);

	}

	/**
	 * Custom
	 * {@link android.support.v7.widget.RecyclerView.OnScrollListener}
	 * 
	 * Uses {@link JazzyHelper} to implement
	 * {@link #onScrollStateChanged(android.support.v7.widget.RecyclerView,int)}
	 * {@link #onScrolled(android.support.v7.widget.RecyclerView,int, int)}
	 * methods to add Jazzy Scrolling Effect, and loads the next page when the
	 * end of the list is near.
	 * 
	 * This class delegates notification to additional scroll listener which can
	 * be registered by a call to
	 * {@link #setOnScrollListener(android.support.v7.widget.RecyclerView.OnScrollListener)}
	 * method.
	 */
	public class CustomRecyclerViewScrollListener extends
			RecyclerView.OnScrollListener {

		public String TAG1 = CustomRecyclerViewScrollListener.class
				.getSimpleName();
		private LinearLayoutManager mLinearLayoutManager;
		/**
		 * Starts true, so paging stays off until the list grows beyond previousTotal.
		 */
		private boolean loading = true;
		int visibleItemCount, totalItemCount, firstVisibleItem;
		private final JazzyHelper mHelper = new JazzyHelper();
		private RecyclerView.OnScrollListener mAdditionalOnScrollListener;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			visibleItemCount = recyclerView.getChildCount();
			totalItemCount = recyclerView.getAdapter().getItemCount();
			firstVisibleItem = recyclerView
					.getChildPosition(recyclerView.getChildAt(0));

			// Clears the loading flag once the adapter holds more items than when the last page
			// was requested, which means that page has arrived.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}
			// Asks for the next page when the rows after the visible ones come within
			// visibleThreshold; with 10 items, 4 visible and the first visible at position 3, 10 -
			// 4 = 6 is at most 3 + 4 = 7, so page 2 is requested and loading stays set until the
			// count grows.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Load the next page in the background
				current_page++;
				callScrollIonMethod(current_page);
				loading = true;
			}
			mHelper.onScrolled(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
			notifyAdditionalOnScrolledListener(recyclerView, dx, dy);
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {

			// Idle turns off the helper's scrolling state, and dragging or settling turn it on;
			// any other state leaves it as it is.
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// stopped scrolling
				mHelper.setScrolling(false);
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				case RecyclerView.SCROLL_STATE_SETTLING:
				// scrolled
				mHelper.setScrolling(true);
				break;
			}
			notifyAdditionalOnScrollStateChangedListener(recyclerView, newState);
		}

		public void setTransitionEffect(final int transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		public void setTransitionEffect(final JazzyEffect transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		public void setShouldOnlyAnimateNewItems(final boolean onlyAnimateNew) {
			mHelper.setShouldOnlyAnimateNewItems(onlyAnimateNew);
		}

		public void setMaxAnimationVelocity(final int itemsPerSecond) {
			mHelper.setMaxAnimationVelocity(itemsPerSecond);
		}

		public void setOnScrollListener(
				final RecyclerView.OnScrollListener l) {
			mAdditionalOnScrollListener = l;
		}

		private void notifyAdditionalOnScrolledListener(
				final RecyclerView recyclerView, final int dx, final int dy) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}

		private void notifyAdditionalOnScrollStateChangedListener(
				final RecyclerView recyclerView, final int newState) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrollStateChanged(recyclerView,
						newState);
			}
		}

	}

	// API CALL
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the main thread before each request, so the location check and the
			// coordinates read in doInBackground come from a tracker set up for this call.
			mGpsTracker = new GPSTracker(getActivity());
		}

		@Override
		protected String doInBackground(String... urls) {
			String result = null;
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("city", cityId));
				nameValuePair.add(new BasicNameValuePair("catid", catid));
				// An empty user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid",
						mUtilities.getUserId().length() > 0 ? mUtilities
								.getUserId() : "0"));
				// Latitude and longitude each fall back to "0" when the tracker cannot give a
				// location; the radius is always sent as 100.
				nameValuePair
						.add(new BasicNameValuePair("userlat", mGpsTracker
								.canGetLocation() ? mGpsTracker.getLatitude()
								+ "" : "0"));
				nameValuePair
						.add(new BasicNameValuePair("userlng", mGpsTracker
								.canGetLocation() ? mGpsTracker.getLongitude()
								+ "" : "0"));
				nameValuePair.add(new BasicNameValuePair("radius", "100"));
				nameValuePair.add(new BasicNameValuePair("flag",
						mOfferFlag.toString()));
				// The page comes as the single execute argument: "1" for a fresh load, or the
				// raised current_page as text when paging.
				nameValuePair.add(new BasicNameValuePair("page", urls[0]
						+ ""));

				mHttpRequestRest = new HTTPRequestRest(AppStats.GET_OFFERS,
						nameValuePair);

				result = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null when the request throws, and onPostExecute reports that as no internet.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The paging bar and the swipe indicator are cleared on every reply, whether it
			// succeeded or not.
			mPocketBar.setVisibility(View.GONE);

			mSwipyRefreshLayout.setRefreshing(false);
			if (result == null) {
				Crouton.makeText(getActivity(),
						getResources().getString(R.string.no_internet),
						Style.ALERT, R.id.alternate_view_group_offer_fetured)
						.show();
			} else {
				try {
					// The message depends on the state when the reply arrives: a refresh confirms,
					// a first-page load without location warns that location is off, and later
					// pages show neither.
					if (mRefreshBoolean) {
						Crouton.makeText(getActivity(), "Offers Refreshed",
								Style.INFO,
								R.id.alternate_view_group_offer_fetured).show();
					} else if (current_page == 1) {
						if (!mGpsTracker.canGetLocation()) {
							Crouton.makeText(
									getActivity(),
									getResources().getString(
											R.string.location_off), Style.ALERT,
									R.id.alternate_view_group_offer_fetured)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				AppStats.Logger("Result", result.toString());
				try {
					Gson gson = new Gson();
					OfferModel model = gson.fromJson(result, OfferModel.class);
					if (model != null) {
						// current_page is read as it is when the reply arrives, so page 1 replaces
						// the list and any later page appends to it.
						if (current_page == 1) {
							_Offers.clear();
						}
						_Offers.addAll(model.getData());
						// When a reply holds more than 5 offers, the last entry of the whole list
						// is dropped: a page of 6 adds 6 and removes 1, keeping 5, while a page of
						// 5 or fewer is kept whole.
						if(model.getData().size()>5){
							_Offers.remove(_Offers.size() - 1);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				mPromoOfferAdapter.notifyDataSetChanged();
			}
			// Runs for every outcome to hide the progress layout and choose between the list and
			// the empty layout.
			hideView();// hide view after operation
		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A pull from either edge reloads from page 1, since the direction is not checked.
		if (AppStats.isNetworkAvailable(getActivity())) {
			callTheIonMethod(true);
		} else {
			// Offline, the list is emptied first so that hideView finds no items and shows the
			// empty layout with the turn-off message.
			_Offers.clear();
			mPromoOfferAdapter.notifyDataSetChanged();
			Crouton.makeText(getActivity(),
					getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group_offer_fetured).show();
			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}

	}
}
