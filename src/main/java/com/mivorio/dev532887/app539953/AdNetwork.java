package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the base of the ad networks: no ad SDK is linked, so no network is available,
 * nothing is sent and no ad is shown.
 */
public abstract class AdNetwork {
	ViewCallback callback;
	boolean isFallback;

	protected int getLayoutId() {
		return 0;
	}

	protected boolean showAd(Activity activity, View bannerView) {
		return false;
	}

	/**
	 * false means no ad was added; the empty subclasses inherit this.
	 */
	public boolean addAd(Activity activity, ViewGroup parent, Direction direction) {
		return false;
	}

	/**
	 * No network is available unless a subclass overrides this.
	 */
	protected boolean isAvailable() {
		return false;
	}

	void onCreate(Activity activity) {
	}

	void onResume(Activity activity) {
	}

	void onDestroy(Activity activity) {
	}
}
