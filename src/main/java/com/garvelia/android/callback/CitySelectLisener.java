/*
 * Callback that hands a chosen city's Datum record to the listener.
 */
package com.garvelia.android.callback;

import com.garvelia.android.model.city.Datum;

public interface CitySelectLisener {

	void onCitySelected(Datum city);
}
