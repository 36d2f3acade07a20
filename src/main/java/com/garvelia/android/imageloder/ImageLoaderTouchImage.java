/*
 * Adds an overload that takes the view before the stub id and forwards to
 * ImageLoader.DisplayImage, so TouchImageView images share the same caching and reuse checks.
 */
package com.garvelia.android.imageloder;

import android.content.Context;

import com.garvelia.android.uiview.TouchImageView;

/**
 * ImageLoader for the zoomable full-screen image.
 */
public class ImageLoaderTouchImage extends ImageLoader {

	public ImageLoaderTouchImage(Context context) {
		super(context);
	}

	public void DisplayImage(String url, TouchImageView imageView, int stubResId) {
		DisplayImage(url, stubResId, imageView);
	}
}
