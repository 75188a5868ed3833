/*
 * Robolectric tests of video ads through AneHost. Each test loads and shows a video and builds the
 * TutoAdsVideo activity from the Intent the show started. It then fires the VideoView's completion
 * or error listener, clicks close or advances the main looper, and checks the status events, the
 * file played and the tracking requests that follow.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.seltevel.ane.AirSelteVel.ads.TutoAdsVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private final AneHost host;

	public VideoTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() throws Exception {
		// Puts the close, duration and speed settings back to false or 0 before closing, so a
		// later test starts without them.
		host.bool("SetCloseableVideo", false);
		host.bool("InterstitialVideoDuration", 0);
		host.bool("ConnectionSpeedLimit", 0);
		host.close();
	}

	private ActivityController<TutoAdsVideo> show(String type) throws Exception {
		assertTrue(host.bool("Load" + type));
		// Turns the function suffix into the event code: "RewardedVideo" becomes "Rewarded_Video",
		// then "REWARDED_VIDEO_LOADED".
		host.waitFor(type.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase() + "_LOADED");
		assertTrue(host.bool("Show" + type));
		// Robolectric records the started Intent without launching it, so the test pops it and
		// runs the activity's lifecycle itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(TutoAdsVideo.class, started).setup();
	}

	private static VideoView video(TutoAdsVideo activity) {
		return activity.findViewById(InterstitialTest.id(activity, "video_default_view"));
	}

	private static View closeButton(TutoAdsVideo activity) {
		return activity.findViewById(InterstitialTest.id(activity, "video_default_btn_close"));
	}

	@Test
	public void rewardedVideoPlayedToItsEndRewards() throws Exception {
		host.init();
		ActivityController<TutoAdsVideo> controller = show("RewardedVideo");
		File file = new File(shadowOf(video(controller.get())).getVideoPath());
		assertTrue(file.getName().endsWith("video.mp4"));
		// The file must exist under this name and size, and the close button stays hidden unless
		// SetCloseableVideo was set.
		assertEquals(1855, file.length());
		assertEquals(View.GONE, closeButton(controller.get()).getVisibility());
		TutoAdsVideo shown = controller.get();
		// Robolectric recreates an activity on a configuration change unless its manifest says it
		// handles that change. Keeping the same instance here shows that rotation leaves the ad
		// running.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(shown, controller.get());
		assertEquals(0, host.count("REWARDED_VIDEO_CLOSED"));
		assertTrue(file.exists());

		shadowOf(video(controller.get())).getOnCompletionListener().onCompletion(null);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		// From REWARDED_VIDEO_COMPLETED onward the codes must be exactly COMPLETED then CLOSED,
		// and the file is gone once the activity is destroyed.
		assertEquals("REWARDED_VIDEO_COMPLETED REWARDED_VIDEO_CLOSED", host.codes().substring(host.codes().indexOf("REWARDED_VIDEO_COMPLETED")).trim());
		assertFalse(file.exists());
		host.awaitRequest("/track/impression/alpha_rewarded");
	}

	@Test
	public void closeableVideoClosedEarlyDoesNotReward() throws Exception {
		assertTrue(host.bool("SetCloseableVideo", true));
		host.init();
		ActivityController<TutoAdsVideo> controller = show("RewardedVideo");
		View close = closeButton(controller.get());
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertEquals(1, host.count("REWARDED_VIDEO_CLOSED"));
		assertEquals(0, host.count("REWARDED_VIDEO_COMPLETED"));
	}

	@Test
	public void interstitialVideoClosesAfterItsDurationAndOnError() throws Exception {
		assertTrue(host.bool("InterstitialVideoDuration", 2));
		host.init();
		ActivityController<TutoAdsVideo> controller = show("InterstitialVideo");
		// A duration of 2 means 2000 ms of looper time: at 1900 ms the activity is still open, and
		// after 100 ms more it finishes with one CLOSED event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertFalse(controller.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(controller.get().isFinishing());
		assertEquals(1, host.count("INTERSTITIAL_VIDEO_CLOSED"));
		// A completion arriving after the timed close must not reward an interstitial video.
		shadowOf(video(controller.get())).getOnCompletionListener().onCompletion(null);
		assertEquals(0, host.count("REWARDED_VIDEO_COMPLETED"));

		controller = show("InterstitialVideo");
		// An error finishes the activity, sends the video's error tracking request and adds a
		// second CLOSED event.
		shadowOf(video(controller.get())).getOnErrorListener().onError(null, 1, 0);
		assertTrue(controller.get().isFinishing());
		host.awaitRequest("/track/error/alpha_video");
		assertEquals(2, host.count("INTERSTITIAL_VIDEO_CLOSED"));
	}

	@Test
	public void videoLoadsNeedTheConnectionSpeedLimit() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).setLinkDownstreamBandwidthKbps(1000);
		shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
		host.init();
		// A 2000 limit is above the reported 1000 kbps, so both video loads are refused while the
		// plain interstitial still loads. At a limit of 500 they pass.
		assertTrue(host.bool("ConnectionSpeedLimit", 2000));
		assertFalse(host.bool("LoadInterstitialVideo"));
		assertFalse(host.bool("LoadRewardedVideo"));
		assertTrue(host.bool("LoadInterstitial"));
		assertTrue(host.bool("ConnectionSpeedLimit", 500));
		assertTrue(host.bool("LoadInterstitialVideo"));
		assertTrue(host.bool("LoadRewardedVideo"));
		host.waitFor("INTERSTITIAL_VIDEO_LOADED");
		host.waitFor("REWARDED_VIDEO_LOADED");
	}
}
