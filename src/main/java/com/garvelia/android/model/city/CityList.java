package com.garvelia.android.model.city;

import com.garvelia.android.model.ListModel;

/**
 * Maps the city list response.
 */
public class CityList extends ListModel<Datum> {
}
