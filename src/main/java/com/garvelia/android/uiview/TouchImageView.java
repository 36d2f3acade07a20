package com.garvelia.android.uiview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * An image the user can pinch to zoom and drag.
 */
public class TouchImageView extends PhotoView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
