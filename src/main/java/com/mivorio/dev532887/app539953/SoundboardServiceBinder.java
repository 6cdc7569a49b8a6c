package com.mivorio.dev532887.app539953;

/**
 * local binder handing the SoundboardService to the screens
 */
final class SoundboardServiceBinder extends ServiceBinder {

	/**
	 * ServiceBinder's getService hands this service to the screens that bind it.
	 */
	SoundboardServiceBinder(SoundboardService service) {
		super(service);
	}
}
