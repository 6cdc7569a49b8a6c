package com.mivorio.dev532887.app539953;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * activity starter
 */

public final class ActivityLauncher {
    /**
     * request to start an activity's intent is handed off
     * to the tracker object, which runs the start
     *
     * @param activity activity that requests starting of intent
     * @param intent intent to start activity
     */
	public static void startIntent(final Activity activity, final Intent intent) {
		// The start is not made here; AnalyticsTracker.run receives the runnable and decides when
		// it runs.
		AnalyticsTracker.run(activity, new StartActivityRunnable(activity, intent));
	}
	
    /**
     * starts activity by class name, or calls runIntent on a non-activity class
     *
     * @param activity activity that requests activity to start
     * @param name class name relative to the application package
     * @param logMessage label used in the unknown class message
     */
	public static void launchActivityByName(final Activity activity,
                                            final String name, final String logMessage) {
		// The name is resolved against the application package, e.g. "com.x" and "Player" give
		// "com.x.Player", so name must not start with a dot.
		final String className = activity.getPackageName() + "." + name;
		try {
			final Class<?> c = Class.forName(className);
			// Only Activity subclasses are started by intent; any other class needs an accessible
			// no-argument constructor for newInstance.
			if (Activity.class.isAssignableFrom(c)) {
				final Intent intent = new Intent(activity, c);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clears activities above it
				AnalyticsTracker.run(activity, new StartActivityRunnable(activity, intent));
			} else {
		        final Object instance = c.newInstance();
		        // Every declared method named runIntent is invoked with the activity as its only
		        // argument, so each one must accept exactly one Activity.
		        for (Method m : c.getDeclaredMethods()) {
		            if (m.getName().equals("runIntent")) {
		                try {
		                    m.invoke(instance, activity);
		                } catch (InvocationTargetException ex) {
		                    // ignored
		                }
		            }
		        }
			}
		} catch (ClassNotFoundException ex) {
			// logMessage is used only to label this log entry.
			String message = "Unknown class '" + className + "' for '" + logMessage + "' activity.";
			Log.e("ActivityLauncher", message);
		} catch (InstantiationException ex) {
			
		} catch (IllegalAccessException ex) {
			
		}
	}
}
