/*
 * Lists Cat entries as a name beside a material checkbox. Each toggle is reported, with its row
 * index and new checked state, through the two-argument ClickedPosition.onClicked. The callback is
 * not a constructor argument, so setmClickedPosition must be called before any box is toggled. The
 * checked state is read from each Cat on every bind rather than kept in the view.
 */
package com.garvelia.android.division.promos.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvelia.android.R;
import com.garvelia.android.callback.ClickedPosition;
import com.garvelia.android.model.nearbysettings.Cat;
import com.gc.materialdesign.views.CheckBox;

import java.util.ArrayList;

public class CheckBoxCategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Cat> _Categories = null;

	public class ViewHolder {
		TextView tname;
		CheckBox mCheckBox;
	}

	private ClickedPosition mClickedPosition;

	public CheckBoxCategoryAdapter(Activity context,
			ArrayList<Cat> categories) {
		super();
		this._Categories = categories;
		inflater = (LayoutInflater)  context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _Categories.size();
	}

	@Override
	public Cat getItem(int position) {
		return _Categories.get(position);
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
			convertView = inflater.inflate(R.layout.category_list_row, null);
			holder.tname = (TextView) convertView
					.findViewById(R.id.slr_pcl_tv_category);

			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			// Added once per inflated row. The row index is read from the checkbox tag at toggle
			// time, so a recycled row reports the item it now shows.
			holder.mCheckBox
					.setOncheckListener(new com.gc.materialdesign.views.CheckBox.OnCheckListener() {

						@Override
						public void onCheck(boolean check) {
							// The row position is kept in the checkbox's tag
							int selectedPosition = Integer
									.parseInt(holder.mCheckBox.getTag() + "");

							getmClickedPosition().onClicked(selectedPosition,
									check);
						}
					});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on each bind so that the listener above matches the current item.
		holder.mCheckBox.setTag("" + position);
		holder.tname.setText("" + getItem(position).getCatName());

		// Applied through post, so the box is set after the view is laid out. The item is looked
		// up again when the runnable runs.
		holder.mCheckBox.post(new Runnable() {

			@Override
			public void run() {
				holder.mCheckBox.setChecked(getItem(position).isChecked());
			}
		});

		return convertView;
	}

	public ClickedPosition getmClickedPosition() {
		return mClickedPosition;
	}

	public void setmClickedPosition(ClickedPosition mClickedPosition) {
		this.mClickedPosition = mClickedPosition;
	}

}
