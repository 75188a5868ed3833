/*
 * Checks the extension's capping and auto-cache rules against the ad server's fixed catalogue,
 * which the tests show offers alpha before beta for each ad type. Each test runs in its own
 * AneHost, and tearDown sets every capping setter back before closing it.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltevel.ane.AirSelteVel.providers.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CappingTest {
	private static final String[] RESETS = {"SetCappingPerGame", "SetCappingPerCreative", "SetGameCappingState",
			"SetCreativeCappingState", "SetCreativeMaxLoadsCappingState", "SetGameInRowCappingState", "SetGamesCappedByAdType", "InterstitialCacheLimit"};
	private final AneHost host;

	public CappingTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() throws Exception {
		for (String setter : RESETS) {
			// Setters ending in Limit get 1, the two SetCappingPer setters get 0, and the state
			// setters get false.
			host.call(setter, setter.endsWith("Limit") ? 1 : setter.startsWith("SetCappingPer") ? 0 : false);
		}
		host.close();
	}

	/** Loads an interstitial, shows it, and gives the creative it loaded. */
	private String loadAndShow() throws Exception {
		assertTrue(host.bool("LoadInterstitial"));
		String creative = host.waitFor("INTERSTITIAL_LOADED");
		assertTrue(host.bool("ShowInterstitial"));
		return creative;
	}

	@Test
	public void creativeCappingSkipsACreativeShownOnceWhileItsStateIsOn() throws Exception {
		host.init();
		assertTrue(host.bool("SetCappingPerCreative", 1));
		assertTrue(host.bool("SetCreativeCappingState", true));
		assertEquals("alpha_interstitial", loadAndShow());
		assertEquals("beta_interstitial", loadAndShow());
		assertFalse(host.bool("LoadInterstitial"));
		assertTrue(host.bool("SetCreativeCappingState", false));
		assertEquals("alpha_interstitial", loadAndShow());
	}

	@Test
	public void maxLoadsStateCountsLoadsInsteadOfImpressions() throws Exception {
		host.init();
		assertTrue(host.bool("SetCappingPerCreative", 1));
		assertTrue(host.bool("SetCreativeCappingState", true));
		// Each playable is released without an impression, so counting impressions leaves alpha
		// uncapped and both loads pick it.
		assertTrue(host.bool("LoadPlayable"));
		assertTrue(host.bool("PlayableRelease", host.waitFor("PLAYABLE_LOADED")));
		assertTrue(host.bool("LoadPlayable"));
		assertTrue(host.bool("PlayableRelease", host.waitFor("PLAYABLE_LOADED")));
		assertEquals(2, DataManager.count(host.activity, "load", "creative", "alpha_playable", null));
		// Now alpha's two load rows reach the cap of 1, so the third load picks beta and alpha's
		// count stays 2.
		assertTrue(host.bool("SetCreativeMaxLoadsCappingState", true));
		assertTrue(host.bool("LoadPlayable"));
		host.waitFor("PLAYABLE_LOADED");
		assertEquals(2, DataManager.count(host.activity, "load", "creative", "alpha_playable", null));
		assertEquals(1, DataManager.count(host.activity, "load", "creative", "beta_playable", null));
	}

	@Test
	public void gameInRowLimitMakesTheThirdLoadPickAnotherGame() throws Exception {
		host.init();
		// With a limit of 2 in a row, two alphas force the third load onto another game, and
		// beta's impression breaks the run so alpha returns.
		assertTrue(host.bool("SetGameInRowLimit", 2));
		assertTrue(host.bool("SetGameInRowCappingState", true));
		assertEquals("alpha_interstitial", loadAndShow());
		assertEquals("alpha_interstitial", loadAndShow());
		assertEquals("beta_interstitial", loadAndShow());
		assertEquals("alpha_interstitial", loadAndShow());
	}

	@Test
	public void cappedByAdTypeCountsWithinTheAdsOwnType() throws Exception {
		host.init();
		assertTrue(host.bool("SetCappingPerGame", 1));
		assertTrue(host.bool("SetGameCappingState", true));
		// With a per-game cap of 1, alpha's interstitial impression caps alpha.
		assertEquals("alpha_interstitial", loadAndShow());
		// Counting only within the video's own type, alpha has no video impressions, so
		// alpha_video loads.
		assertTrue(host.bool("SetGamesCappedByAdType", true));
		assertTrue(host.bool("LoadInterstitialVideo"));
		assertEquals("alpha_video", host.waitFor("INTERSTITIAL_VIDEO_LOADED"));
		// Counting all types again, alpha's interstitial impression caps alpha, so the rewarded
		// load picks beta.
		assertTrue(host.bool("SetGamesCappedByAdType", false));
		assertTrue(host.bool("LoadRewardedVideo"));
		assertEquals("beta_rewarded", host.waitFor("REWARDED_VIDEO_LOADED"));
	}

	@Test
	public void cacheLimitBoundsTheCache() throws Exception {
		host.init();
		// With room for 2, two loads cache alpha then beta and the third is refused; showing one
		// frees a slot.
		assertTrue(host.bool("InterstitialCacheLimit", 2));
		assertTrue(host.bool("LoadInterstitial"));
		assertEquals("alpha_interstitial", host.waitFor("INTERSTITIAL_LOADED"));
		assertTrue(host.bool("LoadInterstitial"));
		assertEquals("beta_interstitial", host.waitFor("INTERSTITIAL_LOADED"));
		assertFalse(host.bool("LoadInterstitial"));
		assertTrue(host.bool("ShowInterstitial"));
		assertTrue(host.bool("LoadInterstitial"));
	}

	@Test
	public void autoCacheRefillsAfterTheSuccessDelayUntilTurnedOff() throws Exception {
		// The delays are set and auto-cache is on before init, so init leads to the first load
		// without a LoadInterstitial call.
		assertTrue(host.bool("AutoCacheDelaySuccess", 30));
		assertTrue(host.bool("AutoCacheDelayIdle", 100));
		assertTrue(host.bool("AutoCacheInterstitial", true));
		host.init();
		host.waitFor("INTERSTITIAL_LOADED");
		assertTrue(host.bool("ShowInterstitial"));
		// 25 s after the show is under the 30 s success delay, so there is no new load yet; 6 more
		// seconds pass it.
		idle(25);
		assertEquals(1, host.count("INTERSTITIAL_LOADED"));
		idle(6);
		host.waitFor("INTERSTITIAL_LOADED");
		assertTrue(host.bool("AutoCacheInterstitial", false));
		assertTrue(host.bool("ShowInterstitial"));
		// 300 s is well past the 100 s idle delay, so any refill still pending would have run
		// here.
		idle(300);
		// real time for a download that a look left posted would have started in the background
		Thread.sleep(1000);
		idle(1);
		assertEquals(2, Collections.frequency(host.server.requests(), "/interstitial_alpha.png"));
		assertEquals(2, host.count("INTERSTITIAL_LOADED"));
	}

	@Test
	public void autoCacheRetriesAFailingLoadAfterTheFailedDelay() throws Exception {
		assertTrue(host.bool("AutoCacheDelayFailed", 20));
		// broken.json leads to /missing.png, which the server answers with 404.
		assertTrue(host.bool("SetConfigUrl", host.server.url("broken.json")));
		assertTrue(host.bool("InitAdolf"));
		host.waitFor("INIT_SUCCESS");
		assertTrue(host.bool("AutoCacheInterstitial", true));
		assertTrue(host.waitFor("INTERSTITIAL_LOAD_FAILED").contains("404"));
		// 15 s is under the 20 s failed delay; 6 more seconds reach 21 s and the retry fails
		// again.
		idle(15);
		assertEquals(1, host.count("INTERSTITIAL_LOAD_FAILED"));
		idle(6);
		host.waitFor("INTERSTITIAL_LOAD_FAILED");
		assertEquals(2, Collections.frequency(host.server.requests(), "/missing.png"));
	}

	private static void idle(int seconds) {
		// Moves the main looper clock by whole seconds in one step, not frame by frame as AneHost
		// does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
