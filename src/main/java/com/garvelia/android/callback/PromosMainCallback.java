/*
 * Callback that reports only the integer position of a click.
 */
package com.garvelia.android.callback;

public interface PromosMainCallback {
	public void clickedPosition(int position);
}
