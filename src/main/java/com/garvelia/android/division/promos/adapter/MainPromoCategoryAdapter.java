/*
 * Binds promo category Datum objects to row_category rows. getView inflates a row only when none
 * is offered for reuse, and caches its three child views in a ViewHolder stored as the row's tag,
 * so later binds skip findViewById. Each bind sets the name and the count text, and starts the
 * image through one ImageLoader shared by all rows.
 */
package com.garvelia.android.division.promos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.category.Datum;

import java.util.ArrayList;

/**
 * Category rows: image, name and the number of offers.
 */
public class MainPromoCategoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Datum> _Categories;
	private ImageLoader mImageLoader;

	/**
	 * Stored as the row's tag; its fields are filled once, when the row is inflated.
	 */
	public class ViewHolder {
		TextView tname;
		TextView mCountTextView;
		ImageView mCategoryImageView;
	}

	public MainPromoCategoryAdapter(Context context, ArrayList<Datum> categories) {
		inflater = LayoutInflater.from(context);
		_Categories = categories;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return _Categories.size();
	}

	@Override
	public Datum getItem(int position) {
		return _Categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The category id is the row id.
		return getItem(position).getCatId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_category, parent, false);
			holder = new ViewHolder();
			holder.tname = (TextView) convertView.findViewById(R.id.slr_pcl_tv_category);
			holder.mCountTextView = (TextView) convertView.findViewById(R.id.tv_offer_count);
			holder.mCategoryImageView = (ImageView) convertView.findViewById(R.id.slr_pcl_iv_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tname.setText(getItem(position).getCatName());
		// The count is shown as the number followed by " offers", for example 12 gives "12
		// offers".
		holder.mCountTextView.setText(getItem(position).getOfferCount() + " offers");
		// Runs on every bind, including reused rows, so the loader records this URL as the one the
		// view now waits for and an image from the row's earlier category is dropped.
		mImageLoader.DisplayImage(getItem(position).getCatImg(), R.drawable.bg_fourum_stub_image_round,
				holder.mCategoryImageView);
		return convertView;
	}
}
