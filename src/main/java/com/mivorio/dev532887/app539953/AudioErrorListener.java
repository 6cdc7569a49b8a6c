/*
 * Load listener for one AudioItem: a successful load is passed to the owner to show track info,
 * and some failures record the failing URL.
 */
package com.mivorio.dev532887.app539953;

final class AudioErrorListener implements LoadListener {
	final Audio99601 owner;
	final AudioItem item;
	
	AudioErrorListener(Audio99601 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onLoaded(final LoadResult result) {
		owner.showTrackInfoAsync(item, result);
	}
	
	@Override
	public final void onError(String url, int error) {
		// Only ERROR_BAD_HTML and ERROR_UNREACHABLE store the URL in owner.lastBadHtml; other
		// error codes are ignored.
		switch (error) {
		case StreamInfoTask.ERROR_BAD_HTML:
		case StreamInfoTask.ERROR_UNREACHABLE:
			owner.lastBadHtml = url;
			break;
		}
	}
}
