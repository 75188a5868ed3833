/*
 * Robolectric tests of the extension's start-up, each run against its own AneHost. Functions are
 * called by name through the host, and the tests check the returned values, the status events the
 * host waits for, the paths the stub AdServer logged and the hits the stub Tracker kept.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AneHost host;

	/**
	 * JUnit builds a new instance for each test method, so no host is shared between tests.
	 */
	public StartTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void mapsEveryFunctionUnderItsName() {
		Map<String, ?> functions = host.context.getFunctions();
		// The total count of registered functions; adding or removing one changes it.
		assertEquals(58, functions.size());
		assertEquals("InterstitialVideoDurationFunction", functions.get("InterstitialVideoDuration").getClass().getSimpleName());
	}

	@Test
	public void initFetchesTheConfigAndThenLoads() throws Exception {
		host.init();
		assertTrue(host.server.requests().contains("/config.json"));
		assertTrue(host.bool("LoadInterstitial"));
		host.waitFor("INTERSTITIAL_LOADED");
	}

	@Test
	public void configUrlMustBeAUrl() throws Exception {
		// A server URL is accepted, while empty or scheme-less text gives false. An int argument
		// makes the call return null instead of a boolean.
		assertTrue(host.bool("SetConfigUrl", host.server.url("config.json")));
		assertFalse(host.bool("SetConfigUrl", ""));
		assertFalse(host.bool("SetConfigUrl", "no scheme"));
		assertNull(host.call("SetConfigUrl", 7));
	}

	@Test
	public void initFailsWhereNothingAnswers() throws Exception {
		// Port 0 picks a free port, and stopping the server at once leaves a URL where the
		// connection is refused.
		AdServer gone = new AdServer("stubs/adserver", 0);
		gone.stop();
		assertTrue(host.bool("SetConfigUrl", gone.url("config.json")));
		assertTrue(host.bool("InitAdolf"));
		assertTrue(host.waitFor("INIT_FAILED").contains("ConnectException"));
		// Once init has failed, loading is refused.
		assertFalse(host.bool("LoadInterstitial"));
	}

	@Test
	public void initFailsOnAMissingConfig() throws Exception {
		assertTrue(host.bool("SetConfigUrl", host.server.url("none.json")));
		assertTrue(host.bool("InitAdolf"));
		assertTrue(host.waitFor("INIT_FAILED").contains("404"));
	}

	@Test
	public void isInstalledAsksThePackageManager() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.alpha";
		shadowOf(host.activity.getPackageManager()).installPackage(info);
		assertTrue(host.bool("IsInstalled", "com.example.alpha"));
		assertFalse(host.bool("IsInstalled", "com.example.unknown"));
	}

	@Test
	public void eventsReachGoogleAnalyticsOnceItsIdIsSet() throws Exception {
		assertTrue(host.bool("SetGoogleAnalyticsId", "UA-1"));
		assertTrue(host.bool("SetDebugMode", true));
		host.init();
		// The stub keeps one tracker per id, so this is the tracker the extension sent to, and its
		// first hit is the INIT_SUCCESS event.
		Map<String, String> hit = GoogleAnalytics.getInstance(host.activity).newTracker("UA-1").getHits().get(0);
		assertEquals("ads", hit.get("category"));
		assertEquals("INIT_SUCCESS", hit.get("action"));
		assertEquals("", hit.get("label"));
	}
}
