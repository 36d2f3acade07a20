/*
 * Adapts a list of city Datum objects to a ListView, one row_city row per city showing its name.
 * The list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.garvelia.android.division.promos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.model.city.Datum;

import java.util.ArrayList;

/**
 * City names of the city picker.
 */
public class CityListingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Datum> _Cities;

	public CityListingAdapter(Context context, ArrayList<Datum> cities) {
		inflater = LayoutInflater.from(context);
		_Cities = cities;
	}

	@Override
	public int getCount() {
		return _Cities.size();
	}

	@Override
	public Datum getItem(int position) {
		return _Cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The city id serves as the row id, so AdapterView click callbacks receive city_id as
		// their id argument.
		return getItem(position).getCityId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no old one is offered for reuse. The name is set on every
		// call, so a reused row never keeps a previous city.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_city, parent, false);
		((TextView) convertView.findViewById(R.id.tv_city_name)).setText(getItem(position).getCityName());
		return convertView;
	}
}
