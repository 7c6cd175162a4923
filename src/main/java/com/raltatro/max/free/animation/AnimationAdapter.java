package com.raltatro.max.free.animation;

import android.view.animation.Animation;

/**
 * An AnimationListener whose methods do nothing, so callers override only what they need.
 */
public class AnimationAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
