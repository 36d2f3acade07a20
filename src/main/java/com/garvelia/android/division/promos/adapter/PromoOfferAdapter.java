/*
 * ListView adapter that shows offer Datum records in the single_list_row_latest_offer layout. A
 * ViewHolder kept in each row's tag lets recycled rows skip the view lookups. Each bind fills the
 * title, banner image, a three-line shop block, the interest count, the view count and the time.
 * Rows have no click handling of their own.
 */
package com.garvelia.android.division.promos.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.offer.Datum;

import java.util.ArrayList;

public class PromoOfferAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Receives each banner URL, a stub drawable and the target ImageView.
	 */
	private ImageLoader mImageLoader;
	private ArrayList<Datum> _Offers = null;

	public class ViewHolder {
		TextView tname;
		TextView mAddressTextView;
		TextView interest_count;
		TextView view_count;
		TextView time;
		ImageView mPlaceImageView;
	}

	public PromoOfferAdapter(Activity context, ArrayList<Datum> offers) {
		super();
		this.context = context;
		this._Offers = offers;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return _Offers.size();
	}

	@Override
	public Datum getItem(int position) {
		return _Offers.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.single_list_row_latest_offer, null);
			holder.tname = (TextView) convertView
					.findViewById(R.id.slr_pcl_tv_category);
			holder.mAddressTextView = (TextView) convertView
					.findViewById(R.id.address_of_offer);
			// The interest count goes into the view with id use_count, whereas the recycler
			// adapter for the same layout fills interested.
			holder.interest_count = (TextView) convertView
					.findViewById(R.id.use_count);
			holder.view_count = (TextView) convertView
					.findViewById(R.id.view_count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.mPlaceImageView = (ImageView) convertView
					.findViewById(R.id.slr_pcl_iv_category);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tname.setText("" + _Offers.get(position).getOfferTitle());
		// The rounded stub drawable is passed here, unlike in the recycler adapter.
		mImageLoader.DisplayImage("" + _Offers.get(position).getBannerImg(),
				R.drawable.bg_fourum_stub_image_round, holder.mPlaceImageView);

		// A shop named A at address B with phone 123 shows as A, then B, then Telephone:123 on
		// separate lines, with no space after the colon.
		holder.mAddressTextView.setText(_Offers.get(position)
				.getShopName()
				+ "\n"
				+ _Offers.get(position).getShopAddress()
				+ "\nTelephone:" + _Offers.get(position).getPhone());

		holder.interest_count.setText("" + getItem(position).getInterestCount());
		holder.view_count.setText("" + getItem(position).getViewCount());
		holder.time.setText("" + getItem(position).getTime());

		return convertView;
	}

}
