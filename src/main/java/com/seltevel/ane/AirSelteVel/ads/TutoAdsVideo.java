/*
 * Plays the cached video and funnels every exit path (completion, error, close button, back press,
 * timeout and destruction) through sendCloseEvent, which the closed flag limits to one report.
 */
package com.seltevel.ane.AirSelteVel.ads;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.seltevel.ane.AirSelteVel.events.EventDispatcher;

import java.io.File;
import java.util.Locale;

/**
 * Full-screen interstitial or rewarded video, playing the cached file. A rewarded video played
 * to its end sends REWARDED_VIDEO_COMPLETED; closing sends <TYPE>_CLOSED once with the impression
 * hit; the file is deleted when the activity is destroyed.
 */
public class TutoAdsVideo extends Activity {
	private String link_to_video;
	private String type;
	private String event_error;
	private String event_impression;
	/**
	 * Guards sendCloseEvent, since several exit paths can run for one viewing, for example the
	 * timed close followed by onDestroy.
	 */
	private boolean closed = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable close = new Runnable() {
		@Override
		public void run() {
			sendCloseEvent();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		link_to_video = getIntent().getStringExtra("link_to_video");
		type = getIntent().getStringExtra("type");
		event_error = getIntent().getStringExtra("event_error");
		event_impression = getIntent().getStringExtra("event_impression");

		// The layout and views are looked up by name at runtime, and getIdentifier returns 0 for a
		// name the package lacks.
		setContentView(getResource("activity_video_default", "layout"));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		View closeButton = findViewById(getResource("video_default_btn_close", "id"));
		closeButton.setVisibility(getIntent().getBooleanExtra("closeable", false) ? View.VISIBLE : View.GONE);

		VideoView video = findViewById(getResource("video_default_view", "id"));
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if ("rewarded_video".equals(type)) {
					EventDispatcher.dispatch("REWARDED_VIDEO_COMPLETED", "");
				}
				close.run();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				TrackEvent.dispatchEvent(event_error);
				close.run();
				// Returning true marks the error as handled, so the completion listener does not
				// also run and a rewarded video is not reported completed.
				return true;
			}
		});
		video.setVideoPath(link_to_video);
		video.start();

		int duration = getIntent().getIntExtra("duration", 0);
		if (duration > 0) {
			// Only interstitial videos can get a positive duration here; the post is removed in
			// onDestroy.
			handler.postDelayed(close, duration * 1000L);
		}
	}

	/** The close button's android:onClick. */
	public void onClick(View v) {
		close.run();
	}

	@Override
	public void onBackPressed() {
		sendCloseEvent();
		// The close event is sent before the default back handling finishes the activity.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// A still-pending timed close is removed so it cannot run after destruction.
		handler.removeCallbacks(close);
		sendCloseEvent();
		// take removed this video from the cache without deleting its file, so the file is deleted
		// here.
		new File(link_to_video).delete();
		super.onDestroy();
	}

	private int getResource(String name, String resourceType) {
		return getResources().getIdentifier(name, resourceType, getPackageName());
	}

	private void sendCloseEvent() {
		if (!closed) {
			closed = true;
			EventDispatcher.dispatch(type.toUpperCase(Locale.ROOT) + "_CLOSED", "");
			TrackEvent.dispatchEvent(event_impression);
		}
	}
}
