/*
 * Builds the rows of a drawer list. Titles come from drawer_titles and icons from the slide_images
 * typed array, matched by index. A tap on a row's ripple layout reports that row's index to the
 * ClickedPosition passed in. Rows are recycled through a ViewHolder kept in the row's tag, while
 * the current index is kept separately in the ripple's tag.
 */
package com.garvelia.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.callback.ClickedPosition;
import com.gc.materialdesign.views.LayoutRipple;

public class SlideMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	/**
	 * Entry i here is paired with title i in mDrawerItmes.
	 */
	private TypedArray imgs;
	public class ViewHolder {
		TextView tname;
		ImageView mPlaceImageView;
		LayoutRipple mLayoutRipple;
	}

	private ClickedPosition mClickedPosition;
	private String[] mDrawerItmes;

	public SlideMenuAdapter(Activity context,
			ClickedPosition mClickedPosition) {
		super();
		this.context = context;
		mDrawerItmes = this.context.getResources().getStringArray(
				R.array.drawer_titles);
		imgs = this.context.getResources().obtainTypedArray(
				R.array.slide_images);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.mClickedPosition = mClickedPosition;
	}

	@Override
	public int getCount() {
		return mDrawerItmes.length;
	}

	@Override
	public String getItem(int position) {
		return mDrawerItmes[position];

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
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
			holder.tname = (TextView) convertView
					.findViewById(R.id.slr_pcl_tv_category);
			holder.mPlaceImageView = (ImageView) convertView
					.findViewById(R.id.slr_pcl_iv_category);
			holder.mLayoutRipple = (LayoutRipple) convertView
					.findViewById(R.id.item_personal_info);
			// Attached once per inflated row. Because it reads the tag at click time, a recycled
			// row reports its new index, not the one it was created for.
			holder.mLayoutRipple.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// The row position is kept in the view's tag
					int selectedPosition = Integer.parseInt(view.getTag() + "");
					mClickedPosition.onClicked(selectedPosition);
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, fresh or recycled, so the listener above always sees the index of the
		// row now shown.
		holder.mLayoutRipple.setTag("" + position);

		holder.tname.setText(getItem(position));

		// The -1 is what getResourceId returns when the entry at this index is not a resource.
		holder.mPlaceImageView.setImageResource(imgs.getResourceId(position, -1));

		return convertView;
	}

}
