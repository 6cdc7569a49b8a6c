/*
 * Two player actions, pausing and seeking, as package-private enum constants.
 */
package com.mivorio.dev532887.app539953;

enum PlayerAction {
	PAUSE, SEEK_TO
}
