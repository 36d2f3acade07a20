/*
 * Edits the near-by settings: a distance range on a slider and a checkable list of categories. On
 * create it loads the saved settings from the server into _MainCategoryModels and the slider.
 * Checkbox changes in the list come back through onClicked and are stored on the matching Cat.
 * When the screen pauses, the range and the comma-joined checked category ids are saved locally
 * and posted back to the server.
 */
package com.garvelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.BasicInterFaceClass;
import com.garvelia.android.HTTPRequestRest;
import com.garvelia.android.R;
import com.garvelia.android.callback.ClickedPosition;
import com.garvelia.android.model.Utilities;
import com.garvelia.android.model.nearbysettings.Cat;
import com.garvelia.android.model.nearbysettings.UserNearBySettings;
import com.gc.materialdesign.views.CheckBox;
import com.gc.materialdesign.views.Slider;
import com.google.gson.Gson;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NearByAppSettingsActivity extends BasicInterFaceClass implements
		ClickedPosition {
	private CheckBoxCategoryAdapter mAdapter;
	/**
	 * Shared by the adapter, the load task, onClicked and onPause. The adapter reads it directly
	 * rather than keeping its own copy.
	 */
	private ArrayList<Cat> _MainCategoryModels = new ArrayList<Cat>();
	private LinearLayout mProgressLinearLayout;
	private TextView mNoTextView, mKmSetting;

	private ListView mListView;
	private Slider mSlider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nearby_appsettings_activity);
		createActionBar(true, true);
		// createObject must run first, because callTheIonMethod's showView uses the views it looks
		// up.
		createObject();
		callTheIonMethod();

	}

	public void createObject() {
		mListView = (ListView) findViewById(R.id.listView1);
		mProgressLinearLayout = (LinearLayout) findViewById(R.id.home_ll_progress);
		mNoTextView = (TextView) findViewById(R.id.no_tv);
		mSlider = (Slider) findViewById(R.id.slider);
		mKmSetting = (TextView) findViewById(R.id.setted_km);
		mUtilities = new Utilities(this);
		mAdapter = new CheckBoxCategoryAdapter(this);
		mListView.setAdapter(mAdapter);
		// The slider starts from the locally stored range. A successful load replaces it with the
		// server's range.
		mSlider.setValue(mUtilities.getRangeSlider());
		mKmSetting.setText(String.format("%02d km", mUtilities.getRangeSlider()));
		// Only updates the label while the slider moves. The value is saved in onPause.
		mSlider.setOnValueChangedListener(new Slider.OnValueChangedListener() {

			@Override
			public void onValueChanged(int value) {
				mKmSetting.setText(String.format("%02d km", value));
			}
		});
	}

	private void callTheIonMethod() {
		showView();
		new CallTheIonTask().execute();
	}

	private void showView() {
		mProgressLinearLayout.setVisibility(View.VISIBLE);
		mNoTextView.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	private void hideView() {
		mProgressLinearLayout.setVisibility(View.GONE);
		setVisibilityOfList();
	}

	/**
	 * Chooses between the list and the empty text from the number of categories loaded.
	 */
	private void setVisibilityOfList() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() > 0) {
			mNoTextView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mNoTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests the user's current settings, using only the user id, with "0" sent when the id is
	 * empty.
	 */
	private class CallTheIonTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		protected void onPreExecute() {
			super.onPreExecute();
		};

		protected String doInBackground(final String... texts) {

			try {
				final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId()
						: "0"));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.GET_NEAR_APPSETTINGS, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (final Exception e) {
				e.printStackTrace();
				try {
					// Failures return null, so the no-internet alert is shown.
					return null;
				} catch (Exception ex) {

				}
			}

			return null;
		}

		protected void onPostExecute(final String result) {

			super.onPostExecute(result);
			// A null result means the request failed. A JSON parse error is only logged, and in
			// that case the already-cleared list stays empty.
			if (result != null) {

				_MainCategoryModels.clear();
				AppStats.Logger("Result", result.toString());
				try {

					Gson gson = new Gson();
					UserNearBySettings model = gson.fromJson(result,
							UserNearBySettings.class);
					if (model != null) {
						mSlider.setValue(model.getDatum().getRange());
						mKmSetting.setText(String.format("%02d km", model
								.getDatum().getRange()));
						_MainCategoryModels.addAll(model.getDatum().getCats());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
			} else {
				Crouton.makeText(
						NearByAppSettingsActivity.this,
						getResources().getString(R.string.no_internet),
						Style.ALERT, R.id.alternate_view_group_offer_nearby_sett)
						.show();
			}
			hideView();
		}
	}

	/**
	 * The slider value is always saved locally. Categories are saved and posted only if some were
	 * loaded, so after a failed load only the range is kept.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mUtilities.setRangeSlider(mSlider.getValue());
		if (_MainCategoryModels.size() > 0) {
			String selected = "", unselected = "";
			for (int i = 0; i < _MainCategoryModels.size(); i++) {
				if (!_MainCategoryModels.get(i).isChecked())
					unselected += _MainCategoryModels.get(i).getCatId() + ",";
				else
					selected += _MainCategoryModels.get(i).getCatId() + ",";
			}
			// Removes the trailing comma, for example "3,7," becomes "3,7". Empty strings are left
			// as they are.
			if (selected.length() > 0)
				selected = selected.substring(0, selected.length() - 1);

			if (unselected.length() > 0)
				unselected = unselected.substring(0, unselected.length() - 1);
			
			AppStats.Logger("selected", selected);
			AppStats.Logger("unselected", unselected);
			mUtilities.setSelectedCategories(selected);
			mUtilities.setUnSelectedCategories(unselected);
			// Only the checked ids are sent. The unchecked ones are stored locally but not posted.
			updateSettings(mSlider.getValue() + "", selected);
		}

	}

	/**
	 * Called by the row checkbox with the row index read from its tag. It records the new state on
	 * that category so that onPause can pick it up.
	 */
	@Override
	public void onClicked(int positon, boolean check) {
		AppStats.Logger(positon + "", check + "");
		_MainCategoryModels.get(positon).setChecked(check);
	}

	/**
	 * Posts the range in texts[0] and the comma-joined checked ids in texts[1]. A failure returns
	 * "", so onPostExecute logs an empty result instead of skipping it.
	 */
	private class UpdateSettingsTask extends AsyncTask<String, Void, String> {
		private HTTPRequestRest mHttpRequestRest;

		protected void onPreExecute() {
			super.onPreExecute();
		};

		protected String doInBackground(final String... texts) {

			try {
				final List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("userid", mUtilities
						.getUserId().length() > 0 ? mUtilities.getUserId()
						: "0"));
				nameValuePair.add(new BasicNameValuePair("range", texts[0]));
				nameValuePair.add(new BasicNameValuePair("cat_ids", texts[1]));
				mHttpRequestRest = new HTTPRequestRest(
						AppStats.POST_NEAR_APPSETTINGS, nameValuePair);
				return mHttpRequestRest.HTTPRequestConnection();

			} catch (final Exception e) {
				e.printStackTrace();
				try {
					return "";
				} catch (Exception ex) {

				}
			}

			return null;
		}

		protected void onPostExecute(final String result) {

			super.onPostExecute(result);
			if (result != null) {

				AppStats.Logger("Result", result.toString());

			}

		}
	}

	private void updateSettings(String range, String selected) {
		new UpdateSettingsTask().execute(range, selected);
	}

	@Override
	public void onClicked(int position) {

	}

	/**
	 * List adapter over _MainCategoryModels. Each row shows a category name and a checkbox whose
	 * changes are reported through onClicked.
	 */
	public class CheckBoxCategoryAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public CheckBoxCategoryAdapter(Activity context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return _MainCategoryModels.size();
		}

		@Override
		public Cat getItem(int position) {
			return _MainCategoryModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public class ViewHolder {
			TextView tname;
			CheckBox mCheckBox;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.category_list_row,
						null);

				viewHolder.tname = (TextView) convertView
						.findViewById(R.id.slr_pcl_tv_category);
				viewHolder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);

				// The listener is attached only once per inflated row. It reads the position from
				// the checkbox tag rather than capturing it, because recycled rows show different
				// positions.
				viewHolder.mCheckBox
						.setOncheckListener(new com.gc.materialdesign.views.CheckBox.OnCheckListener() {
							@Override
							public void onCheck(boolean check) {
								int tickPosition = Integer.parseInt(""
										+ viewHolder.mCheckBox.getTag());
								onClicked(tickPosition, check);

							}
						});
				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind, including recycled rows, so that the listener reports the row
			// currently shown.
			viewHolder.mCheckBox.setTag("" + position);
			viewHolder.tname.setText("" + getItem(position).getCatName());

			// The checked state is applied later through the view's message queue rather than
			// during getView. It always reads the model, so recycled rows show the right state.
			viewHolder.mCheckBox.post(new Runnable() {

				@Override
				public void run() {
					viewHolder.mCheckBox.setChecked(getItem(position)
							.isChecked());
				}
			});

			return convertView;
		}

	}

}
