/*
 * Searches offers by keyword, by a city picked from CityDialogFragment, or both, and shows the
 * results in a RecyclerView with pull-to-refresh. The search button, the keyboard search action
 * and pull-to-refresh all go through callTheIonMethod. That method records whether the call is a
 * refresh, shows the progress layout for non-refresh searches, and starts CallTheIonTask with the
 * keyword. The task posts user id, keyword, selected city id and the SEARCH flag. onPostExecute
 * then replaces _Offers with the parsed data, and hideView chooses between the list and the empty
 * message. The chosen scroll transition effect survives recreation through the instance state
 * bundle.
 */
package com.garvelia.android.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.CitySelectLisener;
import com.garvelia.android.division.promos.adapter.PromoOfferRecycleAdapter;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.city.Datum;
import com.garvelia.android.model.offer.OfferModel;
import com.garvelia.android.uiview.recycleanim.CustomRecyclerViewScrollListener;
import com.garvelia.android.uiview.recycleanim.JazzyHelper;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener, CitySelectLisener {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentTransitionEffect and createObject
     * reads it back.
     */
    private static final String KEY_TRANSITION_EFFECT = "transition_effect";
    private LinearLayout mNoLL, mProgressLinearLayout;
    private RecyclerView mOffersListView;
    private PromoOfferRecycleAdapter mPromoOfferAdapter;
    private View rootView = null;
    private TextView mNoTextView;
    private GPSTracker mGpsTracker;
    private Utilities mUtilities;
    /**
     * City chosen in the dialog. It stays null until onCitySelected runs, and until then requests
     * send city "0".
     */
    private Datum mDatum;
    /**
     * mSelectCityButton is an EditText used as a trigger: gaining focus opens the city dialog, and
     * its text is the chosen city name.
     */
    private EditText mkeyWordEdittext, mSelectCityButton;
    private ImageView mSeachButton;
    private String cityId = "1";
    private ArrayList<com.garvelia.android.model.offer.Datum> _Offers = new ArrayList<com.garvelia.android.model.offer.Datum>();
    private String catid = "0";
    /**
     * Set on each callTheIonMethod call and read in onPostExecute to decide whether to show the
     * "Offers Refreshed" message.
     */
    private Boolean mRefreshBoolean;
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private CustomRecyclerViewScrollListener mCustomRecyclerViewScrollListener;
    /**
     * CARDS is both the starting effect and the fallback when the saved state lacks the key.
     */
    private int mCurrentTransitionEffect = JazzyHelper.CARDS;

    public SearchFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_layout, container, false);
        createObject(savedInstanceState);
        createLisener();
        return rootView;
    }


    private void createObject(Bundle savedInstanceState) {
        mkeyWordEdittext = (EditText) rootView.findViewById(R.id.contact_et_name);
        mGpsTracker = new GPSTracker(getActivity());
        mOffersListView = (RecyclerView) rootView.findViewById(R.id.latest_offer_list);
        mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
        mNoLL = (LinearLayout) rootView.findViewById(R.id.no_ll);
        mSeachButton = (ImageView) rootView.findViewById(R.id.search_button);
        mSelectCityButton = (EditText) rootView.findViewById(R.id.select_city);
        mProgressLinearLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_progress);
        mSwipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        // Initial empty-state prompt, shown until the first search replaces it.
        mNoTextView.setText("Please enter any keyword or city");
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mUtilities = new Utilities(getActivity());
        mPromoOfferAdapter = new PromoOfferRecycleAdapter(getActivity(), _Offers);
        mOffersListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mOffersListView.setHasFixedSize(true);
        mCustomRecyclerViewScrollListener = new CustomRecyclerViewScrollListener();

        mOffersListView.setOnScrollListener(mCustomRecyclerViewScrollListener);

        // The effect is only applied on recreation. On a fresh start the field keeps CARDS and
        // setupJazziness is not called.
        if (savedInstanceState != null) {
            mCurrentTransitionEffect = savedInstanceState.getInt(KEY_TRANSITION_EFFECT, JazzyHelper.CARDS);
            setupJazziness(mCurrentTransitionEffect);
        }

        mOffersListView.setAdapter(mPromoOfferAdapter);
    }

    private void createLisener() {

        mkeyWordEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // This keyword check is replaced by the second listener below, so keyboard
                // searches take the button's keyword-or-city path.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mkeyWordEdittext.getText().toString().length() > 0) {
                        if (AppStats.isNetworkAvailable(getActivity())) {
                            callTheIonMethod(false);
                        } else {
                            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_search).show();
                            hideView();
                            mNoTextView.setText(getResources().getString(R.string.turn_off));
                        }
                    } else {
                        Crouton.makeText(getActivity(), "Enter keyword for search", Style.INFO, R.id.alternate_view_group_offer_search).show();
                    }
                }
                return false;
            }
        });

        mSelectCityButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {

                    CityDialogFragment dialog = new CityDialogFragment();

                    dialog.setCitySelectLisener(SearchFragment.this);

                    dialog.show(getActivity().getSupportFragmentManager(),
                            "CityDialogFragment");
                    // Clearing focus lets the next tap gain focus again and reopen the dialog.
                    mSelectCityButton.clearFocus();
                }

            }
        });

        // Replaces the listener set above: the search action now goes through the search button.
        mkeyWordEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Routes the keyboard search through the button handler, so both paths hide
                    // the keyboard and apply the same checks.
                    mSeachButton.performClick();
                    handled = true;
                }

                return handled;
            }
        });

        mSeachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A keyword takes priority. Without one, a non-empty city field still triggers a
                // search with an empty keyword, and with neither the user is prompted.
                if (mkeyWordEdittext.getText().toString().length() > 0) {
                    if (AppStats.isNetworkAvailable(getActivity())) {
                        callTheIonMethod(false);
                    } else {
                        Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_search).show();
                        hideView();
                        mNoTextView.setText(getResources().getString(R.string.turn_off));
                    }
                } else {
                    String mString = mSelectCityButton.getText().toString();
                    System.out.println("mString" + mString);
                    if (mString.length() == 0) {
                        Crouton.makeText(getActivity(), "Enter keyword or select a City for search", Style.INFO, R.id.alternate_view_group_offer_search).show();
                    } else {
                        if (AppStats.isNetworkAvailable(getActivity())) {
                            callTheIonMethod(false);
                        } else {
                            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_search).show();
                            hideView();
                            mNoTextView.setText(getResources().getString(R.string.turn_off));
                        }
                    }
                }
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mkeyWordEdittext.getWindowToken(), 0);
    }

    /**
     * Pull-to-refresh passes true, because the swipe layout shows its own spinner. Button searches
     * pass false and get the full-screen progress layout.
     */
    private void callTheIonMethod(Boolean mRefreshBoolean) {
        this.mRefreshBoolean = mRefreshBoolean;
        if (!mRefreshBoolean)
            showView();
        // The keyword is read here, on the UI thread, and handed to the task.
        new CallTheIonTask().execute(mkeyWordEdittext.getText().toString());
    }

    /**
     * Runs one search request. doInBackground uses only the keyword passed to execute plus
     * mUtilities and mDatum.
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
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                // Users who are not logged in are sent as user id "0".
                nameValuePair.add(new BasicNameValuePair("userid", mUtilities.isLoggined() ? mUtilities.getUserId() : "0"));
                nameValuePair.add(new BasicNameValuePair("keyword", urls[0]));
                // Reads mDatum at request time, so a city chosen after the search starts is not
                // used.
                nameValuePair.add(new BasicNameValuePair("city", (mDatum != null) ? (mDatum.getCityId() + "") : "0"));
                nameValuePair.add(new BasicNameValuePair("flag", (OfferFlags.SEARCH.toString())));

                mHttpRequestRest = new HTTPRequestRest(AppStats.GET_OFFERS, nameValuePair);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Failures return null. onPostExecute then shows the no-internet alert.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The empty-state text is set before the result is checked. An empty reply therefore
            // shows "No offers found!" rather than the initial prompt.
            mNoTextView.setText("No offers found!");
            // Stops the pull-to-refresh spinner for every result, including the null case.
            mSwipyRefreshLayout.setRefreshing(false);
            if (result != null) {
                if (mRefreshBoolean)
                    Crouton.makeText(getActivity(), "Offers Refreshed", Style.INFO, R.id.alternate_view_group_offer_search).show();
                AppStats.Logger("Result", result.toString());
                // _Offers is cleared only for a non-null reply. After a failed request the
                // previous results stay on screen.
                _Offers.clear();
                try {
                    Gson gson = new Gson();
                    OfferModel model = gson.fromJson(result, OfferModel.class);
                    if (model != null) {
                        _Offers.addAll(model.getData());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPromoOfferAdapter.notifyDataSetChanged();
            } else {
                Crouton.makeText(getActivity(), getResources().getString(R.string.no_internet), Style.ALERT, R.id.alternate_view_group_offer_search).show();
            }
            // Runs on both branches, removing the progress layout and choosing the list or the
            // empty layout by adapter size.
            hideView();
        }
    }

    private void showView() {
        mProgressLinearLayout.setVisibility(View.VISIBLE);
        mNoLL.setVisibility(View.GONE);
        mOffersListView.setVisibility(View.GONE);
        // The swipe layout is hidden along with the list, so pull-to-refresh is only available
        // while results are showing.
        mSwipyRefreshLayout.setVisibility(View.GONE);
    }

    private void hideView() {
        mProgressLinearLayout.setVisibility(View.GONE);
        setVisibilityOfList();
    }

    private void setVisibilityOfList() {
        mPromoOfferAdapter.notifyDataSetChanged();
        AppStats.Logger("Adapter Size", "" + mPromoOfferAdapter.getItemCount());
        // With no items, the swipe layout is hidden too, so an empty result can only be retried
        // with the search button.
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
        // Stores the current effect so createObject can restore it through setupJazziness after
        // recreation.
        outState.putInt(KEY_TRANSITION_EFFECT, mCurrentTransitionEffect);
    }

    private void setupJazziness(int effect) {
        // The field and the scroll listener are updated together, so the value saved in
        // onSaveInstanceState is always the one in use.
        mCurrentTransitionEffect = effect;
        mCustomRecyclerViewScrollListener.setTransitionEffect(mCurrentTransitionEffect);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (AppStats.isNetworkAvailable(getActivity())) {
            callTheIonMethod(true);
        } else {
            // Offline refresh clears the old results before hideView, so the empty layout with the
            // turn_off text is shown.
            _Offers.clear();
            mPromoOfferAdapter.notifyDataSetChanged();
            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group_offer_search).show();
            hideView();
            mNoTextView.setText(getResources().getString(R.string.turn_off));
        }

    }

    @Override
    public void onCitySelected(Datum mDatum) {
        this.mDatum = mDatum;
        // Only the name is shown here. The city id is read from mDatum when the next request is
        // built.
        mSelectCityButton.setText("" + mDatum.getCityName());
    }
}
