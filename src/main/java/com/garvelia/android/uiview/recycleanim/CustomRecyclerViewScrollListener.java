/*
 * Feeds scroll events to a JazzyHelper. Each scroll passes the first visible adapter position, the
 * visible child count and the total item count. Each state change tells it whether scrolling is in
 * progress.
 */
package com.garvelia.android.uiview.recycleanim;

import android.support.v7.widget.RecyclerView;

/**
 * Animates the items of a RecyclerView as it scrolls, with JazzyHelper.
 */
public class CustomRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

	private final JazzyHelper mHelper = new JazzyHelper();

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		// An empty list has no first child to measure from, so the update is skipped.
		if (recyclerView.getChildCount() == 0)
			return;
		int firstVisibleItem = recyclerView.getChildPosition(recyclerView.getChildAt(0));
		mHelper.onScrolled(recyclerView, firstVisibleItem, recyclerView.getChildCount(),
				recyclerView.getAdapter().getItemCount());
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		mHelper.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
	}

	public void setTransitionEffect(int transitionEffect) {
		mHelper.setTransitionEffect(transitionEffect);
	}
}
