/*
 * Hosts the extension in a Robolectric test the way AIR would. It owns the server, a plain resumed
 * Activity and the extension context, turns Java arguments into FREObjects, and drives the main
 * looper forward in 16 ms steps while polling the recorded events. Tests create one per test and
 * call close at the end.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;

/**
 * Does AIR's part for the tests: starts the ad server stand-in, makes the extension's context
 * with a plain Activity, calls functions by name and waits for events.
 */
public class AneHost {
	public final AdServer server;
	public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	public final FREContext context = new AirSelteVelExtension().createContext("");
	private static final Duration FRAME = Duration.ofMillis(16);
	/**
	 * For each event code, how many of that code's events waitFor has already returned, so each
	 * wait moves on to the next one.
	 */
	private final Map<String, Integer> waited = new HashMap<>();

	public AneHost() throws Exception {
		// frames only as the clock moves (see waitFor): the interstitial's install button pulses without end
		ShadowChoreographer.setPaused(true);
		server = new AdServer("stubs/adserver", 0);
		// Set here so every function call already sees the activity.
		context.setActivity(activity);
	}

	/** Calls a function as AIR does, each argument an int, boolean or String. */
	public FREObject call(String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			// Anything that is not an Integer or Boolean is cast to String, so other types fail
			// with ClassCastException.
			objects[i] = arg instanceof Integer ? FREObject.newObject((Integer) arg)
					: arg instanceof Boolean ? FREObject.newObject((Boolean) arg) : FREObject.newObject((String) arg);
		}
		return context.getFunctions().get(name).call(context, objects);
	}

	public boolean bool(String name, Object... args) throws Exception {
		return call(name, args).getAsBool();
	}

	/** Sets the stand-in's config and waits for INIT_SUCCESS. */
	public void init() throws Exception {
		assertTrue(bool("SetConfigUrl", server.url("config.json")));
		assertTrue(bool("InitAdolf"));
		waitFor("INIT_SUCCESS");
	}

	/** Runs the main looper, a frame at a time, until the next event with that code not yet waited for; its level. */
	public String waitFor(String code) throws InterruptedException {
		// e.g. with two INTERSTITIAL_LOADED events of which one was already returned, next is 1,
		// so the second match is returned and 2 is stored. seen counts only events with the wanted
		// code, because && skips the increment otherwise.
		int next = waited.getOrDefault(code, 0);
		// A 10 s wall-clock limit with 10 ms sleeps gives background threads real time between
		// frames.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
			int seen = 0;
			for (String[] event : context.getEvents()) {
				if (event[0].equals(code) && seen++ == next) {
					waited.put(code, next + 1);
					return event[1];
				}
			}
		}
		fail("no " + code + " among " + codes());
		return null;
	}

	/** Runs the main looper a frame at a time for that long on its clock. */
	public void runFrames(Duration time) {
		// Integer division drops the remainder: 600 ms runs 37 frames, which is 592 ms on the
		// looper clock.
		for (long frames = time.toMillis() / FRAME.toMillis(); frames > 0; frames--) {
			shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		}
	}

	public int count(String code) {
		int n = 0;
		for (String[] event : context.getEvents()) {
			n += event[0].equals(code) ? 1 : 0;
		}
		return n;
	}

	/** Waits until the ad server stand-in got a request for that path. */
	public void awaitRequest(String path) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			if (server.requests().contains(path)) {
				return;
			}
		}
		fail("no request for " + path + " among " + server.requests());
	}

	public String codes() {
		StringBuilder codes = new StringBuilder();
		for (String[] event : context.getEvents()) {
			codes.append(event[0]).append(' ');
		}
		return codes.toString();
	}

	public void close() {
		context.dispose();
		server.stop();
	}
}
