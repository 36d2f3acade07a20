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

/**
 * Adapter for PinnedSectionListView with two row types: type 0 rows are pinned section headers and
 * type 1 rows are full offer cards. Both types use the same row layout.
 */
public class PromoOfferPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private LayoutInflater inflater;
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
		ViewHolder _StoreViewHolder;
		// CHECK IF VIEW CAN BE REUSE ELSE CREATE A NEW VIEW
		if (convertView == null) {
			_StoreViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.single_list_row_latest_offer, null);
			_StoreViewHolder.tname = (TextView) convertView.findViewById(R.id.slr_pcl_tv_category);
			_StoreViewHolder.mAddressTextView = (TextView) convertView.findViewById(R.id.address_of_offer);
			_StoreViewHolder.mPlaceImageView = (ImageView) convertView.findViewById(R.id.slr_pcl_iv_category);
			_StoreViewHolder.mShopTextView = (TextView) convertView.findViewById(R.id.shopName_tv);
			_StoreViewHolder.mBottomLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
			_StoreViewHolder.interest_count = (TextView) convertView.findViewById(R.id.interest_count);
			_StoreViewHolder.view_count = (TextView) convertView.findViewById(R.id.view_count);
			_StoreViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(_StoreViewHolder);
		} else {
			_StoreViewHolder = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both mBottomLayout and mShopTextView visibility, because these calls
		// are the only thing that makes the shared layout look different for each type.
		if (getItemViewType(position) == 1) {
			_StoreViewHolder.mBottomLayout.setVisibility(View.VISIBLE);
			_StoreViewHolder.mShopTextView.setVisibility(View.GONE);
			// Appending "" turns a null title into the text "null" instead of failing in setText.
			_StoreViewHolder.tname.setText(_Offers.get(position).getOfferTitle() + "");
			mImageLoader.DisplayImage("" + _Offers.get(position).getBannerImg(), R.drawable.bg_fourum_stub_image_round,
					_StoreViewHolder.mPlaceImageView);
			// Builds three lines, for example "Shop\nMain St\nTelephone:123". A null field shows
			// as the text "null".
			_StoreViewHolder.mAddressTextView.setText(_Offers.get(position).getShopName() + "\n"
					+ _Offers.get(position).getShopAddress() + "\n" + "Telephone:"
					+ _Offers.get(position).getPhone());
			_StoreViewHolder.interest_count.setText(getItem(position).getInterestCount() + "");
			_StoreViewHolder.view_count.setText(getItem(position).getViewCount() + "");
			_StoreViewHolder.time.setText(getItem(position).getTime() + "");
		} else {
			_StoreViewHolder.mBottomLayout.setVisibility(View.GONE);
			_StoreViewHolder.mShopTextView.setVisibility(View.VISIBLE);
			_StoreViewHolder.mShopTextView.setText(_Offers.get(position).getShopName() + ","
					+ _Offers.get(position).getShopAddress());
		}

		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// The ListView needs every value in mTypeArrayList to fall in the range 0 to 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mTypeArrayList.get(position);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only type 0 rows stay pinned at the top while scrolling.
		return viewType == 0;
	}

	public class ViewHolder {
		// TextView

		TextView time, interest_count, view_count, tname, mAddressTextView, mShopTextView;
		// ImageView
		ImageView mPlaceImageView;
		LinearLayout mBottomLayout;
	}

}
