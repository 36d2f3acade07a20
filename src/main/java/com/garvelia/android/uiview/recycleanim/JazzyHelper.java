/*
 * Animates the RecyclerView children that have just scrolled into view. Each call to onScrolled
 * compares the children's adapter positions against the visible range stored by the previous call.
 * A JazzyEffect first puts a view in its start state and then sets the target values on a 400 ms
 * ViewPropertyAnimator. Animation only happens after setScrolling(true) and while an effect is
 * set, but every onScrolled call stores the new range. An optional velocity limit and an optional
 * set of already animated positions can each skip items.
 */
package com.garvelia.android.uiview.recycleanim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.HashSet;

/**
 * Animates the items that come into a list while the user scrolls it, with the chosen effect.
 */
public class JazzyHelper {

	/**
	 * These numbers are what setTransitionEffect(int) accepts; STANDARD and any other unlisted
	 * value reach its default branch, which clears the effect so nothing animates.
	 */
	public static final int STANDARD = 0;
	public static final int GROW = 1;
	public static final int CARDS = 2;
	public static final int FADE = 3;
	public static final int SLIDE_IN = 4;

	/**
	 * Milliseconds, applied to every animator before the effect adds its targets.
	 */
	private static final int DURATION = 400;

	private JazzyEffect mTransitionEffect;
	private boolean mIsScrolling = false;
	/**
	 * -1 until the first onScrolled call; with both at -1 neither branch can match, so the first
	 * call only records the range.
	 */
	private int mFirstVisibleItem = -1;
	private int mLastVisibleItem = -1;
	private boolean mOnlyAnimateNewItems = false;
	private int mMaxVelocity = 0;
	/**
	 * Starts at 0, so the first velocity check divides by a huge elapsed time and never counts as
	 * too fast.
	 */
	private long mLastTime = 0;
	/**
	 * Filled only while mOnlyAnimateNewItems is true; nothing in this class removes entries.
	 */
	private final HashSet<Integer> mAlreadyAnimatedItems = new HashSet<Integer>();

	public JazzyHelper() {
		// CARDS is the effect until a caller picks another.
		setTransitionEffect(CARDS);
	}

	/**
	 * Animates the items that became visible since the last call: those below when scrolling
	 * down, those above when scrolling up.
	 */
	public void onScrolled(RecyclerView recyclerView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 10 and count 5 give a last visible position of 14.
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// Short-circuiting means tooFast, and its update of mLastTime, runs only while scrolling
		// with an effect set.
		if (mIsScrolling && mTransitionEffect != null && !tooFast(firstVisibleItem)) {
			for (int i = 0; i < recyclerView.getChildCount(); i++) {
				View item = recyclerView.getChildAt(i);
				int position = recyclerView.getChildPosition(item);
				// With an old range of 10..14 and a new one of 11..15, only the child at 15 lies
				// past 14 and is animated with direction 1; children 11..14 were already visible.
				// The position >= 0 test on the upward branch drops children without an adapter
				// position (-1).
				if (position > mLastVisibleItem && mLastVisibleItem >= 0)
					doJazziness(item, position, 1);
				else if (position < mFirstVisibleItem && position >= 0)
					doJazziness(item, position, -1);
			}
		}
		// Stored even when nothing was animated, so the next call compares against the latest
		// range.
		mFirstVisibleItem = firstVisibleItem;
		mLastVisibleItem = lastVisibleItem;
	}

	private boolean tooFast(int firstVisibleItem) {
		// Zero or a negative limit disables the check.
		if (mMaxVelocity <= 0)
			return false;
		long now = System.currentTimeMillis();
		// At least 1 ms, so two calls in the same millisecond cannot divide by zero.
		long elapsed = Math.max(1, now - mLastTime);
		mLastTime = now;
		// mFirstVisibleItem still holds the previous call's value here. A jump of 3 positions in
		// 100 ms gives 3 * 1000 / 100 = 30 items per second, compared against the limit.
		return Math.abs(firstVisibleItem - mFirstVisibleItem) * 1000 / elapsed > mMaxVelocity;
	}

	private void doJazziness(View item, int position, int scrollDirection) {
		// add returns false for a position already in the set, so each position animates once;
		// while the flag is off, the set is left untouched.
		if (mOnlyAnimateNewItems && !mAlreadyAnimatedItems.add(position))
			return;
		ViewPropertyAnimator animator = item.animate().setDuration(DURATION);
		// initView must run before setupAnimation, because the animator moves the view from its
		// current values to the targets.
		mTransitionEffect.initView(item, position, scrollDirection);
		mTransitionEffect.setupAnimation(item, position, scrollDirection, animator);
		animator.start();
	}

	public void setScrolling(boolean isScrolling) {
		mIsScrolling = isScrolling;
	}

	/**
	 * Picks the effect by number: 0 none, 1 grow, 2 cards, 3 fade, 4 slide in.
	 */
	public void setTransitionEffect(int transitionEffect) {
		// Each case wraps an anonymous effect and hands it to the object overload.
		switch (transitionEffect) {
		case GROW:
			setTransitionEffect(new JazzyEffect() {
				public void initView(View item, int position, int scrollDirection) {
					// A near-zero scale is the start state; the animation grows the view back to
					// full size.
					item.setScaleX(0.01f);
					item.setScaleY(0.01f);
				}

				public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
					animator.scaleX(1).scaleY(1);
				}
			});
			break;
		case CARDS:
			setTransitionEffect(new JazzyEffect() {
				public void initView(View item, int position, int scrollDirection) {
					item.setPivotX(item.getWidth() / 2f);
					// Scrolling down (direction 1) pivots on the top edge, scrolling up on the
					// bottom edge. The view starts turned 90 or -90 degrees and shifted by its own
					// height, and the animation brings both back to 0.
					item.setPivotY(scrollDirection > 0 ? 0 : item.getHeight());
					item.setRotationX(90 * scrollDirection);
					item.setTranslationY(item.getHeight() * scrollDirection);
				}

				public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
					animator.rotationX(0).translationY(0);
				}
			});
			break;
		case FADE:
			setTransitionEffect(new JazzyEffect() {
				public void initView(View item, int position, int scrollDirection) {
					item.setAlpha(0);
				}

				public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
					animator.alpha(1);
				}
			});
			break;
		case SLIDE_IN:
			setTransitionEffect(new JazzyEffect() {
				public void initView(View item, int position, int scrollDirection) {
					// For example, a 200 px item with direction -1 starts 100 px up and slides to
					// 0.
					item.setTranslationY(item.getHeight() / 2f * scrollDirection);
				}

				public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
					animator.translationY(0);
				}
			});
			break;
		default:
			// The cast selects the object overload; a null effect makes onScrolled skip all
			// animation.
			setTransitionEffect((JazzyEffect) null);
			break;
		}
	}

	public void setTransitionEffect(JazzyEffect transitionEffect) {
		mTransitionEffect = transitionEffect;
	}

	/**
	 * Only affects later onScrolled calls; positions already recorded stay in the set.
	 */
	public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew) {
		mOnlyAnimateNewItems = onlyAnimateNew;
	}

	/**
	 * Items per second above which nothing is animated; 0 for no limit.
	 */
	public void setMaxAnimationVelocity(int itemsPerSecond) {
		mMaxVelocity = itemsPerSecond;
	}
}
