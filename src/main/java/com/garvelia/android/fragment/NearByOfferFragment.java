/*
 * Loads nearby offers in the background and shows them in an animated list. The request carries
 * city, category and GPS position, and Gson turns the response into the shared _Offers list that
 * backs the adapter. onCreateView wires the views, adapter and scroll listener, then starts a load
 * if the network is up; a swipe calls onRefresh, which reloads. CallTheIonTask runs the request,
 * and its onPostExecute refills _Offers and calls hideView, which shows the list or the empty view
 * depending on the adapter count. The nested scroll listener passes scroll positions and state to
 * JazzyHelper, which animates the items.
 */
package com.garvelia.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearByOfferFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Bundle key under which onSaveInstanceState stores the transition effect and onCreateView
     * reads it back.
     */
    private static final String KEY_TRANSITION_EFFECT = "transition_effect";
    // UI references.
    private TextView mCityNameTextView;
    private RecyclerView mOffersListView;
    private LinearLayout mMapLayout;

    private PromoOfferRecycleAdapter mPromoOfferAdapter;
    private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;

    private Utilities mUtilities;
    //Gps Tracker
    private GPSTracker mGpsTracker;
    /**
     * Sent as the "city" request parameter; nothing here changes it.
     */
    private String cityId = "1";
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged makes the adapter pick up the change.
     */
    private ArrayList<Datum> _Offers = new ArrayList<Datum>();

    private TextView mNoTextView;
    private LinearLayout mNoLL;

    /**
     * Set by callTheIonMethod and read in onPostExecute to decide whether the "Offers Refreshed"
     * notice appears.
     */
    private Boolean mRefreshBoolean;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private AsyncTask<String, Void, String> mCallTheIonTask;
    /**
     * Sent as the "catid" request parameter.
     */
    private String catid = "0";
    private LinearLayout mProgressLinearLayout;

    private SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Pushed to the scroll listener only through setupJazziness, which runs when state is
     * restored.
     */
    private int mCurrentTransitionEffect = JazzyHelper.CARDS;
    /**
     * Delay in milliseconds between snack bar showings, so 20000 gives one every 20 seconds.
     */
    private int ANIM_VIEWPAGER_DELAY = 20000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.promo_offer_list, container, false);
        // Created before any load starts, because doInBackground reads the location from it.
        mGpsTracker = new GPSTracker(getActivity());
        mCityNameTextView = (TextView) rootView.findViewById(R.id.city_name_tv);
        mOffersListView = (RecyclerView) rootView.findViewById(R.id.latest_offer_list);

        mMapLayout = (LinearLayout) rootView.findViewById(R.id.ll_mapview);


        mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
        mNoLL = (LinearLayout) rootView.findViewById(R.id.no_ll);
        mProgressLinearLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_progress);


        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(this);

        /** Setup Utilities **/
        mUtilities = new Utilities(getActivity());


        /** Setup Details Offer Adapter **/
        mPromoOfferAdapter = new PromoOfferRecycleAdapter(getActivity(), _Offers);
        mOffersListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mOffersListView.setHasFixedSize(true);
        mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();
        // This listener feeds JazzyHelper, so the item animations depend on it being set before
        // scrolling starts.
        mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);


        // On a first creation setupJazziness is not called, and the helper keeps whatever effect
        // it starts with.
        if (savedInstanceState != null) {
            mCurrentTransitionEffect = savedInstanceState.getInt(KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);
            setupJazziness(mCurrentTransitionEffect);
        }
        mOffersListView.setAdapter(mPromoOfferAdapter);
        // Without a network no request is made; the empty view shows the offline message instead.
        if (AppStats.isNetworkAvailable(getActivity())) {
            callTheIonMethod(false);
        } else {
            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_list).show();
            // The adapter is still empty here, so setVisibilityOfList shows mNoLL.
            hideView();
            mNoTextView.setText(getResources().getString(R.string.turn_off));
        }
        return rootView;
    }

    /*
     * Loads the offers in the background; shows the progress view unless refreshing.
     */
    private void callTheIonMethod(Boolean mRefreshBoolean) {
        // Stored in the field because onPostExecute needs it after the background work ends.
        this.mRefreshBoolean = mRefreshBoolean;
        // On a first load the list is hidden behind the progress view; on a refresh the list stays
        // visible under the swipe spinner.
        if (!mRefreshBoolean)
            showView();
        // The request runs on a background thread, and onPostExecute handles the result on the UI
        // thread.
        mCallTheIonTask = new CallTheIonTask().execute();
    }

    @Override
    public void onDestroy() {
        // A load still running when the screen goes would update a detached fragment.
        if (mCallTheIonTask != null)
            mCallTheIonTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Builds the request parameters, returns the raw response string or null, and applies the
     * result to _Offers.
     */
    private class CallTheIonTask extends AsyncTask<String, Void, String> {
        private HTTPRequestRest mHttpRequestRest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                List<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("city", cityId));
                nameValuePair.add(new BasicNameValuePair("catid", catid));
                // If the tracker has no fix, the coordinates are sent as "0"; otherwise the double
                // is concatenated, so 12.97 becomes "12.97".
                nameValuePair.add(new BasicNameValuePair("userlat", mGpsTracker.canGetLocation() ? "" + mGpsTracker.getLatitude() : "0"));
                nameValuePair.add(new BasicNameValuePair("userlng", mGpsTracker.canGetLocation() ? "" + mGpsTracker.getLongitude() : "0"));
                // The radius is fixed at "100", and the flag always asks for the LATEST offers.
                nameValuePair.add(new BasicNameValuePair("radius", "100"));
                nameValuePair.add(new BasicNameValuePair("flag", OfferFlags.LATEST.toString()));
                mHttpRequestRest = new HTTPRequestRest(AppStats.GET_OFFERS, nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();

            } catch (Exception e) {
                // Any exception is printed and swallowed, which leads to the null return below.
                e.printStackTrace();

            }
            // A failed request returns null, so onPostExecute shows the no-internet alert.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The swipe spinner is stopped in both branches, so a failed refresh does not leave it
            // spinning.
            mSwipyRefreshLayout.setRefreshing(false);
            if (result != null) {
                if (mRefreshBoolean)
                    Crouton.makeText(getActivity(), "Offers Refreshed", Style.INFO, R.id.alternate_view_group_offer_list).show();
                AppStats.Logger("Result", result.toString());
                // The list is cleared before parsing, so a response without data leaves it empty
                // and the empty view appears.
                _Offers.clear();
                Gson gson = new Gson();
                OfferModel model = gson.fromJson(result, OfferModel.class);
                // An empty response parses to null
                if (model != null && model.getData() != null)
                    _Offers.addAll(model.getData());
                mPromoOfferAdapter.notifyDataSetChanged();

            } else {
                // On failure _Offers is left as it was, so offers from an earlier load stay on
                // screen.
                Crouton.makeText(getActivity(), getResources().getString(R.string.no_internet), Style.ALERT, R.id.alternate_view_group_offer_list).show();
            }

            // Runs after either branch and chooses the view from the adapter count.
            hideView();

        }
    }

    private void showView() {
        // If this is called from the UI thread, the runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressLinearLayout.setVisibility(View.VISIBLE);

                mNoLL.setVisibility(View.GONE);
                mOffersListView.setVisibility(View.GONE);


                // The swipe layout is hidden too, so pull-to-refresh cannot start while a first
                // load is in progress.
                mSwipyRefreshLayout.setVisibility(View.GONE);
            }
        });

    }

    private void hideView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressLinearLayout.setVisibility(View.GONE);
                setVisibilityOfList();

            }
        });

    }

    /**
     * Notifies the adapter first so the count is current. For example, 3 offers show the list and
     * the swipe layout, while 0 offers show mNoLL and hide the swipe layout.
     */
    private void setVisibilityOfList() {
        mPromoOfferAdapter.notifyDataSetChanged();
        AppStats.Logger("Adapter Size", mPromoOfferAdapter.getItemCount() + "");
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
        // Only the effect is saved; the offers are fetched again when the fragment is recreated.
        outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
    }


    /**
     * Records the effect so it gets saved, then applies it to the listener's helper.
     */
    private void setupJazziness(final int effect) {
        mCurrentTransitionEffect = effect;
        mCustomRecyclerViewScrollListener.setTransitionEffect(mCurrentTransitionEffect);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (AppStats.isNetworkAvailable(getActivity())) {
            callTheIonMethod(true);
        } else {
            // An offline refresh clears the list so that hideView shows the empty view with the
            // offline text.
            _Offers.clear();
            mPromoOfferAdapter.notifyDataSetChanged();

            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_list).show();
            hideView();
            mNoTextView.setText(getResources().getString(R.string.turn_off));
        }

    }

    /**
     * Turns RecyclerView scroll callbacks into the first-visible, visible-count and total-count
     * values that JazzyHelper uses, then forwards each event to one optional extra listener.
     */
    public class CustomRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        private final JazzyHelper mHelper = new JazzyHelper();
        private RecyclerView.OnScrollListener mAdditionalOnScrollListener;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The position of the topmost attached child is used as the first visible item.
            int firstVisibleItem = recyclerView.getChildPosition(recyclerView.getChildAt(0));
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = recyclerView.getAdapter().getItemCount();

            mHelper.onScrolled(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
            notifyAdditionalOnScrolledListener(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            // The helper counts dragging and settling as scrolling and idle as stopped; other
            // states leave the flag unchanged.
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mHelper.setScrolling(false);
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    mHelper.setScrolling(true);
                    break;
            }
            notifyAdditionalOnScrollStateChangedListener(recyclerView, scrollState);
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
         * Only one extra listener is held, so a later call replaces the earlier one.
         */
        public void setOnScrollListener(RecyclerView.OnScrollListener l) {
            mAdditionalOnScrollListener = l;
        }

        private void notifyAdditionalOnScrolledListener(RecyclerView recyclerView, int dx, int dy) {
            if (mAdditionalOnScrollListener != null) {
                mAdditionalOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }

        private void notifyAdditionalOnScrollStateChangedListener(RecyclerView recyclerView, int state) {
            if (mAdditionalOnScrollListener != null) {
                mAdditionalOnScrollListener.onScrollStateChanged(recyclerView, state);
            }
        }
    }

    /**
     * Shows a snack bar whose CHANGE action opens DobbysHealthActivity.
     */
    private void showStackBAr() {
        new SnackBar(getActivity(), "Currently Showing All offers within 60KM", "CHANGE",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), DobbysHealthActivity.class);
                        startActivity(i);
                    }
                }).show();
    }

    /**
     * Created when the field is initialised, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler();

    // Shows the snack bar again every ANIM_VIEWPAGER_DELAY milliseconds
    private Runnable animateViewPager = new Runnable() {
        public void run() {
            showStackBAr();
            // Because run posts itself again, each run schedules the next and the chain continues
            // until the runnable is removed from the handler.
            handler.postDelayed(this, ANIM_VIEWPAGER_DELAY);
        }
    };

}
