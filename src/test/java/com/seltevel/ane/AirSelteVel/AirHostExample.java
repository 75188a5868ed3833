/*
 * Runs one session end to end in a single test: configure, init, load and show an interstitial,
 * schedule a notification, then print every event the context recorded.
 */
package com.seltevel.ane.AirSelteVel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does AIR's part against the ad server stand-in, calling the extension's functions
 * by name and printing each result and each event. Run with mvn -q test -Dtest=AirHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	@Test
	public void run() throws Exception {
		AneHost host = new AneHost();
		print(host, "SetConfigUrl", host.server.url("config.json"));
		print(host, "InitAdolf");
		host.waitFor("INIT_SUCCESS");
		print(host, "LoadInterstitial");
		host.waitFor("INTERSTITIAL_LOADED");
		print(host, "ShowInterstitial");
		// Called directly because this function returns an int, while print reads Get results as
		// strings.
		int id = host.call("GetNotificationID").getAsInt();
		System.out.println("GetNotificationID -> " + id);
		// Arguments in order: title, text, delay in seconds, id, ticker, icon, sound and data; the
		// empty sound means none is set.
		print(host, "ScheduleNotification", "Come back", "Your reward waits", 60, id, "ticker", "icon", "", "data");
		print(host, "GetActiveNotificationList");
		for (String[] event : host.context.getEvents()) {
			System.out.println("event " + event[0] + " " + event[1]);
		}
		host.close();
	}

	private static void print(AneHost host, String name, Object... args) throws Exception {
		// Names starting with Get are read as strings, all others as booleans.
		Object result = name.startsWith("Get") ? host.call(name, args).getAsString() : host.bool(name, args);
		System.out.println(name + " -> " + result);
	}
}
