// Stand-in for the Adobe AIR runtime's class of this name, which no registry serves. The host
// attaches the game's Activity with setActivity and reads the status events with getEvents.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	private Activity activity;
	private final List<String[]> events = new ArrayList<>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only records the pair, unlike AIR, which delivers it to ActionScript as a status event.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		synchronized (events) {
			events.add(new String[] {code, level});
		}
	}

	/** Each event dispatched so far, as {code, level}. */
	public List<String[]> getEvents() {
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}
}
