/*
 * Whether audio focus is held, lost but duckable, or lost entirely.
 */
package com.mivorio.dev532887.app539953;

enum AudioFocusState {
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
