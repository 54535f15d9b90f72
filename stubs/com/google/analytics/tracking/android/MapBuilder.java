/*
 * Stand-in for MapBuilder of Google Analytics v3 for Android, a library that is not served here.
 * It builds the hit parameters under the Measurement Protocol keys; EasyTracker logs them.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> map = new HashMap<String, String>();

	private MapBuilder(String hitType) {
		map.put("&t", hitType);
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder("event").put("&ec", category).put("&ea", action).put("&el", label).put("&ev", value);
	}

	public static MapBuilder createException(String description, Boolean fatal) {
		return new MapBuilder("exception").put("&exd", description)
				.put("&exf", fatal == null ? null : (fatal ? "1" : "0"));
	}

	public static MapBuilder createTiming(String category, Long intervalMillis, String name, String label) {
		return new MapBuilder("timing").put("&utc", category).put("&utt", intervalMillis).put("&utv", name)
				.put("&utl", label);
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(map);
	}

	/** Absent (null) values are left out of the hit. */
	private MapBuilder put(String key, Object value) {
		if (value != null) {
			map.put(key, String.valueOf(value));
		}
		return this;
	}
}
