/*
 * Shows a full-screen image ad whose content comes entirely from Intent extras: an image path, a
 * store link and a web link, three tracking event names, and ids that are passed on when a click
 * is recorded. onCreate picks a tablet or phone layout, shows the decoded image and starts an
 * endless pulse on the install button. Taps on the image or install button go through openStore.
 * Close taps, back presses and onDestroy all go through sendCloseEvent, whose closed flag lets the
 * close notification fire only once. Layouts and view ids are looked up by name at runtime through
 * getResource.
 */
package com.seltevel.ane.AirSelteVel.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.seltevel.ane.AirSelteVel.events.EventDispatcher;
import com.seltevel.ane.AirSelteVel.providers.DataManager;
import com.seltevel.ane.AirSelteVel.utils.Data;

import java.io.File;
import java.util.List;

public class TutoAdsInterstitial extends Activity {
	private String link_to_image;

	private String event_error;
	private String event_impression;
	private String event_click;
	/**
	 * Set by the first sendCloseEvent call, so later calls from back, close or onDestroy send
	 * nothing.
	 */
	private boolean closed = false;

	/**
	 * Both links are replaced in onCreate by getStringExtra results, which are null when the extra
	 * is absent, so openStore checks for null.
	 */
	private String url_store = "";
	private String url_web = "";
	private String referrer;

	private int production_app_id;
	private String ad_bundle_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		link_to_image = getIntent().getStringExtra("link_to_image");

		url_store = getIntent().getStringExtra("click_through");
		url_web = getIntent().getStringExtra("click_through_alternative");
		event_error = getIntent().getStringExtra("event_error");
		event_impression = getIntent().getStringExtra("event_impression");
		event_click = getIntent().getStringExtra("event_click");

		production_app_id = Integer.parseInt(getIntent().getStringExtra("production_app_id"));
		referrer = this.getIntent().getStringExtra("referrer");
		ad_bundle_id = getIntent().getStringExtra("ad_bundle_id");

		// Both layouts are resolved by name, and the image and install views below are read from
		// whichever one is set.
		if (Data.isTablet(this)) {
			setContentView(getResource("activity_interstitial_tablet_default", "layout"));
		} else {
			setContentView(getResource("activity_interstitial_phone_default", "layout"));
		}

		ImageView image=findViewById(getResource("interstitial_default_ad_image", "id"));

		// The bitmap is decoded into memory here, so onDestroy can delete the file without
		// affecting the image on screen.
		Bitmap bitmap = BitmapFactory.decodeFile(link_to_image);
		image.setImageBitmap(bitmap);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		ImageView install = findViewById(getResource("interstitial_default_btn_install", "id"));
		// The button scales between 100% and 105%, taking 500 ms each way, so one grow-and-shrink
		// pulse lasts 1000 ms.
		pulsateAnimation(install, 0.05f, 500);
	}

	/**
	 * Each id is resolved by name on every click and compared with the tapped view's id; either
	 * close view sends the close notification before finishing.
	 */
	public void onClick(View v) {

		int id = v.getId();
		if (id == getResource("interstitial_default_ad_image", "id")) {
			openStore();
		} else if(id == getResource("interstitial_default_btn_install", "id")) {
			openStore();

		} else if(id == getResource("interstitial_default_btn_close", "id") || id == getResource("interstitial_default_btn_close_bg", "id")){
			sendCloseEvent();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		sendCloseEvent();
		// The image file is deleted on a minimum-priority thread, so the disk work stays off the
		// main thread during teardown.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				File file2Del = new File(link_to_image);
				file2Del.delete();
			}
		});

		t.setPriority(Thread.MIN_PRIORITY);
		t.start();

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}


	@Override
	protected void onResume() {

		super.onResume();
		hideUI();
	}

	@Override
	public void onBackPressed() {
		sendCloseEvent();
		super.onBackPressed();
	}

	private void openStore() {

		// The click is recorded before any launch is tried, so it is stored even when neither link
		// opens.
		DataManager.setAdClick(this.getBaseContext(), ad_bundle_id, referrer, production_app_id);

		try {
			// The web link is tried when no activity resolves the store link, or launching it throws
			// ActivityNotFoundException. A null store link skips the web link.
			if (url_store != null) {


				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_store));

				if (isCallable(intent)) {
					EventDispatcher.interstitialClicked();
					TrackEvent.dispatchEvent(event_click);
					startActivity(intent);

				} else {
					throw new ActivityNotFoundException(url_store);
				}
			}
		} catch (ActivityNotFoundException e) {

			if (url_web != null) {

				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_web));

				if (isCallable(intent)) {
					EventDispatcher.interstitialClicked();
					TrackEvent.dispatchEvent(event_click);
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
	 * startActivity needs for an implicit intent; an empty list means the link cannot be opened.
	 */
	private boolean isCallable(Intent intent) {
		List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}


	private void hideUI() {

		// Sticky immersive mode hides the status and navigation bars, and swipes reveal them only
		// for a moment; onResume reapplies these flags each time.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN );
	}
	/**
	 * getIdentifier returns 0 when this app's package has no resource with that name and type.
	 */
	private final int getResource(String name, String type) {

		return getResources().getIdentifier(name, type, getPackageName());
	}

	private void sendCloseEvent() {

		if (!closed) {
			closed = true;
			EventDispatcher.interstitialClosed();
			TrackEvent.dispatchEvent(event_impression);
		}
	}

	public void pulsateAnimation(final View v, final float intensity, final int speed) {
		pulseInAnimation(v, intensity, speed);
	}

	/**
	 * Forms an endless loop with pulseOutAnimation, because each end listener starts the other
	 * half. Scaling pivots on the view's centre, and fill-after keeps the end scale so the next
	 * half starts from it.
	 */
	public void pulseInAnimation(final View v, final float intensity, final int speed) {
		if (v == null) {
			return;
		}

		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f + intensity, 1.0f,
				1.0f + intensity, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pulseOutAnimation(v, intensity, speed);
			}
		});
		anim.setDuration(speed);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * Mirrors pulseInAnimation by shrinking from 1 + intensity back to 1, for example from 1.05 to
	 * 1.0 over 500 ms, and then restarts the grow half.
	 */
	public void pulseOutAnimation(final View v, final float intensity, final int speed) {

		if (v == null) {
			return;
		}

		ScaleAnimation anim = new ScaleAnimation(1.0f + intensity, 1.0f, 1.0f
				+ intensity, 1.0f, Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pulseInAnimation(v, intensity, speed);
			}
		});
		anim.setDuration(speed);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

}
