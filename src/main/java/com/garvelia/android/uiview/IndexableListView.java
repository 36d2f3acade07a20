package com.garvelia.android.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list with a fast-scroll index, which stays on screen while fast scrolling is enabled.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		super.setFastScrollEnabled(enabled);
		setFastScrollAlwaysVisible(enabled);
	}
}
