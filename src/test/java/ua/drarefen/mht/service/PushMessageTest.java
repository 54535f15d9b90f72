/*
 * Feeds GCM receive broadcasts into the app and checks that the receiver starts GcmIntentService,
 * which posts one notification and, for some events, a broadcast. push sends the message, takes
 * the started-service intent, runs the service by hand through Robolectric, and returns only the
 * broadcast actions sent during that run. shownText demands exactly one notification, even after
 * six pushes in a row, so each push replaces the previous notification.
 */
package ua.drarefen.mht.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import ua.drarefen.mht.AppTestBase;
import ua.drarefen.mht.Intents;
import ua.drarefen.mht.R;

/** JOBS 11: push messages through GcmNotificationReceiver and GcmIntentService. */
public class PushMessageTest extends AppTestBase {

    private List<String> push(String event, String messageType) throws Exception {
        // The category is the app's package name, which a GCM receive intent must carry for the
        // receiver to match.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("event", event).putExtra("author", "dispatcher");
        // The message_type extra is added only when one is given, so a null type tests the default
        // path.
        app.sendBroadcast(messageType == null ? message : message.putExtra("message_type", messageType));
        await("the push for " + event, () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // The count is taken before the service runs, so the returned sublist holds only that
        // run's broadcasts.
        int before = shadowOf(app).getBroadcastIntents().size();
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, started)
                .create().startCommand(0, 1);
        // The service stopping itself marks the end of handling; destroy then runs its teardown.
        await("the handled " + event, () -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        return all.subList(before, all.size()).stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private String shownText() {
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void eachEventNotifiesOnceAndBroadcasts() throws Exception {
        // Each row lists the event name, the expected notification text resource, and the expected
        // broadcast action, where null means no broadcast.
        Object[][] events = {
                { "routeAssigned", R.string.route_assigned, null },
                { "putInService", R.string.tracking_putInService, Intents.PutInService.ACTION },
                { "putOutOfService", R.string.tracking_putOutService, Intents.PutOutService.ACTION },
                { "quoteAccepted", R.string.tracking_quoteAccepted, Intents.QuoteAccepted.ACTION },
                { "quoteDeclined", R.string.tracking_quoteDeclined, Intents.QuoteDeclined.ACTION },
                { "diffAccepted", R.string.route_diff_accepted, null } };
        for (Object[] event : events) {
            List<String> sent = push((String) event[0], null);
            assertEquals(app.getString((Integer) event[1]), shownText());
            assertEquals(event[2] == null ? List.of() : List.of(event[2]), sent);
        }
    }

    @Test
    public void otherMessagesAreDroppedAndReleaseTheWakeLock() throws Exception {
        // A deleted_messages type is dropped even with a known event, and so is a message with no
        // event; neither posts a notification, and the wake lock ends released.
        assertEquals(List.of(), push("putInService", "deleted_messages"));
        assertEquals(List.of(), push(null, null));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
