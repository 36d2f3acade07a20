package com.garvelia.android.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose adapter tells which of its view types are section headers.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * An adapter whose header rows are of the view types it reports as pinned.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
