/*
 * Drives the interstitial from load to close through the extension functions and the
 * TutoAdsInterstitial activity that the show starts. It checks the started intent's extras, the
 * cached image file, store and web links, click rows in DataManager, tracking requests and the
 * CLICKED and CLOSED events.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.seltevel.ane.AirSelteVel.ads.TutoAdsInterstitial;
import com.seltevel.ane.AirSelteVel.providers.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private final AneHost host;

	public InterstitialTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void loadsShowsClicksAndCloses() throws Exception {
		String store = "market://details?id=com.example.alpha";
		// Registered before init so a click can open the store link.
		opens(store);
		host.init();
		// Runs twice so the second pass checks that counts grow by one and that a closed ad can be
		// loaded and shown again.
		for (int shown = 1; shown <= 2; shown++) {
			assertTrue(host.bool("LoadInterstitial"));
			assertEquals("alpha_interstitial", host.waitFor("INTERSTITIAL_LOADED"));
			assertTrue(host.bool("ShowInterstitial"));
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("101", started.getStringExtra("production_app_id"));
			assertTrue(started.getStringExtra("event_click").startsWith("http://127.0.0.1:"));
			File image = new File(started.getStringExtra("link_to_image"));
			ActivityController<TutoAdsInterstitial> controller = Robolectric.buildActivity(TutoAdsInterstitial.class, started).setup();
			TutoAdsInterstitial ad = controller.get();
			assertFalse(ad.isFinishing());
			// Rotates to landscape, then portrait; the same activity instance survives and no
			// close is reported.
			RuntimeEnvironment.setQualifiers(shown == 1 ? "+land" : "+port");
			controller.configurationChange();
			assertEquals(ad, controller.get());
			assertEquals(shown - 1, host.count("INTERSTITIAL_CLOSED"));
			// The image file exists while the ad is shown and is removed after close.
			assertTrue(image.exists());
			ImageView view = ad.findViewById(id(ad, "interstitial_default_ad_image"));
			assertEquals(480, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());

			view.performClick();
			assertEquals(store, shadowOf(ad).getNextStartedActivity().getDataString());
			host.awaitRequest("/track/click/alpha_interstitial");
			assertEquals(shown, DataManager.count(ad, "click", "game", "com.example.alpha", null));
			host.waitFor("INTERSTITIAL_CLICKED");

			ad.findViewById(id(ad, "interstitial_default_btn_close")).performClick();
			assertTrue(ad.isFinishing());
			controller.pause().stop().destroy();
			assertEquals(shown, host.count("INTERSTITIAL_CLOSED"));
			host.awaitRequest("/track/impression/alpha_interstitial");
			// The file may be removed after destroy returns, so this polls up to 100 times at 10
			// ms.
			for (int i = 0; i < 100 && image.exists(); i++) {
				Thread.sleep(10);
			}
			assertFalse(image.exists());
		}
		// The last cached ad was shown, so nothing is left to show.
		assertFalse(host.bool("ShowInterstitial"));
	}

	@Test
	public void installWithoutAStoreAppOpensTheWebLink() throws Exception {
		host.init();
		assertTrue(host.bool("LoadInterstitial"));
		host.waitFor("INTERSTITIAL_LOADED");
		assertTrue(host.bool("ShowInterstitial"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TutoAdsInterstitial ad = Robolectric.buildActivity(TutoAdsInterstitial.class, started).setup().get();
		// With no app taking any link, the click opens nothing but still writes a click row, and
		// no CLICKED event is sent.
		ad.findViewById(id(ad, "interstitial_default_btn_install")).performClick();
		assertEquals(null, shadowOf(ad).getNextStartedActivity());
		assertEquals(1, DataManager.count(ad, "click", "game", "com.example.alpha", null));
		assertEquals(0, host.count("INTERSTITIAL_CLICKED"));

		String web = "https://example.com/apps/com.example.alpha";
		// Once an app takes the web link, the same button opens it, and the click is tracked and
		// reported.
		opens(web);
		ad.findViewById(id(ad, "interstitial_default_btn_install")).performClick();
		assertEquals(web, shadowOf(ad).getNextStartedActivity().getDataString());
		host.awaitRequest("/track/click/alpha_interstitial");
		host.waitFor("INTERSTITIAL_CLICKED");
	}

	/** Makes an app on the device take that link. */
	private void opens(String url) {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.viewer";
		app.activityInfo.name = "Viewer";
		shadowOf(host.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app);
	}

	@Test
	public void loadNeedsInitAndShowNeedsACachedAd() throws Exception {
		// Before init, neither call succeeds.
		assertFalse(host.bool("LoadInterstitial"));
		assertFalse(host.bool("ShowInterstitial"));
		host.init();
		assertTrue(host.bool("LoadInterstitial"));
		// A second load while the first is pending is refused, and so is one once an ad is cached.
		assertFalse(host.bool("LoadInterstitial"));
		assertNotNull(host.waitFor("INTERSTITIAL_LOADED"));
		assertFalse(host.bool("LoadInterstitial"));
	}

	static int id(android.app.Activity activity, String name) {
		// getIdentifier returns 0 for an unknown name, and findViewById then gives null.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
