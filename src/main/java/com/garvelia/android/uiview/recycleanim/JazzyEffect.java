package com.garvelia.android.uiview.recycleanim;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * How a list item comes in while the list scrolls.
 */
public interface JazzyEffect {

	/**
	 * Puts the item where its animation starts.
	 */
	void initView(View item, int position, int scrollDirection);

	/**
	 * Sets the animation that brings the item to its place.
	 */
	void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
