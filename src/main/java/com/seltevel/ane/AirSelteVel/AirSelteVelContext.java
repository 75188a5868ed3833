/*
 * Builds the name-to-function table that AIR uses to route calls from the game to native code, and
 * makes itself the target of EventDispatcher events as soon as it is constructed. Every function
 * object is created fresh on each getFunctions call and holds no link to this context. Disposal
 * hands off to NativeCalls.dispose, which resets only the ad state. The capping, cache-limit,
 * delay and config-URL fields are static, so they survive and a later context can call InitAdolf
 * again without setting them up afresh.
 */
package com.seltevel.ane.AirSelteVel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.seltevel.ane.AirSelteVel.events.EventDispatcher;
import com.seltevel.ane.AirSelteVel.functions.*;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each function under its class's name less "Function", and receives every event that
 * EventDispatcher sends.
 */
public class AirSelteVelContext extends FREContext {
	public AirSelteVelContext() {
		// Registering in the constructor makes this context the dispatch target before AIR can
		// route any function call to it, so even the first INIT_SUCCESS or *_LOADED event has
		// somewhere to go.
		EventDispatcher.setContext(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// A new map and new function objects are built on every call; since each key is put once,
		// no entry overwrites another.
		Map<String, FREFunction> functions = new HashMap<>();
		// Keys follow the class name with the Function suffix removed, for example
		// AutoCacheDelayFailedFunction under "AutoCacheDelayFailed".
		functions.put("AutoCacheDelayFailed", new AutoCacheDelayFailedFunction());
		functions.put("AutoCacheDelayIdle", new AutoCacheDelayIdleFunction());
		functions.put("AutoCacheDelaySuccess", new AutoCacheDelaySuccessFunction());
		functions.put("AutoCacheInterstitial", new AutoCacheInterstitialFunction());
		functions.put("AutoCacheInterstitialVideo", new AutoCacheInterstitialVideoFunction());
		functions.put("AutoCachePanel", new AutoCachePanelFunction());
		functions.put("AutoCachePlayable", new AutoCachePlayableFunction());
		functions.put("AutoCacheRewardedVideo", new AutoCacheRewardedVideoFunction());
		functions.put("CancelAllNotifications", new CancelAllNotificationsFunction());
		functions.put("ConnectionSpeedLimit", new ConnectionSpeedLimitFunction());
		functions.put("GetActiveNotificationList", new GetActiveNotificationListFunction());
		functions.put("GetNotificationCount", new GetNotificationCountFunction());
		functions.put("GetNotificationID", new GetNotificationIDFunction());
		functions.put("HidePanel", new HidePanelFunction());
		functions.put("InitAdolf", new InitAdolfFunction());
		functions.put("InterstitialCacheLimit", new InterstitialCacheLimitFunction());
		functions.put("InterstitialVideoCacheLimit", new InterstitialVideoCacheLimitFunction());
		functions.put("InterstitialVideoDuration", new InterstitialVideoDurationFunction());
		functions.put("IsInstalled", new IsInstalledFunction());
		functions.put("LoadInterstitial", new LoadInterstitialFunction());
		functions.put("LoadInterstitialVideo", new LoadInterstitialVideoFunction());
		functions.put("LoadPanel", new LoadPanelFunction());
		functions.put("LoadPlayable", new LoadPlayableFunction());
		functions.put("LoadRewardedVideo", new LoadRewardedVideoFunction());
		functions.put("PanelCacheLimit", new PanelCacheLimitFunction());
		functions.put("PlayableCacheLimit", new PlayableCacheLimitFunction());
		functions.put("PlayableClicked", new PlayableClickedFunction());
		functions.put("PlayableCompleted", new PlayableCompletedFunction());
		functions.put("PlayableRelease", new PlayableReleaseFunction());
		functions.put("PlayableReportError", new PlayableReportErrorFunction());
		functions.put("RewardedVideoCacheLimit", new RewardedVideoCacheLimitFunction());
		functions.put("ScheduleNotification", new ScheduleNotificationFunction());
		functions.put("SetCampaignCappingState", new SetCampaignCappingStateFunction());
		functions.put("SetCampaignInRowCappingState", new SetCampaignInRowCappingStateFunction());
		functions.put("SetCampaignMaxLoadsCappingState", new SetCampaignMaxLoadsCappingStateFunction());
		functions.put("SetCampaignsCappedByAdType", new SetCampaignsCappedByAdTypeFunction());
		functions.put("SetCampaignsInRow", new SetCampaignsInRowFunction());
		functions.put("SetCappingPerCampaign", new SetCappingPerCampaignFunction());
		functions.put("SetCappingPerCreative", new SetCappingPerCreativeFunction());
		functions.put("SetCappingPerGame", new SetCappingPerGameFunction());
		functions.put("SetCloseableVideo", new SetCloseableVideoFunction());
		functions.put("SetConfigUrl", new SetConfigUrlFunction());
		functions.put("SetCreativeCappedByAdType", new SetCreativeCappedByAdTypeFunction());
		functions.put("SetCreativeCappingState", new SetCreativeCappingStateFunction());
		functions.put("SetCreativeInRowCappingState", new SetCreativeInRowCappingStateFunction());
		functions.put("SetCreativeInRowLimit", new SetCreativeInRowLimitFunction());
		functions.put("SetCreativeMaxLoadsCappingState", new SetCreativeMaxLoadsCappingStateFunction());
		functions.put("SetDebugMode", new SetDebugModeFunction());
		functions.put("SetGameCappingState", new SetGameCappingStateFunction());
		functions.put("SetGameInRowCappingState", new SetGameInRowCappingStateFunction());
		functions.put("SetGameInRowLimit", new SetGameInRowLimitFunction());
		functions.put("SetGameMaxLoadsCappingState", new SetGameMaxLoadsCappingStateFunction());
		functions.put("SetGamesCappedByAdType", new SetGamesCappedByAdTypeFunction());
		functions.put("SetGoogleAnalyticsId", new SetGoogleAnalyticsIdFunction());
		functions.put("ShowInterstitial", new ShowInterstitialFunction());
		functions.put("ShowInterstitialVideo", new ShowInterstitialVideoFunction());
		functions.put("ShowPanel", new ShowPanelFunction());
		functions.put("ShowRewardedVideo", new ShowRewardedVideoFunction());
		// The caller owns the returned map; no field keeps it.
		return functions;
	}

	/** AIR disposes the context when the game lets the extension go: cached ads and timers go with it. */
	@Override
	public void dispose() {
		// Only loaded ads, cache files, pending auto-cache posts and the panel references are
		// cleared; every setting stays in NativeCalls' static fields for the next context.
		NativeCalls.dispose();
	}
}
