/*
 * Shows the current user's interested offers in a paged list that loads more pages as the user
 * scrolls and reloads when the user swipes to refresh. onCreate wires the views, the adapter and
 * the scroll listener, then starts the first load if a network is reported. Each load runs
 * CallTheIonTask, which requests one page and adds the results to the shared _Offers list that the
 * adapter reads. The paging fields current_page, previousTotal and visibleThreshold are shared by
 * the scroll listener and the load methods. A full reload resets them before it asks for page 1.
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
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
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

public class IterestedOfferListActivity extends BasicInterFaceClass
		implements SwipyRefreshLayout.OnRefreshListener {

	private PromoOfferRecycleAdapter mPromoOfferAdapter;
	private String cityId = "1";
	private LinearLayout mMapLayout, mProgressLinearLayout, mNoLL;
	private RecyclerView mOffersListView;
	/**
	 * Backing list for mPromoOfferAdapter. It is filled in place, so the adapter only needs
	 * notifyDataSetChanged and never needs a new list.
	 */
	private ArrayList<Datum> _Offers = new ArrayList<Datum>();
	private TextView mCityNameTextView, mNoTextView;
	/**
	 * True only for swipe refreshes. onPostExecute reads it to decide whether to show the "Offers
	 * Refreshed" notice.
	 */
	private Boolean mRefreshBoolean;
	private SwipyRefreshLayout mSwipyRefreshLayout;
	private SmoothProgressBar mPocketBar;
	private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;
	private Utilities mUtilities;
	private static final String KEY_TRANSITION_EFFECT = "transition_effect";
	private String catid = "0";
	private int mCurrentTransitionEffect = JazzyHelper.CARDS;

	/**
	 * Page number sent with the next request. Page 1 also tells onPostExecute to replace the list
	 * rather than append to it.
	 */
	private int current_page = 1;

	/**
	 * previousTotal is the item count at which the last page arrived, and the listener waits until
	 * the count grows past it. visibleThreshold is how many rows before the end a new page is
	 * requested.
	 */
	private int previousTotal = 4, visibleThreshold = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_offer_list_activity);
		createActionBar(true, true);
		mCityNameTextView = (TextView) findViewById(R.id.city_name_tv);
		mOffersListView = (RecyclerView) findViewById(R.id.latest_offer_list);
		mMapLayout = (LinearLayout) findViewById(R.id.ll_mapview);
		mNoTextView = (TextView) findViewById(R.id.no_tv);
		mNoLL = (LinearLayout) findViewById(R.id.no_ll);
		mProgressLinearLayout = (LinearLayout) findViewById(R.id.home_ll_progress);
		mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		mPocketBar = (SmoothProgressBar) findViewById(R.id.pocket);
		mPocketBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(
				getResources().getIntArray(R.array.pocket_background_colors), ((SmoothProgressDrawable) mPocketBar
						.getIndeterminateDrawable()).getStrokeWidth()));
		mPocketBar.progressiveStart();
		mSwipyRefreshLayout.setOnRefreshListener(IterestedOfferListActivity.this);

		mUtilities = new Utilities(this);
		mPromoOfferAdapter = new PromoOfferRecycleAdapter(this, _Offers);
		mOffersListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mOffersListView.setHasFixedSize(true);
		mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();
		mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);
		// Restoring the effect needs mCustomRecyclerViewScrollListener to exist already, because
		// setupJazziness forwards the effect to it.
		if (savedInstanceState != null) {
			mCurrentTransitionEffect = savedInstanceState.getInt(KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);
			setupJazziness(mCurrentTransitionEffect);
		}

		mOffersListView.setAdapter(mPromoOfferAdapter);

		// Without a network, no request is made. The alert is shown, hideView shows the empty
		// state because the list is still empty, and the empty text is set to the same message.
		if (AppStats.isNetworkAvailable(this))
			callTheIonMethod(false);
		else {
			Crouton.makeText(this, getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group).show();
			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}
	}

	/**
	 * Full reload. The progress layout is shown only for the first load, because a swipe refresh
	 * already shows its own indicator.
	 */
	private void callTheIonMethod(Boolean mRefreshBoolean) {
		this.mRefreshBoolean = mRefreshBoolean;
		if (!this.mRefreshBoolean)
			showView();
		// Resetting these values makes the next response replace _Offers and starts paging from
		// page 1 again. The listener's own loading flag is not reset here.
		current_page = 1;
		previousTotal = 4;
		visibleThreshold = 4;
		new CallTheIonTask().execute("1");
	}

	/**
	 * Appends the next page, showing only the thin bar at the top. mRefreshBoolean is cleared so
	 * no refresh notice appears for a scroll load.
	 */
	private void callScrollIonMethod(int pagenumber) {
		mRefreshBoolean = false;
		mPocketBar.setVisibility(View.VISIBLE);
		new CallTheIonTask().execute(pagenumber + "");
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (AppStats.isNetworkAvailable(this))
			callTheIonMethod(true);
		else {
			// Emptying the list before hideView makes setVisibilityOfList choose the empty state.
			_Offers.clear();
			mPromoOfferAdapter.notifyDataSetChanged();
			Crouton.makeText(this, getResources().getString(R.string.turn_off), Style.ALERT,
					R.id.alternate_view_group).show();
			hideView();
			mNoTextView.setText(getResources().getString(R.string.turn_off));
		}
	}

	/**
	 * Fetches one page on a background thread and merges it into _Offers on the UI thread. The
	 * page number arrives as the single string argument.
	 */
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		protected void onPreExecute() {
			super.onPreExecute();
		};

		protected String doInBackground(final String... texts) {

			try {
				final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				// An empty user id is sent as "0".
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId().length() > 0 ? mUtilities
						.getUserId() : "0"));

				nameValuePair.add(new BasicNameValuePair("page", "" + texts[0]));
				mHttpRequestRest = new HTTPRequestRest(AppStats.GET_INTEREST, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (final Exception e) {
				e.printStackTrace();
				try {
					// Failures return null, so onPostExecute shows the no_internet message.
					return null;
				} catch (Exception ex) {

				}
			}

			return null;
		}

		/**
		 * Always stops both progress indicators and ends with hideView. A null result means the
		 * request failed, and it only shows the no_internet alert. A JSON parse error is logged
		 * and leaves the list as it was.
		 */
		protected void onPostExecute(final String result) {

			super.onPostExecute(result);
			mPocketBar.setVisibility(View.GONE);
			mSwipyRefreshLayout.setRefreshing(false);
			if (result != null) {
				if (mRefreshBoolean) {
					Crouton.makeText(IterestedOfferListActivity.this, "Offers Refreshed", Style.INFO,
							R.id.alternate_view_group).show();
				}
				AppStats.Logger("Result", result.toString());

				try {

					Gson gson = new Gson();
					OfferModel model = gson.fromJson(result, OfferModel.class);
					if (model != null) {
						// Page 1 replaces the list, and later pages are appended. For example, a
						// refresh resets current_page to 1, so the old offers are cleared before
						// the new ones are added.
						if (current_page == 1)
							_Offers.clear();
						_Offers.addAll(model.getData());
						// more than five items received: drop the trailing one
						if (model.getData().size() > 5) {
							_Offers.remove(_Offers.size() - 1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				mPromoOfferAdapter.notifyDataSetChanged();
			} else {
				Crouton.makeText(IterestedOfferListActivity.this, getResources().getString(R.string.no_internet),
						Style.ALERT, R.id.alternate_view_group).show();
			}
			hideView();
		}
	}

	/**
	 * Loading state: only the progress layout is visible.
	 */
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
	 * Picks the list or the empty layout from the adapter's item count. The swipe layout is hidden
	 * together with the list, so swipe refresh is not available while the list is empty.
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

	/**
	 * Triggers paging from scroll positions and passes each scroll event on to the JazzyHelper and
	 * to one optional extra listener.
	 */
	public class CustomRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

		private RecyclerView.OnScrollListener mAdditionalOnScrollListener;

		private final JazzyHelper mHelper = new JazzyHelper();

		private LinearLayoutManager mLinearLayoutManager;
		/**
		 * True while a page request is outstanding. It starts true, so nothing is requested until
		 * the count first rises above previousTotal (4 at start).
		 */
		private boolean loading = true;

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			visibleItemCount = recyclerView.getChildCount();
			totalItemCount = recyclerView.getAdapter().getItemCount();
			// Adapter position of the topmost attached child, which is used as the first visible
			// row.
			firstVisibleItem = recyclerView.getChildPosition(recyclerView.getChildAt(0));
			// A load counts as finished only when the item count grows. For example, a count of 10
			// after a load clears the flag and sets previousTotal to 10. A page that adds nothing
			// leaves the flag set, which stops further requests.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}
			// Example: with 10 items, 5 visible rows and the first visible row at 1, 10 - 5 = 5 <=
			// 1 + 4, so page 2 is requested.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// End has been reached, load the next page
				current_page++;
				callScrollIonMethod(current_page);
				loading = true;
			}

			mHelper.onScrolled(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
			notifyAdditionalOnScrolledListener(recyclerView, dx, dy);
		}

		public String TAG1 = CustomRecyclerViewScrollListener.class.getSimpleName();

		int visibleItemCount, totalItemCount, firstVisibleItem;

		/**
		 * Tells the helper whether the list is moving: idle clears the flag, while dragging and
		 * settling set it. Every state is then passed on to the extra listener.
		 */
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				mHelper.setScrolling(false);
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
			case RecyclerView.SCROLL_STATE_SETTLING:
				mHelper.setScrolling(true);
			}
			notifyAdditionalOnScrollStateChangedListener(recyclerView, newState);

		}

		@SuppressWarnings("unused")
		public void setTransitionEffect(int transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		@SuppressWarnings("unused")
		public void setTransitionEffect(JazzyEffect transitionEffect) {
			mHelper.setTransitionEffect(transitionEffect);
		}

		@SuppressWarnings("unused")
		public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew) {
			mHelper.setShouldOnlyAnimateNewItems(onlyAnimateNew);
		}

		@SuppressWarnings("unused")
		public void setMaxAnimationVelocity(int itemsPerSecond) {
			mHelper.setMaxAnimationVelocity(itemsPerSecond);
		}

		/**
		 * Sets an additional listener that is also notified of scroll events.
		 */
		@SuppressWarnings("unused")
		public void setOnScrollListener(RecyclerView.OnScrollListener l) {
			mAdditionalOnScrollListener = l;
		}

		/**
		 * Extra listeners are optional, so both notify methods do nothing while none is set.
		 */
		private void notifyAdditionalOnScrolledListener(RecyclerView recyclerView, int dx, int dy) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrolled(recyclerView, dx, dy);
			}
		}

		private void notifyAdditionalOnScrollStateChangedListener(RecyclerView recyclerView, int newState) {
			if (mAdditionalOnScrollListener != null) {
				mAdditionalOnScrollListener.onScrollStateChanged(recyclerView, newState);
			}
		}

	}

	/**
	 * Stores the effect so onSaveInstanceState can save it, and applies it through the scroll
	 * listener.
	 */
	private void setupJazziness(int effect) {
		mCurrentTransitionEffect = effect;
		mCustomRecyclerViewScrollListener.setTransitionEffect(mCurrentTransitionEffect);
	}

}
