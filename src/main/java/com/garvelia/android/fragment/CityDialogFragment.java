/*
 * Shows an untitled, nearly full-width dialog that downloads the city list, sorts it by name and
 * lets the user pick one. onCreateView ties the list view and adapter to the shared _Cities list
 * and starts FetchCitiesTask. The task fills _Cities on the main thread, and hideView then swaps
 * the progress layout for the list or the empty text. A tap hands the chosen Datum to the
 * registered CitySelectLisener and closes the dialog; an unusable response shows an alert and
 * dismisses instead.
 */
package com.garvelia.android.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.CitySelectLisener;
import com.garvelia.android.division.promos.adapter.CityListingAdapter;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.city.CityList;
import com.garvelia.android.model.city.Datum;
import com.garvelia.android.uiview.IndexableListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;

public class CityDialogFragment extends DialogFragment {
	private Utilities mUtilities;

	private CitySelectLisener citySelectLisener;
	// Declare Variable
	private IndexableListView mCityListView;
	/**
	 * Shared by the adapter and the fetch task; it is cleared and refilled in place so the adapter
	 * keeps reading the same list.
	 */
	private ArrayList<Datum> _Cities = new ArrayList<Datum>();
	private CityListingAdapter mAdapter;
	private LinearLayout mProgressLinearLayout;
	private TextView mNoTextView;
	/**
	 * Held so onDestroy can cancel a fetch that is still running when the dialog goes away.
	 */
	private AsyncTask<String, Void, String> mFetchCitiesTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getDialog() != null) {
			// Window features must be requested before content is attached, which is why this runs
			// here and not in onStart.
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			getDialog().getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);

		}

		View rootView = inflater.inflate(R.layout.selectcity, container, false);

		mUtilities = new Utilities(getActivity());
		mCityListView = (IndexableListView) rootView
				.findViewById(R.id.fourums_session);
		mNoTextView = (TextView) rootView.findViewById(R.id.no_tv);
		mProgressLinearLayout = (LinearLayout) rootView
				.findViewById(R.id.home_ll_progress);
		mAdapter = new CityListingAdapter(getActivity(), _Cities);
		mCityListView.setAdapter(mAdapter);

		mCityListView.setFastScrollEnabled(true);

		mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				AppStats.Logger("HI", "Clicked");
				// The listener is called directly, so setCitySelectLisener has to be called before
				// the user can tap a row.
				citySelectLisener.onCitySelected(mAdapter.getItem(position));
				dismiss();

			}
		});
		callTheIonMethod();
		return rootView;
	}

	@Override
	@SuppressLint("NewApi")
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
			// The width is only read and then replaced; the current height is passed back
			// unchanged, so setLayout alters the width alone.
			int dialogWidth = getDialog().getWindow().getAttributes().width;
			int deviceWidth;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				Point p = new Point();
				display.getSize(p);
				deviceWidth = p.x;
			} else {
				Display display = getActivity().getWindowManager()
						.getDefaultDisplay();
				deviceWidth = display.getWidth();
			}

			// Converts 24dp to pixels as the total horizontal inset; at a density of 3 that is
			// 72px, so a screen 1080px wide gives a dialog 1008px wide.
			int margin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
							.getDisplayMetrics());

			int width = deviceWidth - margin;
			int height = getDialog().getWindow().getAttributes().height;
			getDialog().getWindow().setLayout(width, height);
		}
	}

	// CALL THE SERVICE METHOD
	private void callTheIonMethod() {
		showView();
		mFetchCitiesTask = new FetchCitiesTask().execute();
	}

	@Override
	public void onDestroy() {
		// A closed dialog no longer takes the reply of its request.
		if (mFetchCitiesTask != null)
			mFetchCitiesTask.cancel(true);
		super.onDestroy();
	}

	// SHOW THE PROGRESS BAR
	private void showView() {
		mProgressLinearLayout.setVisibility(View.VISIBLE);
		mNoTextView.setVisibility(View.GONE);
		mCityListView.setVisibility(View.GONE);
	}

	// HIDE THE PROGRESS BAR
	private void hideView() {
		mProgressLinearLayout.setVisibility(View.GONE);
		setVisibilityOfList();
	}

	/**
	 * The adapter is notified before counting so the count matches _Cities; with zero rows the
	 * empty text is shown instead of the list.
	 */
	private void setVisibilityOfList() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			mNoTextView.setVisibility(View.GONE);
			mCityListView.setVisibility(View.VISIBLE);
		} else {
			mNoTextView.setVisibility(View.VISIBLE);
			mCityListView.setVisibility(View.GONE);
		}
	}

	private class FetchCitiesTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Starts empty so that an exception during the request returns an empty string, which
			// then takes the parse-failure branch in onPostExecute.
			String result = "";
			try {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

				mHttpRequestRest = new HTTPRequestRest(AppStats.GET_CITY_LIST,
						nameValuePair);

				result = mHttpRequestRest.HTTPRequestConnection();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					// Cleared before parsing so a repeated fetch replaces the cities instead of
					// appending to them.
					_Cities.clear();
					AppStats.Logger("Result", result.toString());
					Gson gson = new Gson();
					CityList model = gson.fromJson(result, CityList.class);
					// An empty response parses to null; treat it like a bad response
					if (model == null) {
						throw new JsonSyntaxException("Empty response");
					}
					_Cities.addAll(model.getData());
					System.out.println("Size" + _Cities.size());
					// Case-insensitive sort by city name, so "agra" comes before "Bhopal" although
					// a plain compareTo would put the capital B first.
					Collections.sort(_Cities,
							new Comparator<Datum>() {
								public int compare(Datum o1, Datum o2) {
									return o1.getCityName().compareToIgnoreCase(
											o2.getCityName());
								}
							});
					mAdapter.notifyDataSetChanged();
				} catch (JsonSyntaxException e) {
					// Malformed JSON, and the empty response turned into JsonSyntaxException
					// above, both show the no-internet alert and close the dialog.
					Crouton.makeText(getActivity(),
							getResources().getString(R.string.no_internet),
							Style.ALERT, R.id.alternate_view_group_offer_search)
							.show();
					dismiss();
				}
			} else {
				Crouton.makeText(getActivity(),
						getResources().getString(R.string.no_internet),
						Style.ALERT, R.id.alternate_view_group_offer_search)
						.show();
				dismiss();
			}

			// Runs on every path, including after dismiss, to hide the progress layout and choose
			// between the list and the empty text.
			hideView();// hide view after operation
		}

	}

	public CitySelectLisener getCitySelectLisener() {
		return citySelectLisener;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setCitySelectLisener(CitySelectLisener citySelectLisener) {
		this.citySelectLisener = citySelectLisener;
	}

}
