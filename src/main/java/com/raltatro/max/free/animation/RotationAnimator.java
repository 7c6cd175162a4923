/*
 * Swaps which of two child views is visible inside a container using a two-stage
 * Rotate3dAnimation. The first stage runs from 0 to 90 or -90, and when it ends the visible view
 * is switched and a second stage runs from the opposite ±90 back to 0. The direction field is set
 * by rotateRight and rotateLeft and read by the end callback, so the second stage starts from the
 * matching side. The container is looked up lazily on the first rotation, so the activity's layout
 * must be set before any rotate call.
 */
package com.raltatro.max.free.animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class RotationAnimator {
	/**
	 * Values for direction. Only RIGHT is ever tested, so any other value behaves like LEFT.
	 */
	private static final int RIGHT = 0;
	private static final int LEFT = 1;
	private static final float DEFAULT_DEPTH = 310;
	private static final long DEFAULT_DURATION = 600;
	private int mContainerResourceId;
	private int mFirstViewResourceId;
	private int mSecondViewResourceId;
	private ViewGroup mContainer;
	private Activity mActivity;
	private float mDepth;
	private long mDuration;
	private int direction;

	public RotationAnimator(Activity activity, int containerResourceId, int firstViewResourceId, int secondViewResourceId) {
		this.mActivity = activity;
		this.mContainerResourceId = containerResourceId;
		this.mFirstViewResourceId = firstViewResourceId;
		this.mSecondViewResourceId = secondViewResourceId;
		this.mDepth = DEFAULT_DEPTH;
		this.mDuration = DEFAULT_DURATION;
	}

	public void setDepth(float depth) {
		this.mDepth = depth;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public void rotateRight() {
		this.direction = RIGHT;
		rotate(0, 90);
	}

	public void rotateLeft() {
		this.direction = LEFT;
		rotate(0, -90);
	}

	public void rotateBack() {
		// Does not update direction, so the end callback still uses the last rotateRight or
		// rotateLeft. Because direction starts at 0, which equals RIGHT, calling this before
		// either of them runs 0 to -90.
		rotate(0, this.direction == RIGHT ? -90 : 90);
	}
	
	/**
	 * Reads visibility directly, so during the first stage it still reports the view that was
	 * shown before the swap.
	 */
	public boolean isFirstViewShown() {
		final View view1 = mActivity.findViewById(mFirstViewResourceId);
		return view1.getVisibility() == View.VISIBLE;
	}
	
	public boolean isSecondViewShown() {
		final View view2 = mActivity.findViewById(mSecondViewResourceId);
		return view2.getVisibility() == View.VISIBLE;
	}

	private void rotate(float start, float end) {
		if (mContainer == null) {
			mContainer = (ViewGroup) mActivity.findViewById(mContainerResourceId);
			// Keeps the children's drawing caches across animations instead of rebuilding them for
			// each stage.
			mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		}

		final Rotate3dAnimation rotation = getRotationAnimation(start, end, new AccelerateInterpolator(), true);
		rotation.setAnimationListener(new AnimationAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting runs the swap and the second stage on the container's message queue,
				// after the first animation's end handling returns.
				mContainer.post(new Runnable() {
					@Override
					public void run() {
						final View view1 = mActivity.findViewById(mFirstViewResourceId);
						final View view2 = mActivity.findViewById(mSecondViewResourceId);
						Rotate3dAnimation rotation;
						// Only the second view's visibility is checked, so if both views are GONE
						// the else branch shows the second view.
						if (view2.getVisibility() == View.VISIBLE) {
							view2.setVisibility(View.GONE);
							view1.setVisibility(View.VISIBLE);
							view1.requestFocus();

							// After rotateRight the first stage runs 0 to 90. Returning to view1
							// then starts at 90, and showing view2 starts at -90.
							float start = direction == RIGHT ? 90 : -90;
							rotation = getRotationAnimation(start, 0, new DecelerateInterpolator(), false);

						} else {
							view1.setVisibility(View.GONE);
							view2.setVisibility(View.VISIBLE);
							view2.requestFocus();

							float start = direction == RIGHT ? -90 : 90;
							rotation = getRotationAnimation(start, 0, new DecelerateInterpolator(), false);
						}

						mContainer.startAnimation(rotation);
					}
				});
			}
		});

		mContainer.startAnimation(rotation);
	}

	private Rotate3dAnimation getRotationAnimation(float start, float end, Interpolator interpolator, boolean reverse) {
		// If the container has not been laid out, its width and height are 0 and the centre is
		// (0,0).
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, mDepth, reverse);
		// Each of the two stages takes half the duration, so the default 600 ms gives 300 + 300.
		// Integer division drops 1 ms for odd values, so 601 also gives 300 + 300.
		rotation.setDuration(mDuration / 2);
		// Holds the end transform of the first stage until the posted second stage replaces it.
		rotation.setFillAfter(true);
		rotation.setInterpolator(interpolator);

		return rotation;
	}
}
