/*
 * Runs after track info loads: it closes the progress dialog, stores the info, resets the scroll
 * to the top and marks the dialog as shown.
 */
package com.mivorio.dev532887.app539953;

final class TrackLoadRunnable implements Runnable {
	final Audio99601 owner;
	final AudioItem item;
	final LoadResult metadata;
	
	TrackLoadRunnable(Audio99601 owner, AudioItem item, LoadResult metadata) {
		this.owner = owner;
		this.item = item;
		this.metadata = metadata;
	}

	public final void run() {
		// The info is set before showDialog so the dialog opens with the new track data.
		owner.removeDialog(Audio99601.DIALOG_GETTING_TRACK_INFO);
		owner.setTrackInfo(item, metadata);
		owner.scrollPosition = 0;
		owner.infoDialogShown = true;
		owner.showDialog(Audio99601.DIALOG_TRACK_INFO);
	}
}
