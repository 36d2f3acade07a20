/*
 * Binds offers to RecyclerView rows built from the same row layout, all with a single view type.
 * Each SampleViewHolder looks up its child views once and registers itself as the row's click
 * listener. A click reads the holder's current position, puts that row's Datum into an Intent and
 * starts OfferDetailsActivity for a result, with shared-element transitions for the image, title
 * and counters. The context must be an Activity, because onClick casts it to one.
 */
package com.garvelia.android.division.promos.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelia.android.AppStats;
import com.garvelia.android.R;
import com.garvelia.android.activity.OfferDetailsActivity;
import com.garvelia.android.imageloder.ImageLoader;
import com.garvelia.android.model.KeyFlags;
import com.garvelia.android.model.offer.Datum;

import java.util.ArrayList;

public class PromoOfferRecycleAdapter extends RecyclerView.Adapter<PromoOfferRecycleAdapter.SampleViewHolder> {
	private ArrayList<Datum> _Offers;
	private ImageLoader mImageLoader;
	public Context context;

	public PromoOfferRecycleAdapter(Context context, ArrayList<Datum> offers) {
		this.context = context;
		_Offers = offers;
		// One loader shared by every row this adapter binds.
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public SampleViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
		View rowView = LayoutInflater.from(container.getContext())
				.inflate(R.layout.single_list_row_latest_offer, container, false);
		return new SampleViewHolder(rowView);
	}

	public Datum getItem(int position) {
		return _Offers.get(position);
	}

	@Override
	public void onBindViewHolder(SampleViewHolder holder, int position) {
		holder.tname.setText(_Offers.get(position).getOfferTitle() + "");

		// The "" prefix turns a null banner URL into the string "null" instead of passing null.
		mImageLoader.DisplayImage("" + _Offers.get(position).getBannerImg(), R.drawable.bg_fourum_stub_image,
				holder.mPlaceImageView);
		holder.mAddressTextView.setText(_Offers.get(position).getShopName());
		holder.interest_count.setText(getItem(position).getInterestCount() + "");
		holder.view_count.setText(getItem(position).getViewCount() + "");
		holder.time.setText(getItem(position).getTime() + "");
		// The distance is shown exactly as stored; no unit is appended here.
		holder.mKmTextView.setText(getItem(position).getDistance() + "");
	}

	@Override
	public int getItemCount() {
		return _Offers.size();
	}

	public class SampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		final TextView time;
		final TextView interest_count;
		final TextView view_count;
		final TextView tname;
		final TextView mKmTextView;
		final ImageView mPlaceImageView;
		final TextView mAddressTextView;

		SampleViewHolder(View convertView) {
			super(convertView);
			// The holder itself is the listener, so one listener exists per holder rather than one
			// per bind, and the row is looked up at click time.
			convertView.setOnClickListener(this);
			tname = (TextView) convertView.findViewById(R.id.slr_pcl_tv_category);
			mAddressTextView = (TextView) convertView.findViewById(R.id.address_of_offer);
			interest_count = (TextView) convertView.findViewById(R.id.interested);
			view_count = (TextView) convertView.findViewById(R.id.view_count);
			time = (TextView) convertView.findViewById(R.id.time);
			mKmTextView = (TextView) convertView.findViewById(R.id.interest_text_km);
			mPlaceImageView = (ImageView) convertView.findViewById(R.id.slr_pcl_iv_category);

		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Reading the position at click time makes a recycled holder open the offer it
			// currently shows, not the one it was first bound to.
			AppStats.Logger("TAG", "onClick " + this.getPosition());
			Intent i = new Intent(context, OfferDetailsActivity.class);
			// putExtra only accepts Datum if it is Parcelable or Serializable; the details screen
			// reads it under the same KeyFlags.DATUM key.
			i.putExtra(KeyFlags.DATUM.toString(), getItem(this.getPosition()));
			// Each name has to match a transitionName on the matching view in the started activity
			// for that view to animate across.
			Pair<View, String> p1 = Pair.create(mPlaceImageView, "profile");
			Pair<View, String> p2 = Pair.create(view_count, "view_count");
			Pair<View, String> p3 = Pair.create(interest_count, "interest_count");
			Pair<View, String> p4 = Pair.create(tname, "slr_pcl_tv_category");
			ActivityOptionsCompat options = ActivityOptionsCompat
					.makeSceneTransitionAnimation((Activity) context, p1, p2, p3, p4);
			// Scene-transition options are passed only on Lollipop and later; older versions start
			// the same activity with the same request code and no animation.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				((Activity) context).startActivityForResult(i, 7735, options.toBundle());
			} else {
				((Activity) context).startActivityForResult(i, 7735);
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 0, so all holders come from one recycled pool.
		return 0;
	}

}
