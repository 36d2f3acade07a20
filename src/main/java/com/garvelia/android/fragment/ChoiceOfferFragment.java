/*
 * Plugs into FeaturedOfferFragment through two points. The constructor sets the CHOICE flag, and
 * createAdapter wraps the offers in ChoiceOfferRecycleAdapter.
 */
package com.garvelia.android.fragment;

import android.support.v7.widget.RecyclerView;

import com.garvelia.android.division.promos.adapter.ChoiceOfferRecycleAdapter;
import com.garvelia.android.model.OfferFlags;
import com.garvelia.android.model.offer.Datum;

import java.util.ArrayList;

/**
 * Shows the choice offers as cards; a card opens its link.
 */
public class ChoiceOfferFragment extends FeaturedOfferFragment {

	public ChoiceOfferFragment() {
		mOfferFlag = OfferFlags.CHOICE;
	}

	@Override
	protected RecyclerView.Adapter<?> createAdapter(ArrayList<Datum> offers) {
		return new ChoiceOfferRecycleAdapter(getActivity(), offers);
	}
}
