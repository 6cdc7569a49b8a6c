/*
 * Linear layout that reads a speed attribute into its duration and loads the fade animation when
 * inflated from XML, keeping an open flag and an animation listener built from this panel.
 */
package com.mivorio.dev532887.app539953;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	private int duration = 300;

	private boolean open = false;

	private Animation animation = null;

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);
		// Takes speed from the layout's SlidingPanel attributes, falling back to 300, the same
		// value as the field default.
		duration = a.getInt(R.styleable.SlidingPanel_speed, 300);
		// The TypedArray is recycled once its value is read.
		a.recycle();

		animation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	Animation.AnimationListener animationListener = new SlidingPanelAnimationListener(this);
}
