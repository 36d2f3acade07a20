/*
 * Shows offers near the user's location in a vertical RecyclerView, fetched page by page from a
 * web API in a background AsyncTask. Each request sends GPS coordinates (or "0" when location is
 * unavailable) along with the saved categories, user id and radius from Utilities.
 * callTheIonMethod loads page 1 and resets the paging counters, the inner scroll listener asks for
 * later pages near the list's end, and onPostExecute clears the shared _Offers list for page 1 or
 * appends to it otherwise. hideView then switches between the list and an empty-state message.
 * While the fragment is resumed, a Handler shows a snackbar every ANIM_VIEWPAGER_DELAY
 * milliseconds.
 */
package com.garvelia.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.activity.DobbysHealthActivity;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.android.model.offer.OfferModel;
import com.garvelia.android.uiview.recycleanim.JazzyEffect;
import com.garvelia.android.uiview.recycleanim.JazzyHelper;
import com.gc.materialdesign.widgets.SnackBar;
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

/**
 * Lists the offers near the user's current location.
 */
public class NearByDeals extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * True only for pull-to-refresh; scroll loads set it false. onPostExecute reads it to decide
     * whether to show "Offers Refreshed", so it holds the value from the latest call, not from the
     * request that started the task.
     */
    private Boolean mRefreshBoolean;
    private GPSTracker mGpsTracker;
    /**
     * Sent as the "city" parameter; nothing in this class changes it from "0".
     */
    private String cityId = "0";
    /**
     * The adapter's backing list; it is mutated in place and never reassigned.
     */
    private ArrayList<Datum> _Offers = new ArrayList<Datum>();
    private String catid = "0";

    private RecyclerView mOffersListView;
    private LinearLayout mMapLayout;

    private static final String KEY_TRANSITION_EFFECT = "transition_effect";

    /**
     * Saved in onSaveInstanceState and read back in onCreateView.
     */
    private int mCurrentTransitionEffect = JazzyHelper.CARDS;
    private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;
    private PromoOfferRecycleAdapter mPromoOfferAdapter;

    private TextView mNoTextView;

    private LinearLayout mNoLL, mProgressLinearLayout;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private Utilities mUtilities;
    /**
     * Milliseconds between snackbars, so one appears every 20 seconds while resumed.
     */
    private int ANIM_VIEWPAGER_DELAY = 20000;
    private Handler handler = new Handler();
    private SmoothProgressBar mPocketBar;

    /**
     * Shows the snackbar and then re-posts itself, so the cycle repeats until onPause removes the
     * pending callback.
     */
    private Runnable animateViewPager = new Runnable() {

        public void run() {
            showStackBAr();
            handler.postDelayed(this, ANIM_VIEWPAGER_DELAY);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nearby_offer_list, container,
                false);

        mOffersListView = (RecyclerView) rootView
                .findViewById(R.id.latest_offer_list);
        mMapLayout = (LinearLayout) rootView.findViewById(R.id.ll_mapview);
        mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
        mNoLL = (LinearLayout) rootView.findViewById(R.id.no_ll);
        mProgressLinearLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_progress);
        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(this);

        mPocketBar = (SmoothProgressBar) rootView.findViewById(R.id.pocket);
        mNoTextView.setText("Location is not enabled");
        ImageView mImageViewFilling = (ImageView) rootView.findViewById(R.id.imageview_animation_list_filling);
        AnimationDrawable frameAnimation = (AnimationDrawable) mImageViewFilling.getBackground();
        // The image's background must be an AnimationDrawable, or this cast fails.
        frameAnimation.start();

        Drawable backgroundDrawable = SmoothProgressBarUtils
                .generateDrawableWithColors(
                        getResources().getIntArray(R.array.pocket_background_colors), ((SmoothProgressDrawable) mPocketBar
                                .getIndeterminateDrawable()).getStrokeWidth()
                );

        mPocketBar.setSmoothProgressDrawableBackgroundDrawable(backgroundDrawable);
        // The indeterminate bar starts here; onPostExecute hides it after the first response.
        mPocketBar.progressiveStart();

        mUtilities = new Utilities(getActivity());
        // The adapter wraps _Offers directly. Later changes to the list are published only
        // through notifyDataSetChanged.
        mPromoOfferAdapter = new PromoOfferRecycleAdapter(getActivity(), _Offers);


        mOffersListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mOffersListView.setHasFixedSize(true);

        mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();
        // The same listener drives both paging and the Jazzy item animations.
        mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);

        // Without saved state setupJazziness is not called, so the listener's helper is left as
        // constructed.
        if (savedInstanceState != null) {
            mCurrentTransitionEffect = savedInstanceState
                    .getInt(KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);

            setupJazziness(mCurrentTransitionEffect);

        }


        mOffersListView.setAdapter(mPromoOfferAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mGpsTracker = new GPSTracker(getActivity());
        // Each resume schedules one cycle; onPause removes it, so at most one is pending.
        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    @Override
    public void onPause() {
        // Removing the callback before pausing stops the snackbar loop from showing over other
        // screens.
        handler.removeCallbacks(animateViewPager);
        super.onPause();
    }

    /**
     * Method to Call web API
     *
     * @param mRefreshBoolean
     */
    public void callTheIonMethod(Boolean mRefreshBoolean) {
        // mRefreshBoolean is unboxed by the if below, so it must not be null. A new tracker is
        // made before each request and read in doInBackground.
        mGpsTracker = new GPSTracker(getActivity());
        this.mRefreshBoolean = mRefreshBoolean;
        // Only a first load replaces the list with the full-screen progress layout; a refresh
        // keeps the list visible under the swipe spinner.
        if (!mRefreshBoolean)
            showView();
        new CallTheIonTask().execute("1");
        // The reset comes after execute, but onPostExecute runs later on the main thread, so when
        // this is called from the main thread it already sees page 1 and clears the list.
        // previousTotal and visibleThreshold go back to their starting value of 4.
        current_page = 1;
        previousTotal = 4;
        visibleThreshold = 4;
    }

    /**
     * Called by the scroll listener with the page it has just incremented, for example 2 after the
     * first load.
     */
    private void callScrollIonMethod(int pagenumber) {
        mGpsTracker = new GPSTracker(getActivity());
        mRefreshBoolean = false;
        // Paging shows only the slim bar, so the current items stay on screen while the next page
        // loads.
        mPocketBar.setVisibility(View.VISIBLE);
        new CallTheIonTask().execute(pagenumber + "");
    }

    /**
     * Async task to call web API asynchronously
     *
     */
    private class CallTheIonTask extends AsyncTask<String, Void, String> {
        private HTTPRequestRest mHttpRequestRest;

        public CallTheIonTask() {
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                nameValuePair.add(new BasicNameValuePair("city", cityId));
                // An empty category or user id string is sent as "0" instead.
                nameValuePair.add(new BasicNameValuePair("catid", mUtilities.getSelectedCategories()
                        .length() > 0 ? mUtilities.getSelectedCategories() : "0"));
                nameValuePair.add(new BasicNameValuePair("userid", mUtilities.getUserId()
                        .length() > 0 ? mUtilities.getUserId() : "0"));
                nameValuePair.add(new BasicNameValuePair("userlat", mGpsTracker.canGetLocation() ? mGpsTracker.getLatitude() + "" : "0"));
                nameValuePair.add(new BasicNameValuePair("userlng", mGpsTracker.canGetLocation() ? mGpsTracker.getLongitude() + "" : "0"));
                // The radius comes straight from the stored range-slider value.
                nameValuePair.add(new BasicNameValuePair("radius", mUtilities.getRangeSlider() + ""));
                nameValuePair.add(new BasicNameValuePair("flag", OfferFlags.NEARBY.toString()));
                nameValuePair.add(new BasicNameValuePair("page", urls[0] + ""));

                mHttpRequestRest = new HTTPRequestRest(
                        AppStats.GET_OFFERS,
                        nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Both loading indicators are cleared before the result is checked, so they stop
                // whether the request worked or not.
                mPocketBar.setVisibility(View.GONE);
                mSwipyRefreshLayout.setRefreshing(false);
                // A failed request gives null and the no-internet alert. Gson parses an empty body
                // to null, nothing is added and the list keeps its current items.
                if (result != null) {
                    if (mRefreshBoolean)
                        Crouton.makeText(getActivity(), "Offers Refreshed", Style.INFO, R.id.alternate_view_group_offer_nearby).show();
                    AppStats.Logger("Result", result.toString());
                    try {
                        Gson gson = new Gson();
                        OfferModel model = gson.fromJson(result, OfferModel.class);
                        if (model != null) {
                            // A page other than 1 is appended, so the adapter must keep sharing
                            // this same list instance. Reassigning _Offers would detach it from
                            // the adapter.
                            if (current_page == 1)
                                _Offers.clear();
                            _Offers.addAll(model.getData());
                            // When a page returns more than five items, the last one is dropped;
                            // for example, 6 returned items leave 5 added.
                            if (model.getData().size() > 5)
                                _Offers.remove(_Offers.size() - 1);

                        }
                    } catch (Exception e) {
                        // A malformed body is only logged; the adapter is still notified and the
                        // list keeps its items.
                        e.printStackTrace();
                    }
                    mPromoOfferAdapter.notifyDataSetChanged();

                } else {
                    Crouton.makeText(getActivity(), getResources().getString(R.string.no_internet), Style.ALERT, R.id.alternate_view_group_offer_nearby).show();
                }
                // Runs on success and failure alike, restoring the list or empty-state view hidden
                // by showView.
                hideView();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    private void showView() {

        try {
            // If the fragment is detached, getActivity() returns null, and the exception is caught
            // and printed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressLinearLayout.setVisibility(View.VISIBLE);
                    mNoLL.setVisibility(View.GONE);
                    mOffersListView.setVisibility(View.GONE);
                    mSwipyRefreshLayout.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hide mProgressLinearLayout
     */
    public void hideView() {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressLinearLayout.setVisibility(View.GONE);
                    setVisibilityOfList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the empty-state text from a fresh tracker: "No offers found!" when location is
     * available, otherwise "Location is not enabled".
     */
    private void setVisibilityOfList() {
        mGpsTracker = new GPSTracker(getActivity());
        mPromoOfferAdapter.notifyDataSetChanged();
        AppStats.Logger("Adapter Size", mPromoOfferAdapter.getItemCount() + "");
        // The item count decides the view. For example, 0 items hide both the list and the refresh
        // layout, so pull-to-refresh cannot be used from the empty screen.
        if (mPromoOfferAdapter.getItemCount() > 0) {
            mNoLL.setVisibility(View.GONE);
            mOffersListView.setVisibility(View.VISIBLE);
            mSwipyRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            if (mGpsTracker.canGetLocation()) {
                mNoTextView.setText("No offers found!");
            } else {
                mNoTextView.setText("Location is not enabled");
            }
            mNoLL.setVisibility(View.VISIBLE);
            mOffersListView.setVisibility(View.GONE);
            mSwipyRefreshLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Page last requested. The scroll listener increments it before each request, callTheIonMethod
     * resets it to 1, and onPostExecute clears the list only when it is 1.
     */
    private int current_page = 1;
    private int previousTotal = 4; // The total number of items in the dataset after the last load
    private int visibleThreshold = 4; // The minimum amount of items to have below your current scroll position before loading more.

    /**
     * Combines endless-scroll paging, through the outer paging fields, with Jazzy animations and
     * an optional extra listener that receives every event.
     */
    public class CustomRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
        public String TAG1 = CustomRecyclerViewScrollListener.class.getSimpleName();
        int firstVisibleItem, visibleItemCount, totalItemCount;

        private RecyclerView.OnScrollListener mAdditionalOnScrollListener;

        /**
         * The {@link LinearLayoutManager} being used by attached {@link RecyclerView}.
         */
        private LinearLayoutManager mLinearLayoutManager;

        /**
         * Stays true from a page request until the item count grows past previousTotal, so one
         * scroll cannot trigger several requests. A page that adds no items leaves it true, and
         * paging stops.
         */
        private boolean loading = true;

        /**
         * {@link JazzyHelper JazzyHelper}.
         */
        private final JazzyHelper mHelper = new JazzyHelper();

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = recyclerView.getAdapter().getItemCount();
            // The adapter position of the topmost attached row.
            firstVisibleItem = recyclerView.getChildPosition(recyclerView.getChildAt(0));
            if (loading) {
                // Example: with previousTotal 4, a first load of 5 items gives 5 > 4, which clears
                // loading and sets previousTotal to 5.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: 10 items, 4 visible, top row 3 gives 10 - 4 = 6 <= 3 + 4 = 7, so the next
            // page is requested.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                current_page++;
                callScrollIonMethod(current_page);
                loading = true;
            }

            // The helper gets the same counts to animate rows as they come into view.
            mHelper.onScrolled(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);

            /** Notify the {@link #mAdditionalOnScrollListener mAdditionalOnScrollListener} */
            notifyAdditionalOnScrolledListener(recyclerView, dx, dy);

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Idle stops the helper's scrolling state; dragging or settling starts it. Other
            // states only reach the extra listener.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mHelper.setScrolling(false);
                    break;

                case RecyclerView.SCROLL_STATE_SETTLING:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mHelper.setScrolling(true);
                    break;

                default:
                    break;
            }
            /** Notify the {@link #mAdditionalOnScrollListener mAdditionalOnScrollListener} */
            notifyAdditionalOnScrollStateChangedListener(recyclerView, newState);
        }


        /**
         * The int overload takes constants such as JazzyHelper.CARDS, which setupJazziness passes
         * in.
         */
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
         * Set a {@link RecyclerView.OnScrollListener} to listen for the all events sent to
         * {@link #onScrolled(RecyclerView, int, int)}  {@link #onScrollStateChanged(RecyclerView, int)}
         *
         * @param l The listener to add.
         */
        public void setOnScrollListener(RecyclerView.OnScrollListener l) {
            // Holds only one listener, so a second call replaces the first; passing null stops the
            // forwarding.
            mAdditionalOnScrollListener = l;
        }

        private void notifyAdditionalOnScrolledListener(RecyclerView recyclerView, int dx, int dy) {
            if (mAdditionalOnScrollListener != null) {
                mAdditionalOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }

        private void notifyAdditionalOnScrollStateChangedListener(RecyclerView recyclerView,
                                                                  int newState) {
            if (mAdditionalOnScrollListener != null) {
                mAdditionalOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the transition effect survives recreation; offers and paging state are not saved.
        outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
    }


    private void setupJazziness(int effect) {

        mCurrentTransitionEffect = effect;
        mCustomRecyclerViewScrollListener.setTransitionEffect(mCurrentTransitionEffect);


    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // The swipe direction is ignored; every swipe reloads page 1 as a refresh.
        callTheIonMethod(true);
    }


    private void showStackBAr() {
        // The CHANGE action opens DobbysHealthActivity. The message text is fixed and does not
        // read the radius setting.
        new SnackBar(getActivity(), "Currently Showing All offers within 60KM", "CHANGE", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), DobbysHealthActivity.class);
                startActivity(i);
            }
        }).show();
    }

}
