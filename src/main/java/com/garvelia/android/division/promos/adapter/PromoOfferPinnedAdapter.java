/*
 * Supplies rows for a PinnedSectionListView from a list of offers, with a parallel list of
 * integers choosing each row's type. Type 0 rows are pinned header rows that show only the shop
 * name and address. Type 1 rows show the full offer: title, banner image, contact text and
 * counters. getView reuses recycled rows through a ViewHolder kept in the view's tag, then
 * switches which parts are visible for the row's type. Both lists are stored as passed in, without
 * copying.
 */
package com.garvelia.android.division.promos.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.offer.Datum;
import com.garvelia.android.uiview.PinnedSectionListView;

import java.util.ArrayList;

public class PromoOfferPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater inflater;
	/**
	 * Row data; getCount returns its size, so it sets how many rows the list shows.
	 */
	private ArrayList<Datum> _Offers;
	private ArrayList<Integer> mTypeArrayList;
	private Activity context;
	private ImageLoader mImageLoader;

	/**
	 * mTypeArrayList is read at the same index as offers, so it must be at least as long, and
	 * each entry must be 0 or 1 to match getViewTypeCount.
	 */
	public PromoOfferPinnedAdapter(Activity context, ArrayList<Datum> offers, ArrayList<Integer> mTypeArrayList) {
		this.context = context;
		this.mTypeArrayList = mTypeArrayList;
		_Offers = offers;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, shared by every row this adapter binds.
		mImageLoader = new ImageLoader(context);
	}

	public int getCount() {
		return _Offers.size();
	}

	public Datum getItem(int position) {
		return _Offers.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/* GET A NEW VIEW TO DISPLAY (CALL BY LIST ITSELF) */
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// CHECK IF VIEW CAN BE REUSE ELSE CREATE A NEW VIEW
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the root's layout_ attributes from the row layout are not
			// applied, which is why InflateParams is suppressed.
			convertView = inflater.inflate(R.layout.single_list_row_latest_offer, null);
			holder.tname = (TextView) convertView.findViewById(R.id.slr_pcl_tv_category);
			holder.mAddressTextView = (TextView) convertView.findViewById(R.id.address_of_offer);
			holder.mPlaceImageView = (ImageView) convertView.findViewById(R.id.slr_pcl_iv_category);
			holder.mShopTextView = (TextView) convertView.findViewById(R.id.shopName_tv);
			holder.mBottomLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
			holder.interest_count = (TextView) convertView.findViewById(R.id.use_count);
			holder.view_count = (TextView) convertView.findViewById(R.id.view_count);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			// Storing the holder as the tag lets later reuse skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets the visibility of both mBottomLayout and mShopTextView, so a row shows
		// exactly one of the two parts whatever state it held before.
		if (getItemViewType(position) == 1) {
			holder.mBottomLayout.setVisibility(View.VISIBLE);
			holder.mShopTextView.setVisibility(View.GONE);
			holder.tname.setText(_Offers.get(position).getOfferTitle() + "");
			mImageLoader.DisplayImage("" + _Offers.get(position).getBannerImg(), R.drawable.bg_fourum_stub_image_round,
					holder.mPlaceImageView);
			// For shop "A", address "B" and phone "C" this gives three lines: "A", "B",
			// "Telephone:C"; a null field prints as "null" through string concatenation.
			holder.mAddressTextView.setText(_Offers.get(position).getShopName() + "\n"
					+ _Offers.get(position).getShopAddress() + "\n" + "Telephone:"
					+ _Offers.get(position).getPhone());
			holder.interest_count.setText(getItem(position).getInterestCount() + "");
			holder.view_count.setText(getItem(position).getViewCount() + "");
			holder.time.setText(getItem(position).getTime() + "");
		} else {
			holder.mBottomLayout.setVisibility(View.GONE);
			holder.mShopTextView.setVisibility(View.VISIBLE);
			holder.mShopTextView.setText(_Offers.get(position).getShopName() + ","
					+ _Offers.get(position).getShopAddress());
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the values stored in mTypeArrayList (0 and 1), since the list keeps a
		// separate pool of recycled views per type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mTypeArrayList.get(position);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header rows (type 0) are reported as pinned; offer rows (type 1) are not.
		return viewType == 0;
	}

	/**
	 * Caches the child views of one inflated row; rows of both types carry every field, and
	 * visibility decides which ones show.
	 */
	public class ViewHolder {
		// TextView

		TextView time, interest_count, view_count, tname, mAddressTextView, mShopTextView;
		// ImageView
		ImageView mPlaceImageView;
		LinearLayout mBottomLayout;
	}

}
