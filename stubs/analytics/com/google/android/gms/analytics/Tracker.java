// Stand-in for Google Analytics' class of this name: it keeps the hits it was sent instead of
// sending them anywhere.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final List<Map<String, String>> hits = new ArrayList<>();

	public synchronized void send(Map<String, String> hit) {
		hits.add(hit);
	}

	public synchronized List<Map<String, String>> getHits() {
		return new ArrayList<>(hits);
	}
}
