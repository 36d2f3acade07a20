/*
 * Fetches promotion categories from the server and lists them, filtered by a distance range chosen
 * on a seek bar. onCreateView binds the views and listeners and starts the first load if the
 * network is available. Releasing the seek bar starts another load. Each load runs CallTheIonTask:
 * showView puts up the progress layout, the background step posts city, range, location and user
 * id, and onPostExecute parses the reply, sorts it by offer count and calls hideView. hideView
 * then shows either the list or the empty layout. onResume enables the range only when a location
 * can be read, and otherwise shows a button that opens the location settings.
 */
package com.garvelia.android.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvelia.android.AppStats;
import com.garvelia.android.GPSTracker;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.activity.CategoryOfferListActivity;
import com.garvelia.android.callback.PromosListViewCallback;
import com.garvelia.android.division.promos.adapter.MainPromoCategoryAdapter;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.category.CategoryModel;
import com.garvelia.android.model.category.Datum;
import com.google.gson.Gson;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PromoCategoryListFragment extends Fragment {

    private MainPromoCategoryAdapter mAdapter;
    private ListView mCategoryListView;
    private PromosListViewCallback promosListViewCallback;
    private LinearLayout mNoLL, mProgressLinearLayout, mSeekBarLayout;
    private GPSTracker mGpsTracker;

    private Utilities mUtilities;
    private SeekBar mRangeSeekBar;
    private TextView mRangeTextView, mNoTextView;
    private Button mChangeButton;
    private String cityId = "0";
    /**
     * Backing list shared with mAdapter. Loads clear and refill it in place, then call
     * notifyDataSetChanged so the adapter sees the new rows.
     */
    private ArrayList<Datum> _MainCategoryModels = new ArrayList<>();
    /**
     * Progress p maps to a distance of min + p * step km. With 1, 100 and 1 the bar runs from 0 to
     * 99, so the distances run from 1 to 100 km.
     */
    private int step = 1, max = 100, min = 1;

    public PromoCategoryListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.promos_category_list, container, false);
        mGpsTracker = new GPSTracker(getActivity());
        mUtilities = new Utilities(getActivity());
        mCategoryListView = (ListView) rootView.findViewById(R.id.fourums_session);
        mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
        mNoLL = (LinearLayout) rootView.findViewById(R.id.no_ll);
        mRangeSeekBar = (SeekBar) rootView.findViewById(R.id.pcl_sb);
        mRangeTextView = (TextView) rootView.findViewById(R.id.pcl_tv_km);
        mSeekBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_seek_bar);
        mProgressLinearLayout = (LinearLayout) rootView.findViewById(R.id.home_ll_progress);
        mChangeButton = (Button) rootView.findViewById(R.id.button_change);
        // (100 - 1) / 1 = 99, so progress 99 gives 1 + 99 * 1 = 100 km.
        mRangeSeekBar.setMax((max - min) / step);
        mAdapter = new MainPromoCategoryAdapter(getActivity(),
                _MainCategoryModels);
        mCategoryListView.setAdapter(mAdapter);

        mChangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                getActivity().startActivity(intent);
            }
        });
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Same progress-to-km mapping used by the label and the request, so the radius
                // passed on matches the distance shown on screen.
                int value = min + (mRangeSeekBar.getProgress()) * step;

                Intent i = new Intent(getActivity(),
                        CategoryOfferListActivity.class);

                i.putExtra(KeyFlags.CAT_ID.toString(), ""
                        + mAdapter.getItem(position).getCatId());
                i.putExtra(KeyFlags.RADIUS.toString(), "" + value);
                startActivity(i);
            }
        });

        mRangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AppStats.isNetworkAvailable(getActivity())) {
                    // A new tracker is built before each reload, so the coordinates sent come from
                    // the current location state.
                    mGpsTracker = new GPSTracker(getActivity());
                    new CallTheIonTask().execute();
                } else {
                    Toast.makeText(
                            getActivity(),
                            getResources().getString(
                                    R.string.no_internet),
                            Toast.LENGTH_LONG).show();
                    // Offline: the empty layout replaces the list and no request is made.
                    mNoLL.setVisibility(View.VISIBLE);
                    mCategoryListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                int value = min + (progress) * step;

                mRangeTextView.setText(String.valueOf(value) + " Km /100 Km");

            }
        });
        mGpsTracker.canGetLocation();
        if (AppStats.isNetworkAvailable(getActivity())) {
            mGpsTracker = new GPSTracker(getActivity());
            new CallTheIonTask().execute();
        } else {
            // Offline at creation: no task runs and the empty-layout text is set to the turn_off
            // message.
            mNoTextView.setText(getResources().getString(R.string.turn_off));
            Crouton.makeText(getActivity(), getResources().getString(R.string.turn_off), Style.ALERT, R.id.alternate_view_group).show();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is rebuilt on every resume, so coming back from the location settings screen
        // updates the seek bar state.
        mGpsTracker = new GPSTracker(getActivity());
        if (mGpsTracker.canGetLocation()) {
            mRangeSeekBar.setEnabled(true);
            int value = min + (mRangeSeekBar.getProgress()) * step;
            mRangeTextView.setText(String.valueOf(value) + " Km /100 Km");
            mChangeButton.setVisibility(View.GONE);
        } else {
            mRangeSeekBar.setEnabled(false);
            // Without a location the range has no effect on filtering, so the bar is disabled and
            // the km label is replaced.
            mRangeTextView.setText("Turn on location to enable KM range");
            mChangeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setPromosListViewCallback(PromosListViewCallback callback) {
        this.promosListViewCallback = callback;
    }

    // Orders categories by offer count, highest first.
    public class CustomComparator implements Comparator<Datum> {
        @Override
        public int compare(Datum lhs, Datum rhs) {
            // Descending order by offer count. For lhs 3 and rhs 7 this returns 4, which is
            // positive, so the category with 7 offers sorts first.
            return rhs.getOfferCount() - lhs.getOfferCount();
        }
    }


    /**
     * Runs one category load. UI changes happen in onPreExecute and onPostExecute, and the HTTP
     * call runs in doInBackground.
     */
    private class CallTheIonTask extends AsyncTask<String, Void, String> {

        private HTTPRequestRest mHttpRequestRest;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showView();

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                int value = min + (mRangeSeekBar.getProgress()) * step;
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("cityid", cityId));
                nameValuePairs.add(new BasicNameValuePair("range", "" + value));
                nameValuePairs.add(new BasicNameValuePair("current_lat",
                        mGpsTracker.canGetLocation() ? ""
                        + mGpsTracker.getLatitude() : "0"));
                nameValuePairs.add(new BasicNameValuePair("current_lng",
                        mGpsTracker.canGetLocation() ? ""
                        + mGpsTracker.getLongitude() : "0"));
                // When no location is available, latitude and longitude are sent as "0" and the
                // flag switches from NEARBY to LATEST.
                nameValuePairs.add(new BasicNameValuePair("flag",
                        mGpsTracker.canGetLocation() ? OfferFlags.NEARBY
                        .toString() : OfferFlags.LATEST.toString()));
                nameValuePairs.add(new BasicNameValuePair("userid",
                        "" + mUtilities.getUserId()));
                mHttpRequestRest = new HTTPRequestRest(
                        AppStats.GET_PROMO_CATEGORY_LIST, nameValuePairs);
                return mHttpRequestRest.HTTPRequestConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception yields an empty string, not null, so onPostExecute still takes the
            // parse branch. Gson returns null for empty input, which leaves the list empty.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only a null reply from the request skips clearing the list and shows the no-internet
            // alert instead.
            if (result != null) {
                _MainCategoryModels.clear();
                AppStats.Logger("Result", result.toString());
                try {
                    Gson gson = new Gson();
                    CategoryModel model = gson.fromJson(result, CategoryModel.class);
                    if (model != null) {
                        _MainCategoryModels.addAll((ArrayList<Datum>) model.getData());
                        // Sorting happens after every load, so list order never depends on the
                        // server's order.
                        Collections.sort(_MainCategoryModels, new CustomComparator());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
            } else {
                Crouton.makeText(getActivity(), getResources().getString(R.string.no_internet), Style.ALERT, R.id.alternate_view_group).show();
            }
            // Runs on both branches, so the progress layout is always taken down.
            hideView();
        }
    }

    private void showView() {
        mProgressLinearLayout.setVisibility(View.VISIBLE);
        mNoLL.setVisibility(View.GONE);
        mCategoryListView.setVisibility(View.GONE);
    }

    private void hideView() {
        mProgressLinearLayout.setVisibility(View.GONE);
        setVisibilityOfList();
    }

    private void setVisibilityOfList() {
        // The adapter is notified before getCount is read, so the check sees the list as just
        // refilled.
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > 0) {
            mNoLL.setVisibility(View.GONE);
            mCategoryListView.setVisibility(View.VISIBLE);
        } else {
            mNoLL.setVisibility(View.VISIBLE);
            mCategoryListView.setVisibility(View.GONE);
        }
    }

}
