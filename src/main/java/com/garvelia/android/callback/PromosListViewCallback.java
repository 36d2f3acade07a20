/*
 * Callback that passes a tapped category's position and its Datum.
 */
package com.garvelia.android.callback;

import com.garvelia.android.model.category.Datum;

public interface PromosListViewCallback {
	public void clickedCategory(int position, Datum categoryFilter);
}
