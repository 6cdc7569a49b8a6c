package com.mivorio.dev532887.app539953;

/** State of a playlist task (store or builder). */
public enum TaskState {
	/**
	 * Reordering these constants changes their ordinal() and compareTo order.
	 */
	PENDING, RUNNING, FINISHED, CANCELLED
}
