/*
 * Stand-in for EasyTracker of the Google Analytics SDK v2, which no registry here serves.
 * An analytics service is not rebuilt: it has only the members the app calls and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

}
