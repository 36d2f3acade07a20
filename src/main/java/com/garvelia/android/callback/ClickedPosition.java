/*
 * Row-click callback; adapters here call the plain or checked-state overload.
 */
package com.garvelia.android.callback;

public interface ClickedPosition {

	void onClicked(int position);

	void onClicked(int position, boolean isCheck);
}
