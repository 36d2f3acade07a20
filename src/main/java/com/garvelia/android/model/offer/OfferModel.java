package com.garvelia.android.model.offer;

import com.garvelia.android.model.ListModel;

/**
 * Maps an offer list response: one page of offers.
 */
public class OfferModel extends ListModel<Datum> {
}
