/*
 * Supplies the pages and tab titles for a FragmentPagerAdapter. The page count and every title
 * come from the slidearray string array, loaded once in the constructor, and getItem maps each
 * position to a fragment. Positions 0 to 4 get fixed fragment types, and any higher position gets
 * a SearchFragment.
 */
package com.garvelia.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvelia.android.R;
import com.garvelia.android.fragment.ChoiceOfferFragment;
import com.garvelia.android.fragment.FeaturedOfferFragment;
import com.garvelia.android.fragment.LatestOfferFragment;
import com.garvelia.android.fragment.NearByDeals;
import com.garvelia.android.fragment.PromoCategoryListFragment;
import com.garvelia.android.fragment.SearchFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private String[] TITLES = null;
	/**
	 * Cached so that position 2 hands back the same NearByDeals instance each time the pager asks
	 * for it.
	 */
	private NearByDeals mNearByDeals = null;

	public MainPagerAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		TITLES = mContext.getResources().getStringArray(R.array.slidearray);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment mFragment = null;

		switch (position) {
		case 0:
			mFragment = new LatestOfferFragment();
			break;
		case 1:
			mFragment = new FeaturedOfferFragment();
			break;
		case 2:
			if (mNearByDeals == null)
				mNearByDeals = new NearByDeals();
			mFragment = mNearByDeals;
			break;
		case 3:
			mFragment = new ChoiceOfferFragment();
			break;
		case 4:
			mFragment = new PromoCategoryListFragment();
			break;
		// This covers every position from 5 up, as far as slidearray has titles for them.
		default:
			mFragment = new SearchFragment();
			break;
		}
		return mFragment;
	}
}
