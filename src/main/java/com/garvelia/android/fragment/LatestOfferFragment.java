package com.garvelia.android.fragment;

import com.garvelia.android.model.OfferFlags;

/**
 * Shows the latest offers, paged and refreshed like the featured ones.
 */
public class LatestOfferFragment extends FeaturedOfferFragment {

	public LatestOfferFragment() {
		mOfferFlag = OfferFlags.LATEST;
	}
}
