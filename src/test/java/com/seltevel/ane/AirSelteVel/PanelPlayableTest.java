/*
 * Shows, clicks and hides a panel, checking where it sits in the activity's content view. It also
 * walks a playable from load through its calls, each of which acts on the file whose path
 * PLAYABLE_LOADED returned.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltevel.ane.AirSelteVel.providers.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelPlayableTest {
	private final AneHost host;

	public PanelPlayableTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void panelShowsAtTheBottomOpensTheStoreAndHides() throws Exception {
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		host.init();
		// Nothing is loaded yet, so show fails; after one show the panel is used, and a second
		// show fails too.
		assertFalse(host.bool("ShowPanel", false));
		assertTrue(host.bool("LoadPanel"));
		assertEquals("alpha_panel", host.waitFor("PANEL_LOADED"));
		assertTrue(host.bool("ShowPanel", false));
		host.awaitRequest("/track/impression/alpha_panel");
		assertFalse(host.bool("ShowPanel", false));
		// The panel is the last child added to the content frame and is pinned to the bottom.
		View panel = content.getChildAt(content.getChildCount() - 1);
		assertTrue(panel instanceof ImageView);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) panel.getLayoutParams()).gravity);

		panel.performClick();
		// No store app is registered here, so the click opens the web link.
		assertEquals("https://example.com/apps/com.example.alpha",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		host.awaitRequest("/track/click/alpha_panel");
		assertEquals(1, DataManager.count(host.activity, "click", "game", "com.example.alpha", null));
		host.waitFor("PANEL_CLICKED");

		// Passing false hides at once: the panel leaves its parent, and hiding again fails.
		assertTrue(host.bool("HidePanel", false));
		assertEquals(null, panel.getParent());
		assertFalse(host.bool("HidePanel", false));

		assertTrue(host.bool("LoadPanel"));
		host.waitFor("PANEL_LOADED");
		assertTrue(host.bool("ShowPanel", true));
		panel = content.getChildAt(content.getChildCount() - 1);
		// Passing true keeps the panel attached while it animates out; 600 ms of frames later it
		// is gone.
		assertTrue(host.bool("HidePanel", true));
		assertEquals(content, panel.getParent());
		host.runFrames(Duration.ofMillis(600));
		assertEquals(null, panel.getParent());
	}

	@Test
	public void playableIsItsFileAndEachCallActsOnIt() throws Exception {
		host.init();
		assertTrue(host.bool("LoadPlayable"));
		String id = host.waitFor("PLAYABLE_LOADED");
		// The id is the path of the downloaded playable file.
		assertTrue(new String(Files.readAllBytes(new File(id).toPath())).contains("Tap to play"));
		assertTrue(host.bool("PlayableClicked", id));
		host.awaitRequest("/track/click/alpha_playable");
		assertTrue(host.bool("PlayableCompleted", id));
		host.awaitRequest("/track/impression/alpha_playable");
		assertEquals(1, DataManager.count(host.activity, "impression", "creative", "alpha_playable", null));
		// Release deletes the file, after which every call on that id fails.
		assertTrue(host.bool("PlayableRelease", id));
		assertFalse(new File(id).exists());

		for (String call : new String[] {"PlayableClicked", "PlayableCompleted", "PlayableReportError", "PlayableRelease"}) {
			assertFalse(call, host.bool(call, id));
		}

		assertTrue(host.bool("LoadPlayable"));
		id = host.waitFor("PLAYABLE_LOADED");
		// Reporting an error tracks it and deletes the file, so a later release fails.
		assertTrue(host.bool("PlayableReportError", id));
		host.awaitRequest("/track/error/alpha_playable");
		assertFalse(new File(id).exists());
		assertFalse(host.bool("PlayableRelease", id));
	}
}
