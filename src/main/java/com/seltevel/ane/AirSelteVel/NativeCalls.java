/*
 * Runs the ad lifecycle for five ad types keyed by type string. InitAdolf fetches and parses the
 * JSON config into ads. load picks the first uncached ad of a type that passes capping and
 * downloads its file. The show methods take the oldest cached entry, record an impression through
 * DataManager and start an activity, while panels and playables stay cached until released.
 * Capping compares DataManager's stored counts and recent impressions against per-level limits for
 * game, campaign and creative. Auto-cache reschedules loads on MAIN, using the type string as the
 * message token, so each type has at most one pending retry.
 */
package com.seltevel.ane.AirSelteVel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.seltevel.ane.AirSelteVel.ads.TrackEvent;
import com.seltevel.ane.AirSelteVel.ads.TutoAdsInterstitial;
import com.seltevel.ane.AirSelteVel.ads.TutoAdsVideo;
import com.seltevel.ane.AirSelteVel.events.EventDispatcher;
import com.seltevel.ane.AirSelteVel.notifications.NotificationReceiver;
import com.seltevel.ane.AirSelteVel.providers.DataManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the functions call. Settings are static fields and their setters return true. The ads'
 * state (config, cache, loads under way) lives on the main thread; downloads run on background
 * threads and post their results back to it.
 */
public class NativeCalls {
	private static final String TAG = "AirSelteVel";
	/**
	 * Each type string is at once a cache key, an auto-cache handler token, the value matched
	 * against an ad's "type" field and, upper-cased, the prefix of its events; for example
	 * "rewarded_video" yields REWARDED_VIDEO_LOADED.
	 */
	private static final String INTERSTITIAL = "interstitial", INTERSTITIAL_VIDEO = "interstitial_video",
			REWARDED_VIDEO = "rewarded_video", PANEL = "panel", PLAYABLE = "playable";
	/**
	 * These keys are rewritten in parseConfig as absolute URLs resolved against the config URL.
	 */
	private static final String[] URL_KEYS = {"file", "event_impression", "event_click", "event_error"};
	/**
	 * Copied into every ad intent; a key the ad lacks becomes a null extra rather than an empty
	 * string.
	 */
	private static final String[] EXTRA_KEYS = {"click_through", "click_through_alternative", "event_error",
			"event_impression", "event_click", "production_app_id", "referrer"};
	/** Capping levels, by index into the arrays below. */
	private static final String[] LEVELS = {"game", "campaign", "creative"};
	/**
	 * Indices into LEVELS and the capping arrays; capped loops from GAME to CREATIVE, so the three
	 * values must stay 0, 1 and 2.
	 */
	private static final int GAME = 0, CAMPAIGN = 1, CREATIVE = 2;
	private static final int FADE_MILLIS = 500;

	private static String configUrl;
	private static boolean debug;
	/**
	 * Null until an INIT_SUCCESS and again after dispose; load refuses every type while it is
	 * null.
	 */
	private static List<JSONObject> ads;

	/**
	 * Per type, oldest first: loaded appends and take removes index 0.
	 */
	private static final Map<String, List<Cached>> cache = new HashMap<>();
	/**
	 * A type with no entry uses a limit of 1 (see cacheLimit).
	 */
	private static final Map<String, Integer> cacheLimits = new HashMap<>();
	/**
	 * Holds a type while its download runs, so each type has at most one download at a time.
	 */
	private static final Set<String> loading = new HashSet<>();
	private static final Set<String> autoCache = new HashSet<>();
	/**
	 * Seconds before the next auto-cache attempt after a successful load, a failed load and a
	 * refused load.
	 */
	private static int delaySuccess = 5, delayFailed = 30, delayIdle = 10;
	/** One handler, so that removing the posts of a type reaches what was posted. */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Zero or below turns the bandwidth check in tooSlow off.
	 */
	private static int connectionSpeedLimit;
	private static boolean closeableVideo;
	/**
	 * Zero means the interstitial video gets no timed close, since TutoAdsVideo posts one only for
	 * a positive duration.
	 */
	private static int interstitialVideoDuration;
	/**
	 * The panel being shown stays in the PANEL cache list until HidePanel releases it, so the
	 * cache still counts it.
	 */
	private static Cached panelShown;
	private static View panelView;

	/**
	 * Zero and false by default, so every capping check is off until its state flag is set.
	 */
	private static final int[] cappingPer = new int[3];
	private static final boolean[] cappingState = new boolean[3];
	private static final int[] inRowLimit = new int[3];
	private static final boolean[] inRowState = new boolean[3];
	private static final boolean[] maxLoadsState = new boolean[3];
	private static final boolean[] cappedByAdType = new boolean[3];

	/** A downloaded ad and its file in the cache dir. */
	private static final class Cached {
		final JSONObject ad;
		final File file;

		Cached(JSONObject ad, File file) {
			this.ad = ad;
			this.file = file;
		}
	}

	// ---- set-up ----

	public static boolean SetConfigUrl(Context ctx, String url) {
		// Parsing only checks the URL's syntax; nothing is fetched until InitAdolf.
		try {
			new URL(url);
		} catch (MalformedURLException e) {
			log("config URL refused: " + url);
			return false;
		}
		configUrl = url;
		return true;
	}

	/**
	 * Returns true once the fetch has started; success or failure arrives later as INIT_SUCCESS or
	 * INIT_FAILED. Without a config URL it returns false and sends no event.
	 */
	public static boolean InitAdolf(final Context ctx) {
		if (configUrl == null) {
			return false;
		}
		// The URL is copied here so that a SetConfigUrl call during the fetch does not change
		// which URL gets parsed.
		final String url = configUrl;
		log("fetching config " + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<JSONObject> parsed = null;
				String reason = null;
				try {
					parsed = parseConfig(url, new String(fetch(url), StandardCharsets.UTF_8));
				} catch (IOException | JSONException e) {
					reason = e.toString();
				}
				final List<JSONObject> result = parsed;
				final String why = reason;
				// The result is applied on the main thread, where ads, the cache and autoCache are
				// read. If two fetches overlap, whichever posts last sets ads.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							EventDispatcher.dispatch("INIT_FAILED", why);
							return;
						}
						ads = result;
						EventDispatcher.dispatch("INIT_SUCCESS", "");
						// Types that had auto-cache turned on before the config arrived get an
						// immediate load attempt now; autoLoadLater replaces any idle retry they
						// already had queued.
						for (String type : autoCache) {
							autoLoad(ctx, type);
						}
					}
				});
			}
		}).start();
		return true;
	}

	public static boolean SetDebugMode(boolean on) {
		debug = on;
		return true;
	}

	public static boolean SetGoogleAnalyticsId(Context ctx, String id) {
		EventDispatcher.setTracker(GoogleAnalytics.getInstance(ctx).newTracker(id));
		return true;
	}

	public static boolean IsInstalled(Context ctx, String packageName) {
		try {
			// Flags 0 ask only whether the package exists; NameNotFoundException is the
			// not-installed answer.
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Forgets the loaded ads and stops auto-cache; the settings stay. */
	static void dispose() {
		// Pending posts are removed by their type token, so this has to run before autoCache is
		// cleared.
		for (String type : autoCache) {
			MAIN.removeCallbacksAndMessages(type);
		}
		autoCache.clear();
		for (List<Cached> list : cache.values()) {
			for (Cached cached : list) {
				// The result of delete is ignored; a file that cannot be deleted stays in the
				// cache dir.
				cached.file.delete();
			}
		}
		cache.clear();
		loading.clear();
		ads = null;
		panelShown = null;
		panelView = null;
	}

	// ---- loads ----

	public static boolean LoadInterstitial(Context ctx) {
		return load(ctx, INTERSTITIAL);
	}

	public static boolean LoadInterstitialVideo(Context ctx) {
		return load(ctx, INTERSTITIAL_VIDEO);
	}

	public static boolean LoadRewardedVideo(Context ctx) {
		return load(ctx, REWARDED_VIDEO);
	}

	public static boolean LoadPanel(Activity activity, Context ctx) {
		return load(ctx, PANEL);
	}

	public static boolean LoadPlayable(Context ctx) {
		return load(ctx, PLAYABLE);
	}

	private static boolean load(final Context ctx, final String type) {
		// Checks run in this order: no config, a download already running for the type, or a cache
		// at its limit; with the default limit of 1, a single cached ad blocks further loads.
		if (ads == null || loading.contains(type) || cached(type).size() >= cacheLimit(type)) {
			log("no " + type + " load: no config, a load under way or a full cache");
			return false;
		}
		// Only interstitial_video and rewarded_video end in "video", so the bandwidth check never
		// applies to interstitial, panel or playable.
		if (type.endsWith("video") && tooSlow(ctx)) {
			log("no " + type + " load: the connection is under " + connectionSpeedLimit + " kbps");
			return false;
		}
		final JSONObject ad = pick(ctx, type);
		if (ad == null) {
			log("no " + type + " passes capping");
			return false;
		}
		// The type is marked before the thread starts, so a second call on the main thread is
		// refused at once.
		loading.add(type);
		log("loading " + ad.optString("file"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				String reason = null;
				try {
					// A missing "file" key throws JSONException here and is reported as a load
					// failure.
					file = download(ctx, ad.getString("file"));
				} catch (IOException | JSONException e) {
					reason = e.toString();
				}
				final File done = file;
				final String why = reason;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						loaded(ctx, type, ad, done, why);
					}
				});
			}
		}).start();
		return true;
	}

	private static void loaded(Context ctx, String type, JSONObject ad, File file, String reason) {
		// The type is cleared first so that the auto-cache load scheduled below is allowed to
		// start.
		loading.remove(type);
		String event = type.toUpperCase(Locale.ROOT);
		if (file == null) {
			EventDispatcher.dispatch(event + "_LOAD_FAILED", reason);
			// The retry runs after delayFailed seconds, 30 by default, and only if auto-cache is
			// on for the type.
			autoLoadLater(ctx, type, delayFailed);
			return;
		}
		cached(type).add(new Cached(ad, file));
		DataManager.addLoad(ctx, ad);
		// A playable's event carries its file path, which the game passes back as the id to the
		// Playable* functions; the other types carry the ad's "creative" value.
		EventDispatcher.dispatch(event + "_LOADED", type.equals(PLAYABLE) ? file.getPath() : ad.optString("creative"));
		// If this load fills the cache, the next attempt is refused and autoLoad falls back to the
		// idle delay, so a full cache is polled every delayIdle seconds.
		autoLoadLater(ctx, type, delaySuccess);
	}

	/** The first ad of that type in config order that is not cached and passes capping. */
	private static JSONObject pick(Context ctx, String type) {
		next:
		for (JSONObject ad : ads) {
			if (!type.equals(ad.optString("type"))) {
				continue;
			}
			for (Cached cached : cached(type)) {
				// The reference comparison works because Cached keeps the very JSONObject from
				// ads; after a later InitAdolf the objects are new ones and no longer match.
				if (cached.ad == ad) {
					continue next;
				}
			}
			if (!capped(ctx, ad)) {
				return ad;
			}
		}
		return null;
	}

	private static boolean capped(Context ctx, JSONObject ad) {
		// An ad is capped if any one of the three levels caps it; the levels are checked
		// independently.
		for (int level = GAME; level <= CREATIVE; level++) {
			String column = LEVELS[level];
			String value = ad.optString(column);
			// A null type asks DataManager to count across all ad types; with the level's
			// cappedByAdType flag set, only records of this ad's own type count.
			String type = cappedByAdType[level] ? ad.optString("type") : null;
			// For example, with creative capping on, cappingPer[CREATIVE] = 3 and maxLoadsState
			// off, a creative with 3 stored impressions is capped. A limit left at 0 caps every ad
			// once the state flag is on, because any count is at least 0.
			if (cappingState[level] && DataManager.count(ctx, maxLoadsState[level] ? "load" : "impression", column,
					value, type) >= cappingPer[level]) {
				return true;
			}
			if (inRowState[level] && inRowLimit[level] > 0) {
				List<String> last = DataManager.lastImpressions(ctx, column, inRowLimit[level], type);
				// For example, with an in-row limit of 2, last impressions ["g1","g1"] cap an ad
				// of game g1 but not one of game g2; fewer stored impressions than the limit never
				// cap.
				if (last.size() == inRowLimit[level] && Collections.frequency(last, value) == last.size()) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean tooSlow(Context ctx) {
		if (connectionSpeedLimit <= 0) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields no capabilities, which counts as too slow.
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
		// This is the system's estimated downstream bandwidth, in kbps like the limit.
		return capabilities == null || capabilities.getLinkDownstreamBandwidthKbps() < connectionSpeedLimit;
	}

	// ---- shows ----

	public static boolean ShowInterstitial(Context ctx) {
		Cached shown = take(ctx, INTERSTITIAL);
		if (shown == null) {
			return false;
		}
		// The image is read from the cache file that take has just removed from the list; that
		// file is not deleted here.
		Intent intent = adIntent(ctx, TutoAdsInterstitial.class, shown).putExtra("link_to_image", shown.file.getPath());
		ctx.startActivity(intent);
		return true;
	}

	public static boolean ShowInterstitialVideo(Context ctx) {
		return showVideo(ctx, INTERSTITIAL_VIDEO, interstitialVideoDuration);
	}

	public static boolean ShowRewardedVideo(Context ctx) {
		return showVideo(ctx, REWARDED_VIDEO, 0);
	}

	private static boolean showVideo(Context ctx, String type, int duration) {
		Cached shown = take(ctx, type);
		if (shown == null) {
			return false;
		}
		Intent intent = adIntent(ctx, TutoAdsVideo.class, shown).putExtra("link_to_video", shown.file.getPath())
				.putExtra("type", type).putExtra("closeable", closeableVideo).putExtra("duration", duration);
		ctx.startActivity(intent);
		return true;
	}

	/** Takes the oldest cached ad of that type for a show, records the impression and frees its place. */
	private static Cached take(Context ctx, String type) {
		List<Cached> list = cached(type);
		if (list.isEmpty()) {
			return null;
		}
		// Taking the entry frees its cache place at once, so the next load of this type can start
		// while the ad is on screen; the file stays on disk for the activity to read.
		Cached shown = list.remove(0);
		DataManager.addImpression(ctx, shown.ad);
		return shown;
	}

	private static Intent adIntent(Context ctx, Class<? extends Activity> activity, Cached shown) {
		// NEW_TASK is required because ctx need not be an Activity.
		Intent intent = new Intent(ctx, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		for (String key : EXTRA_KEYS) {
			// optString with a null default makes absent keys null extras, which TrackEvent skips.
			intent.putExtra(key, shown.ad.optString(key, null));
		}
		return intent.putExtra("ad_bundle_id", shown.ad.optString("game"));
	}

	public static boolean SetCloseableVideo(Context ctx, boolean closeable) {
		closeableVideo = closeable;
		return true;
	}

	public static boolean SetInterstitialVideoDuration(int seconds) {
		interstitialVideoDuration = seconds;
		return true;
	}

	public static boolean ConnectionSpeedLimit(Context ctx, int kbps) {
		connectionSpeedLimit = kbps;
		return true;
	}

	// ---- panel ----

	public static boolean ShowPanel(Activity activity, final Context ctx, boolean animated) {
		List<Cached> list = cached(PANEL);
		// Only one panel is shown at a time, and a show is refused while one is up.
		if (panelShown != null || list.isEmpty()) {
			return false;
		}
		// get, not remove: the panel keeps its cache place while visible, so no new panel loads
		// until HidePanel releases it.
		final Cached shown = list.get(0);
		ImageView view = new ImageView(activity);
		view.setAdjustViewBounds(true);
		// The bitmap is decoded synchronously on the calling thread and held by the view, so the
		// file can be deleted later without blanking the image.
		view.setImageBitmap(BitmapFactory.decodeFile(shown.file.getPath()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicked(ctx, shown.ad);
				EventDispatcher.dispatch("PANEL_CLICKED", shown.ad.optString("creative"));
			}
		});
		// The view goes on top of the activity's content, full width and pinned to the bottom.
		activity.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		if (animated) {
			view.setAlpha(0f);
			view.animate().alpha(1f).setDuration(FADE_MILLIS);
		}
		// Panels fire impression tracking when they appear; videos fire it when they close.
		TrackEvent.dispatchEvent(shown.ad.optString("event_impression"));
		DataManager.addImpression(ctx, shown.ad);
		panelShown = shown;
		panelView = view;
		return true;
	}

	public static boolean HidePanel(Activity activity, Context ctx, boolean animated) {
		if (panelShown == null) {
			return false;
		}
		final View view = panelView;
		Runnable remove = new Runnable() {
			@Override
			public void run() {
				((ViewGroup) view.getParent()).removeView(view);
			}
		};
		if (animated) {
			// With animation, the view is removed from its parent only when the 500 ms fade ends.
			view.animate().alpha(0f).setDuration(FADE_MILLIS).withEndAction(remove);
		} else {
			remove.run();
		}
		// The cache entry and file are dropped straight away, even while the fade is still
		// running.
		release(PANEL, panelShown);
		panelShown = null;
		panelView = null;
		return true;
	}

	// ---- playable ----

	public static boolean PlayableClicked(Context ctx, String id) {
		Cached playable = playable(id);
		if (playable == null) {
			return false;
		}
		clicked(ctx, playable.ad);
		return true;
	}

	public static boolean PlayableCompleted(Context ctx, String id) {
		Cached playable = playable(id);
		if (playable == null) {
			return false;
		}
		// Completion records an impression but keeps the playable cached; only PlayableReportError
		// or PlayableRelease frees its place.
		TrackEvent.dispatchEvent(playable.ad.optString("event_impression"));
		DataManager.addImpression(ctx, playable.ad);
		return true;
	}

	public static boolean PlayableReportError(Context ctx, String id) {
		Cached playable = playable(id);
		if (playable == null) {
			return false;
		}
		TrackEvent.dispatchEvent(playable.ad.optString("event_error"));
		// Reporting an error fires the error hit and then drops the playable, freeing its cache
		// place.
		release(PLAYABLE, playable);
		return true;
	}

	public static boolean PlayableRelease(Context ctx, String id) {
		Cached playable = playable(id);
		if (playable == null) {
			return false;
		}
		release(PLAYABLE, playable);
		return true;
	}

	/** A playable's id is the path of its downloaded file. */
	private static Cached playable(String id) {
		for (Cached cached : cached(PLAYABLE)) {
			if (cached.file.getPath().equals(id)) {
				return cached;
			}
		}
		return null;
	}

	/** Drops a cached ad and its file, freeing its place in the cache. */
	private static void release(String type, Cached cached) {
		// Removal is by identity, and an entry that is no longer in the list is simply not found.
		cached(type).remove(cached);
		cached.file.delete();
	}

	/** A tap on a panel or playable: opens its store link, fires click tracking, records the click. */
	private static void clicked(Context ctx, JSONObject ad) {
		Intent intent = view(ad.optString("click_through"));
		// The alternative link is used only when nothing on the device resolves the primary one;
		// it is started without a check of its own.
		if (intent.resolveActivity(ctx.getPackageManager()) == null) {
			intent = view(ad.optString("click_through_alternative"));
		}
		ctx.startActivity(intent);
		TrackEvent.dispatchEvent(ad.optString("event_click"));
		// optInt yields 0 when production_app_id is absent or not a number.
		DataManager.setAdClick(ctx, ad.optString("game"), ad.optString("referrer"), ad.optInt("production_app_id"));
	}

	private static Intent view(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	// ---- capping ----

	public static boolean SetCappingPerGame(int n) {
		cappingPer[GAME] = n;
		return true;
	}

	public static boolean SetCappingPerCampaign(int n) {
		cappingPer[CAMPAIGN] = n;
		return true;
	}

	public static boolean SetCappingPerCreative(int n) {
		cappingPer[CREATIVE] = n;
		return true;
	}

	public static boolean SetGameCappingState(boolean on) {
		cappingState[GAME] = on;
		return true;
	}

	public static boolean SetCampaignCappingState(boolean on) {
		cappingState[CAMPAIGN] = on;
		return true;
	}

	public static boolean SetCreativeCappingState(boolean on) {
		cappingState[CREATIVE] = on;
		return true;
	}

	public static boolean SetGameInRowLimit(int n) {
		inRowLimit[GAME] = n;
		return true;
	}

	public static boolean SetCampaignsInRowLimit(int n) {
		inRowLimit[CAMPAIGN] = n;
		return true;
	}

	public static boolean SetCreativeInRowLimit(int n) {
		inRowLimit[CREATIVE] = n;
		return true;
	}

	public static boolean SetGameInRowCappingState(boolean on) {
		inRowState[GAME] = on;
		return true;
	}

	public static boolean SetCampaignInRowCappingState(boolean on) {
		inRowState[CAMPAIGN] = on;
		return true;
	}

	public static boolean SetCreativeInRowCappingState(boolean on) {
		inRowState[CREATIVE] = on;
		return true;
	}

	public static boolean SetGameMaxLoadsCappingState(boolean on) {
		maxLoadsState[GAME] = on;
		return true;
	}

	public static boolean SetCampaignMaxLoadsCappingState(boolean on) {
		maxLoadsState[CAMPAIGN] = on;
		return true;
	}

	public static boolean SetCreativeMaxLoadsCappingState(boolean on) {
		maxLoadsState[CREATIVE] = on;
		return true;
	}

	public static boolean SetGamesCappedByAdType(boolean on) {
		cappedByAdType[GAME] = on;
		return true;
	}

	public static boolean SetCampaignsCappedByAdType(boolean on) {
		cappedByAdType[CAMPAIGN] = on;
		return true;
	}

	public static boolean SetCreativeCappedByAdType(boolean on) {
		cappedByAdType[CREATIVE] = on;
		return true;
	}

	// ---- cache limits and auto-cache ----

	public static boolean InterstitialCacheLimit(Context ctx, int n) {
		return setCacheLimit(INTERSTITIAL, n);
	}

	public static boolean InterstitialVideoCacheLimit(Context ctx, int n) {
		return setCacheLimit(INTERSTITIAL_VIDEO, n);
	}

	public static boolean RewardedVideoCacheLimit(Context ctx, int n) {
		return setCacheLimit(REWARDED_VIDEO, n);
	}

	public static boolean PanelCacheLimit(Context ctx, int n) {
		return setCacheLimit(PANEL, n);
	}

	public static boolean PlayableCacheLimit(Context ctx, int n) {
		return setCacheLimit(PLAYABLE, n);
	}

	private static boolean setCacheLimit(String type, int n) {
		cacheLimits.put(type, n);
		return true;
	}

	private static int cacheLimit(String type) {
		Integer limit = cacheLimits.get(type);
		// An unset type defaults to 1, so each type caches one ad until a limit is given.
		return limit == null ? 1 : limit;
	}

	private static List<Cached> cached(String type) {
		// The list is created on first use and the live list is returned, so callers that add or
		// remove change the cache itself.
		List<Cached> list = cache.get(type);
		if (list == null) {
			list = new ArrayList<>();
			cache.put(type, list);
		}
		return list;
	}

	public static boolean AutoCacheInterstitial(Context ctx, boolean on) {
		return setAutoCache(ctx, INTERSTITIAL, on);
	}

	public static boolean AutoCacheInterstitialVideo(Context ctx, boolean on) {
		return setAutoCache(ctx, INTERSTITIAL_VIDEO, on);
	}

	public static boolean AutoCacheRewardedVideo(Context ctx, boolean on) {
		return setAutoCache(ctx, REWARDED_VIDEO, on);
	}

	public static boolean AutoCachePanel(Context ctx, boolean on) {
		return setAutoCache(ctx, PANEL, on);
	}

	public static boolean AutoCachePlayable(Context ctx, boolean on) {
		return setAutoCache(ctx, PLAYABLE, on);
	}

	public static boolean AutoCacheDelaySuccess(Context ctx, int seconds) {
		delaySuccess = seconds;
		return true;
	}

	public static boolean AutoCacheDelayFailed(Context ctx, int seconds) {
		delayFailed = seconds;
		return true;
	}

	public static boolean AutoCacheDelayIdle(Context ctx, int seconds) {
		delayIdle = seconds;
		return true;
	}

	private static boolean setAutoCache(Context ctx, String type, boolean on) {
		// Turning auto-cache on tries a load at once; turning it off cancels the pending retry,
		// but a download already running still finishes, and its loaded call schedules nothing.
		if (on) {
			autoCache.add(type);
			autoLoad(ctx, type);
		} else {
			autoCache.remove(type);
			MAIN.removeCallbacksAndMessages(type);
		}
		return true;
	}

	/** Loads now; when no load starts and none is under way, looks again after the idle delay. */
	private static void autoLoad(Context ctx, String type) {
		// If a download is running, loaded will schedule the next attempt, so no idle retry is
		// queued here.
		if (!load(ctx, type) && !loading.contains(type)) {
			autoLoadLater(ctx, type, delayIdle);
		}
	}

	private static void autoLoadLater(final Context ctx, final String type, int seconds) {
		// This guard stops the retry chain once auto-cache is off for the type.
		if (!autoCache.contains(type)) {
			return;
		}
		// Any earlier post for the type is removed first, leaving at most one pending retry per
		// type.
		MAIN.removeCallbacksAndMessages(type);
		MAIN.postAtTime(new Runnable() {
			@Override
			public void run() {
				autoLoad(ctx, type);
			}
		}, type, SystemClock.uptimeMillis() + seconds * 1000L);
	}

	// ---- notifications ----

	public static int GetNotificationID(Context ctx) {
		return NotificationReceiver.nextId(ctx);
	}

	public static boolean ScheduleNotification(Context ctx, Activity activity, int id, String title, String text,
			int delaySeconds, String ticker, String icon, String sound, String data) {
		NotificationReceiver.schedule(ctx, activity, id, title, text, delaySeconds, ticker, icon, sound, data);
		return true;
	}

	public static String GetActiveNotificationList(Context ctx) {
		// Joined with commas; no active notifications gives an empty string.
		return TextUtils.join(",", NotificationReceiver.active(ctx));
	}

	public static int GetActiveNotificationCount(Context ctx) {
		return NotificationReceiver.active(ctx).size();
	}

	public static boolean CancelAllNotifications(Context ctx) {
		NotificationReceiver.cancelAll(ctx);
		return true;
	}

	// ---- helpers ----

	/** Reads the config's ads, resolving their file and tracking URLs against the config URL. */
	private static List<JSONObject> parseConfig(String url, String json) throws JSONException, MalformedURLException {
		// A config without an "ads" array throws JSONException, which InitAdolf reports as
		// INIT_FAILED.
		JSONArray array = new JSONObject(json).getJSONArray("ads");
		List<JSONObject> parsed = new ArrayList<>();
		URL base = new URL(url);
		for (int i = 0; i < array.length(); i++) {
			JSONObject ad = array.getJSONObject(i);
			for (String key : URL_KEYS) {
				if (ad.has(key)) {
					// Relative paths resolve against the config URL, so "a.mp4" lands in the same
					// directory as the config file; absolute URLs pass through unchanged. The
					// parsed objects are modified in place.
					ad.put(key, new URL(base, ad.getString(key)).toString());
				}
			}
			parsed.add(ad);
		}
		return parsed;
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// 10 s to connect and 30 s between reads; a timeout surfaces as an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			int code = connection.getResponseCode();
			// Any status other than 200 is a failure, with the code in the message.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// read returns -1 at end of stream, which ends the loop.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			}
		} finally {
			// The connection is disconnected whether reading succeeds or throws.
			connection.disconnect();
		}
	}

	private static File download(Context ctx, String url) throws IOException {
		byte[] bytes = fetch(url);
		// The prefix "ad_" meets createTempFile's three-character minimum. Keeping the URL's last
		// segment as the suffix preserves its extension, and the random middle part lets two
		// copies of one creative coexist.
		File file = File.createTempFile("ad_", "_" + Uri.parse(url).getLastPathSegment(), ctx.getCacheDir());
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	private static void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}
}
