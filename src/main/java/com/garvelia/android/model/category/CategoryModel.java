package com.garvelia.android.model.category;

import com.garvelia.android.model.ListModel;

/**
 * Maps the promo category list response.
 */
public class CategoryModel extends ListModel<Datum> {
}
