package com.mivorio.dev532887.app539953;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * starts an animation on a view
 */

final class AnimationStarter implements Runnable {
	/**
     * view to animate, held weakly
     */
	private final WeakReference<View> viewRef;
	/**
     * animation on view
     */
	private final Animation animation;
    /**
     * starts an animation on a view
     *
     * @param view a view
     * @param animation animation on view
     */
	public AnimationStarter(final View view, final Animation animation) {
		// Held weakly so a pending runnable does not keep the view alive; run checks whether it is
		// still there.
		viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}
	
	public final void run() {
		final View view = viewRef.get();
		// Skipped if the view is gone, no animation was given, or the view is GONE; an INVISIBLE
		// view still gets the animation.
		if (view != null && animation != null && view.getVisibility() != View.GONE) {
			view.startAnimation(animation);
		}
	}
}
