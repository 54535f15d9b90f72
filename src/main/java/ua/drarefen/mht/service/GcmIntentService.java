/*
 * Turns incoming cloud messages into user notifications on the IntentService worker thread. Only
 * intents with non-empty extras and the plain message type are acted on. The "event" extra is
 * compared with each EventTypes value in turn, and a match posts a notification. Route events also
 * send an analytics event, while service and quote events broadcast an app intent for other
 * components to react to. Every notification shares one id, and the intent is always handed back
 * to GcmNotificationReceiver.completeWakefulIntent at the end.
 */
package ua.drarefen.mht.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Map;

import ua.drarefen.mht.Intents;
import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.EventTypes;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.receivers.GcmNotificationReceiver;
import ua.drarefen.mht.ui.tracking.activity.TrackingScreen_;

public class GcmIntentService extends IntentService {

    /**
     * Every notification posted here uses this id, so a new one replaces any still shown instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 56;

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        // The name given to IntentService names its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getExtras may return null, which the check below treats the same as empty extras.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Only MESSAGE_TYPE_MESSAGE is handled; any other type skips straight to the completion
        // call at the end.
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // An event value that matches no branch, or a missing one, gets no notification and is
                // only logged.
                if (EventTypes.ROUTE_ASSIGNED.getValue().equals(
                        extras.getString("event"))) {
                    // An assigned route gets a notification plus an analytics event with value 1;
                    // no broadcast is sent.
                    sendNotification(getString(R.string.route_assigned));
                    Map<String, String> hash = MapBuilder.createEvent(
                            "notification", "route", "routeReceived", 1L).build();
                    EasyTracker.getInstance(this).send(hash);
                } else if(EventTypes.DIFF_ACCEPTED.getValue().equals(
                        extras.getString("event"))) {
                    sendNotification(getString(R.string.route_diff_accepted));
                    Map<String, String> hash = MapBuilder.createEvent(
                            "notification", "route", "diffAccepted", 1L).build();
                    EasyTracker.getInstance(this).send(hash);
                } else if (EventTypes.PUT_IN_SERVICE.getValue().equals(
                        extras.getString("event"))) {
                    sendNotification(getString(R.string.tracking_putInService));
                    // Service-state and quote events notify the user and broadcast the matching
                    // Intents action.
                    sendBroadcast(new Intent(Intents.PutInService.ACTION));

                } else if (EventTypes.PUT_OUT_OF_SERVICE.getValue().equals(
                        extras.getString("event"))) {
                    sendNotification(getString(R.string.tracking_putOutService));
                    sendBroadcast(new Intent(Intents.PutOutService.ACTION));
                } else if (EventTypes.QUOTE_ACCEPTED.getValue().equals(
                        extras.getString("event"))) {
                    sendNotification(getString(R.string.tracking_quoteAccepted));
                    sendBroadcast(new Intent(Intents.QuoteAccepted.ACTION));
                } else if (EventTypes.QUOTE_DECLINED.getValue().equals(
                        extras.getString("event"))) {
                    sendNotification(getString(R.string.tracking_quoteDeclined));
                    sendBroadcast(new Intent(Intents.QuoteDeclined.ACTION));
                }
                // Logged for every plain message, whether or not its event matched a branch.
                DebugLog.debugMsg("mht", "Received: " + extras.toString());
            }
        }
        // Reached on every normal path, including null or empty extras and non-message types.
        GcmNotificationReceiver.completeWakefulIntent(intent);
    }

    /**
     * Looks up the notification manager, builds a notification that opens the tracking screen, and
     * posts it under NOTIFICATION_ID.
     */
    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0 make an existing matching PendingIntent be reused as is.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, TrackingScreen_.class), 0);

        Uri notificationSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // BigTextStyle lets a long message expand, setContentText gives the collapsed line, the
        // lights blink green 500 ms on and 500 ms off, and auto-cancel removes the notification
        // when tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.ic_mht)
                .setContentTitle("Millhouse Notification")
                .setLights(Color.GREEN, 500, 500)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true).setContentText(msg)
                .setSound(notificationSound);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
