package ua.drarefen.mht.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ua.drarefen.mht.log.DebugLog;

public class LocationSenderReceiver extends BroadcastReceiver {

	private static final String TAG = LocationSenderReceiver.class
			.getSimpleName();

	/**
	 * The class name is used as the action so notify() and getIntentFilter() always match.
	 */
	private static final String ACTION = LocationSenderReceiver.class
			.getName();

	private static final int HAS_POINTS = 1;
	private static final int NO_POINTS = 2;

	private final Observer observer;

	private static void notify(Context context, Integer value) {
		Intent notifyIntent = new Intent(getAction());
		notifyIntent.putExtra("VALUE", value);
		context.sendBroadcast(notifyIntent);
	}

	public static void notifyHasLocationToSend(Context context) {
		DebugLog.debugMsg(TAG, "Has location notification: " + getAction());
		notify(context, HAS_POINTS);
	}

	public static void notifyNoLocationToSend(Context context) {
		DebugLog.debugMsg(TAG, "No location notification: " + getAction());
		notify(context, NO_POINTS);
	}

	public static String getAction() {
		return ACTION;
	}

	public static IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(getAction());
		return filter;
	}

	/**
	 * There is no no-arg constructor, so this receiver is registered in code with
	 * getIntentFilter(), not created from the manifest.
	 */
	public LocationSenderReceiver(Observer observer) {
		this.observer = observer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debugMsg(TAG, "broadcast recived " + getAction());
		if (observer != null) {
			// A missing or unrecognised value becomes -1 and is ignored.
			int value = intent.getIntExtra("VALUE", -1);
			if (HAS_POINTS == value) {
				observer.knownCurrentLocation();
			} else if (NO_POINTS == value) {
				observer.unknownCurrentLocation();
			}
		}
	}

	public interface Observer {
		void unknownCurrentLocation();

		void knownCurrentLocation();
	}

}
