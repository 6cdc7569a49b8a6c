/*
 * Picks a fallback ad network when bind is called and forwards create, resume and destroy events
 * to whichever ad network objects have been built. All state is static, so every instance shares
 * the fallback cursor and the network objects. Each bind moves currentFallbackIndex forward before
 * scanning up to maxFallbackIndex, and reset moves it back to 0, so a fresh round of fallbacks
 * needs reset first. A network that is chosen gets this object as its callback, is marked as a
 * fallback, and is shown in the view that ViewUtils.replaceView returns for its layout id.
 */
package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.view.View;

/**
 * Picks the next fallback ad network and forwards activity events
 * to the networks in use.
 */

public final class AdFallbackManager implements ViewCallback {
	/**
	 * Compile-time switch: it gates the LeadBolt branch in bind and raises the lower bound used
	 * for maxFallbackIndex.
	 */
	private static final boolean debugEnabled = false;
	private static final boolean testMode = false;
	/**
	 * Shared cursor for bind: each call moves it forward by at least one, and only reset puts it
	 * back to 0.
	 */
	private static int currentFallbackIndex = 0;
	/**
	 * Math.max(debugEnabled ? 1 : 0, 9) is 9 whether debugEnabled is true or false, so the scan in
	 * bind never goes past index 9.
	 */
	private static final int maxFallbackIndex = Math.max(debugEnabled ? 1 : 0, 9);	// highest fallback index tried
	
	/* fallback network slots */
	private static int slotC = -1;
	/**
	 * slotI starts at 0 while every other slot here starts at -1.
	 */
	private static int slotD = -1;
	private static int slotE = -1;
	private static int slotF = -1;
	private static int slotG = -1;
	private static int slotH = -1;
	private static int slotI = 0;
	private static int slotJ = -1;
	private static int slotK = -1;
	private static int slotL = -1;
	private static int slotM = -1;
	private static int slotN = -1;
	private static int slotO = -1;
	private static int slotP = -1;
	private static int slotQ = -1;
	private static int slotR = -1;
	private static int slotS = -1;
	private static int slotT = -1;
	private static int slotU = -1;
	private static int slotV = -1;
	private static int slotW = -1;
	private static int slotX = -1;
	private static int slotY = -1;
	private static int slotZ = -1;
	private static int extraSlotA = -1;
	private static int extraSlotB = -1;
	private static int extraSlotC = -1;
	private static int extraSlotD = -1;
	private static int extraSlotE = -1;
	private static int extraSlotF = -1;
	private static boolean extraFlag = false;
	/**
	 * Each network reference stays null until something creates it; in this class bind creates
	 * leadBoltNetwork on first use, and the dispatch methods below skip any reference that is
	 * still null.
	 */
	private static AdNetworkOne adNetworkOne;
	private static LeadBoltNetwork leadBoltNetwork;
	private static AdNetworkSeven adNetworkSeven;
	private static AdNetworkEight adNetworkEight;
	private static AdNetworkTwo adNetworkTwo;
	private static AdNetworkSix adNetworkSix;
	private static AdNetworkNine adNetworkNine;
	private static AdNetworkThree adNetworkThree;
	private static AdNetworkFive adNetworkFive;
	private static AdNetworkFour adNetworkFour;
	private static DisabledNetworkOne disabledNetworkOne;
	private static DisabledNetworkTwo disabledNetworkTwo;
	private static DisabledNetworkThree disabledNetworkThree;
	private static DisabledNetworkFour disabledNetworkFour;
	private static DisabledNetworkFive disabledNetworkFive;

	@Override
	public final void reset() {
		currentFallbackIndex = 0;
	}
	@Override
	public final void bind(Activity activity, View parentView) {
		if (parentView == null) return;
		// index -1 selects LeadBolt
		AdNetwork fallbackNetwork = null;
		// The pre-increment moves the cursor before the scan, so after reset the first bind scans
		// 1 to 9, the second scans 2 to 9, and once the cursor passes 9 the loop body does not run
		// at all. With debugEnabled false no iteration picks a network, so fallbackNetwork stays
		// null and the parent view is left as it is.
		for (int i = ++currentFallbackIndex; i <= maxFallbackIndex; i++) {
			if (debugEnabled && i == -1) {
				currentFallbackIndex = i;
				if (leadBoltNetwork == null) {
					leadBoltNetwork = new LeadBoltNetwork();
				}
				fallbackNetwork = leadBoltNetwork;
				break;
			}
		}
		
		// The callback and fallback flag are set before the ad is shown, so the network already
		// knows its owner while showAd runs.
		if (fallbackNetwork != null) {
			fallbackNetwork.callback = this;
			fallbackNetwork.isFallback = true;
		}

		if (fallbackNetwork != null) {
			// showAd is skipped when replaceView gives back null for the network's layout id.
			View networkAdView = ViewUtils.replaceView(parentView, fallbackNetwork.getLayoutId());
			if (networkAdView != null) {
				fallbackNetwork.showAd(activity, networkAdView);
			}	
		}
	}
	
	/* package */ static void dispatchCreate(final Activity activity) {
		// Delivers onCreate only to networks that exist. The order here is the same as in
		// dispatchResume and dispatchDestroy.
		if (adNetworkOne != null) adNetworkOne.onCreate(activity);
		if (adNetworkTwo != null) adNetworkTwo.onCreate(activity);
		if (adNetworkThree != null) adNetworkThree.onCreate(activity);
		if (adNetworkFour != null) adNetworkFour.onCreate(activity);
		if (disabledNetworkOne != null) disabledNetworkOne.onCreate(activity);
		if (adNetworkFive != null) adNetworkFive.onCreate(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onCreate(activity);
		if (adNetworkSix != null) adNetworkSix.onCreate(activity);
		if (disabledNetworkFour != null) disabledNetworkFour.onCreate(activity);
		if (adNetworkSeven != null) adNetworkSeven.onCreate(activity);
		if (disabledNetworkFive != null) disabledNetworkFive.onCreate(activity);
		if (adNetworkEight != null) adNetworkEight.onCreate(activity);
		if (disabledNetworkThree != null) disabledNetworkThree.onCreate(activity);
		if (disabledNetworkTwo != null) disabledNetworkTwo.onCreate(activity);
		if (adNetworkNine != null) adNetworkNine.onCreate(activity);
	}
	
	/* package */ static void dispatchResume(final Activity activity) {
		// Same null-checked fan-out and the same order as dispatchCreate, here for onResume.
		if (adNetworkOne != null) adNetworkOne.onResume(activity);
		if (adNetworkTwo != null) adNetworkTwo.onResume(activity);
		if (adNetworkThree != null) adNetworkThree.onResume(activity);
		if (adNetworkFour != null) adNetworkFour.onResume(activity);
		if (disabledNetworkOne != null) disabledNetworkOne.onResume(activity);
		if (adNetworkFive != null) adNetworkFive.onResume(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onResume(activity);
		if (adNetworkSix != null) adNetworkSix.onResume(activity);
		if (disabledNetworkFour != null) disabledNetworkFour.onResume(activity);
		if (adNetworkSeven != null) adNetworkSeven.onResume(activity);
		if (disabledNetworkFive != null) disabledNetworkFive.onResume(activity);
		if (adNetworkEight != null) adNetworkEight.onResume(activity);
		if (disabledNetworkThree != null) disabledNetworkThree.onResume(activity);
		if (disabledNetworkTwo != null) disabledNetworkTwo.onResume(activity);
		if (adNetworkNine != null) adNetworkNine.onResume(activity);
	}
	
	/* package */ static void dispatchDestroy(final Activity activity) {
		// Same null-checked fan-out and the same order as dispatchCreate, here for onDestroy.
		if (adNetworkOne != null) adNetworkOne.onDestroy(activity);
		if (adNetworkTwo != null) adNetworkTwo.onDestroy(activity);
		if (adNetworkThree != null) adNetworkThree.onDestroy(activity);
		if (adNetworkFour != null) adNetworkFour.onDestroy(activity);
		if (disabledNetworkOne != null) disabledNetworkOne.onDestroy(activity);
		if (adNetworkFive != null) adNetworkFive.onDestroy(activity);
		if (leadBoltNetwork != null) leadBoltNetwork.onDestroy(activity);
		if (adNetworkSix != null) adNetworkSix.onDestroy(activity);
		if (disabledNetworkFour != null) disabledNetworkFour.onDestroy(activity);
		if (adNetworkSeven != null) adNetworkSeven.onDestroy(activity);
		if (disabledNetworkFive != null) disabledNetworkFive.onDestroy(activity);
		if (adNetworkEight != null) adNetworkEight.onDestroy(activity);
		if (disabledNetworkThree != null) disabledNetworkThree.onDestroy(activity);
		if (disabledNetworkTwo != null) disabledNetworkTwo.onDestroy(activity);
		if (adNetworkNine != null) adNetworkNine.onDestroy(activity);
	}
}
