/*
 * Forwards each ad status event to the game through the stored extension context and logs the same
 * code and level as an analytics event in category ads. Both targets live in static fields shared
 * by all callers, and either one is skipped while it is still null.
 */
package com.seltevel.ane.AirSelteVel.events;

import com.adobe.fre.FREContext;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends status events to the game through the extension context, and each one also to Google
 * Analytics once a tracker is set.
 */
public class EventDispatcher {
	private static FREContext context;
	private static Tracker tracker;

	public static void setContext(FREContext freContext) {
		context = freContext;
	}

	public static void setTracker(Tracker gaTracker) {
		tracker = gaTracker;
	}

	public static void dispatch(String code, String level) {
		// A null level becomes empty, so both targets get the same label.
		if (level == null) {
			level = "";
		}
		if (context != null) {
			context.dispatchStatusEventAsync(code, level);
		}
		if (tracker != null) {
			tracker.send(new HitBuilders.EventBuilder().setCategory("ads").setAction(code).setLabel(level).build());
		}
	}

	public static void interstitialClicked() {
		dispatch("INTERSTITIAL_CLICKED", "");
	}

	public static void interstitialClosed() {
		dispatch("INTERSTITIAL_CLOSED", "");
	}
}
