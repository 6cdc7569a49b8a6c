package com.mivorio.dev532887.app539953;

final class TrackLoadRunnable implements Runnable {
	final Audio99601 owner;
	final AudioItem item;
	final LoadResult metadata;
	
	TrackLoadRunnable(Audio99601 owner, AudioItem item, LoadResult loadResult) {
		this.owner = owner;
		this.item = item;
		metadata = loadResult;
	}

	public final void run() {
		owner.removeDialog(3);
		Audio99601.access$3200(owner, item, metadata);
		Audio99601.access$4600(owner);
		owner.infoDialogShown = true;
		owner.showDialog(2);
		Audio99601.access$4100(owner, item.getUrl());
	}
}
