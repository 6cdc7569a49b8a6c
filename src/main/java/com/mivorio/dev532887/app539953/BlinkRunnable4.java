/*
 * Each run shows or hides owner.blinkView from blinkVisible and then flips the flag, so repeated
 * runs make the view blink; with no blinkView nothing happens.
 */
package com.mivorio.dev532887.app539953;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
	final Audio99601 owner;

	BlinkRunnable4(Audio99601 owner) {
		this.owner = owner;
	}

	public final void run() {
		if (owner.blinkView != null) {
			if (owner.blinkVisible) {
				owner.blinkView.setVisibility(View.VISIBLE);
			} else {
				owner.blinkView.setVisibility(View.INVISIBLE);
			}
			owner.blinkVisible = !owner.blinkVisible;
		}
	}
}
