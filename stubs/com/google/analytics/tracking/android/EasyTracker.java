/*
 * Stand-in for EasyTracker of Google Analytics v3 for Android, a library that is not served here.
 * It sends nothing anywhere: every hit, with the fields set before it, is written to the log
 * (tag "EasyTracker").
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker instance;

	/** Fields set with set(), sent with every later hit. */
	private final Map<String, String> fields = new HashMap<String, String>();

	private EasyTracker() {
	}

	/**
	 * The context is ignored here, whereas the real EasyTracker reads its settings, such as the
	 * tracking ID, from the app's resources through it.
	 */
	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i(TAG, "hit " + hit);
	}

	public synchronized void set(String key, String value) {
		if (value == null) {
			fields.remove(key);
		} else {
			fields.put(key, value);
		}
	}

	/** A screen view named after the activity, as the real EasyTracker sends. */
	public void activityStart(Activity activity) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "appview");
		hit.put("&cd", activity.getClass().getName());
		send(hit);
	}

	public void activityStop(Activity activity) {
		Log.i(TAG, "stop " + activity.getClass().getName());
	}
}
