/*
 * RecyclerView adapter that shows offer Datum records in the single_list_row_latest_offer layout
 * and opens an offer's URL in ShowWebViewActivity when its row is tapped. onCreateViewHolder
 * inflates a row, and SampleViewHolder looks up its views once. onBindViewHolder fills the title,
 * banner, shop, interest and view counts, time and distance from the item at that position. The
 * holder's click handler finds its item through the adapter's getItem.
 */
package com.garvelia.android.division.promos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.activity.ShowWebViewActivity;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.offer.Datum;

import java.util.ArrayList;

public class ChoiceOfferRecycleAdapter extends
		RecyclerView.Adapter<ChoiceOfferRecycleAdapter.SampleViewHolder> {

	private ArrayList<Datum> _Offers;

	/**
	 * Used both to build the ImageLoader and to start the web-view activity from a row click.
	 */
	public Context context;
	private ImageLoader mImageLoader;

	public ChoiceOfferRecycleAdapter(Context mContext,
			ArrayList<Datum> offers) {
		super();
		this.context = mContext;
		this._Offers = offers;
		mImageLoader = new ImageLoader(mContext);
	}

	public class SampleViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		final TextView tname;
		final TextView mAddressTextView;
		final TextView interest_count;
		final TextView view_count;
		final TextView time;
		final TextView mKmTextView;
		final ImageView mPlaceImageView;

		SampleViewHolder(View convertView) {
			super(convertView);
			// The whole row is the click target.
			convertView.setOnClickListener(this);
			tname = (TextView) convertView
					.findViewById(R.id.slr_pcl_tv_category);
			mAddressTextView = (TextView) convertView
					.findViewById(R.id.address_of_offer);
			interest_count = (TextView) convertView.findViewById(R.id.interested);
			view_count = (TextView) convertView.findViewById(R.id.view_count);
			time = (TextView) convertView.findViewById(R.id.time);
			mKmTextView = (TextView) convertView
					.findViewById(R.id.interest_text_km);

			mPlaceImageView = (ImageView) convertView
					.findViewById(R.id.slr_pcl_iv_category);
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View view) {
			// getPosition gives the position the holder is bound to at the moment of the tap, so
			// the URL matches the offer on screen.
			Intent i = new Intent(context, ShowWebViewActivity.class);
			i.putExtra(KeyFlags.WEBURL.toString(), getItem(getPosition())
					.getDcUrl());
			context.startActivity(i);
		}

	}

	public Datum getItem(int position) {
		return _Offers.get(position);
	}

	@Override
	public int getItemCount() {
		return _Offers.size();
	}

	@Override
	public int getItemViewType(int position) {
		// There is a single view type, so every row uses the same layout.
		return 0;
	}

	@Override
	public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// Passing the parent with false lets the row take the parent's layout params without being
		// attached; RecyclerView attaches it itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.single_list_row_latest_offer, parent, false);

		return new SampleViewHolder(view);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(SampleViewHolder holder, final int position) {
		// Joining with an empty string turns counts and other values into text; a null value shows
		// as the word null.
		holder.tname.setText("" + _Offers.get(position).getOfferTitle());
		mImageLoader.DisplayImage("" + _Offers.get(position).getBannerImg(),
				R.drawable.bg_fourum_stub_image, holder.mPlaceImageView);

		holder.mAddressTextView.setText(_Offers.get(position).getShopName());
		holder.interest_count.setText("" + getItem(position).getInterestCount());
		holder.view_count.setText("" + getItem(position).getViewCount());
		holder.time.setText("" + getItem(position).getTime());

		holder.mKmTextView.setText("" + getItem(position).getDistance());
	}
}
