/*
 * Entry point for push broadcasts: it rewrites the same intent to target the service and starts it
 * through WakefulBroadcastReceiver, so the extras reach the service unchanged.
 */
package ua.drarefen.mht.receivers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.service.GcmIntentService;

/**
 * Receives the push messages and hands them to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmNotificationReceiver extends WakefulBroadcastReceiver {

	private static final String TAG = GcmNotificationReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.debugMsg(TAG, "Push message received " + intent.getExtras());
		// An explicit component of this package aims the intent at this app's GcmIntentService
		// only.
		ComponentName comp = new ComponentName(context.getPackageName(),
				GcmIntentService.class.getName());
		startWakefulService(context, intent.setComponent(comp));
		// Marks the ordered broadcast as handled.
		setResultCode(Activity.RESULT_OK);
	}
}
