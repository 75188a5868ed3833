/*
 * Null or empty URLs are skipped without starting a thread; NativeCalls passes empty strings and
 * TutoAdsVideo null extras for absent tracking keys.
 */
package com.seltevel.ane.AirSelteVel.ads;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fires an ad's tracking URL with a GET on a background thread. */
public class TrackEvent {
	public static void dispatchEvent(final String url) {
		if (url == null || url.isEmpty()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					// getResponseCode sends the request; the body is never read.
					connection.getResponseCode();
					connection.disconnect();
				} catch (IOException e) {
					// a lost tracking hit is not retried
				}
			}
		}).start();
	}
}
