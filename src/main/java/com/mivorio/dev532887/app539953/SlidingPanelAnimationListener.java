/*
 * Animation listener that holds a SlidingPanel but leaves all three callbacks empty, so an
 * animation's start, end or repeat changes nothing on the panel.
 */
package com.mivorio.dev532887.app539953;

import android.view.animation.Animation;

final class SlidingPanelAnimationListener implements Animation.AnimationListener {
	final SlidingPanel panel;

	SlidingPanelAnimationListener(SlidingPanel panel) {
		this.panel = panel;
	}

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
